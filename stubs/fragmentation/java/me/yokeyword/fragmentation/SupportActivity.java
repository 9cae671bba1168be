/* Stand-in for me.yokeyword.fragmentation (not served by any registry here): written from this app's callers. */
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An AppCompatActivity that loads SupportFragments into its fragment manager, switches them by show
 * and hide, and routes the back key through the visible fragments before onBackPressedSupport.
 */
public class SupportActivity extends AppCompatActivity {

    /** Adds all fragments to the container, shows the one at showPosition and hides the rest. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        SupportFragment.loadMultiple(getSupportFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        SupportFragment.showHide(getSupportFragmentManager(), showFragment, hideFragment);
    }

    /** The fragment of exactly this class in this activity's fragment manager, or null. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.find(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        if (!SupportFragment.dispatchBackPressed(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    /** Called when no visible fragment consumed the back key: pops the back stack or finishes. */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
