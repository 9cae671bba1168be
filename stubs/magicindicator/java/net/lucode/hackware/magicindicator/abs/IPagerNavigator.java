/* Stand-in for net.lucode.hackware.magicindicator (not served by any registry here): written from this app's callers. */
package net.lucode.hackware.magicindicator.abs;

/**
 * What a MagicIndicator shows and drives with the pager's page events.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
