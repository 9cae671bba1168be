/* Stand-in for org.sufficientlysecure.htmltextview (not served by any registry here): written from this app's callers. */
package org.sufficientlysecure.htmltextview;

import android.view.View;

/**
 * Told when a link of an HtmlTextView is tapped.
 */
public interface OnClickATagListener {

    /**
     * @param widget   the HtmlTextView
     * @param spanText the link's visible text
     * @param href     the link's href ("" when the a tag has none)
     * @return true when the click is handled; false lets the link open as a URL
     */
    boolean onClick(View widget, String spanText, String href);
}
