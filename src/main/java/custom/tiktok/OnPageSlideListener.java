package custom.tiktok;

/**
 * Page events of {@link DyLayoutManager}.
 */
public interface OnPageSlideListener {

    /** The page left; isNext is true when the move went on to the next page. */
    void onPageRelease(int position, boolean isNext);

    /** The page that settled (the first page shown included); isBottom is true on the last loaded item. */
    void onPageSelected(int position, boolean isBottom);
}
