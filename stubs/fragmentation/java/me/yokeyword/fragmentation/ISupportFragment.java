/* Stand-in for me.yokeyword.fragmentation (not served by any registry here): written from this app's callers. */
package me.yokeyword.fragmentation;

import android.os.Bundle;

/**
 * The visibility and back-key callbacks of a fragment loaded through SupportActivity or SupportFragment.
 */
public interface ISupportFragment {

    /** Called once, the first time the fragment becomes visible, before onSupportVisible. */
    void onLazyInitView(Bundle savedInstanceState);

    /** Called each time the fragment becomes visible to the user (shown, resumed, parent visible). */
    void onSupportVisible();

    /** Called each time the fragment stops being visible (hidden, paused, parent invisible). */
    void onSupportInvisible();

    boolean isSupportVisible();

    /** @return true when the fragment consumed the back key. */
    boolean onBackPressedSupport();
}
