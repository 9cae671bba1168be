/* Stand-in for org.sufficientlysecure.htmltextview (not served by any registry here): written from this app's callers. */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView showing HTML, whose links (a tags, with or without href) are clickable and reported to
 * the OnClickATagListener.
 */
public class HtmlTextView extends TextView {
    private OnClickATagListener mOnClickATagListener;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickATagListener(OnClickATagListener listener) {
        mOnClickATagListener = listener;
    }

    public void setHtml(String html) {
        // Html.fromHtml makes links only of a tags that have an href, so bare ones get an empty one.
        String withHref = html.replaceAll("(?i)<a(?=[\\s>])(?![^>]*\\bhref)", "<a href=\"\"");
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(withHref, Html.FROM_HTML_MODE_LEGACY));
        for (final URLSpan urlSpan : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(urlSpan);
            int end = text.getSpanEnd(urlSpan);
            final String spanText = text.subSequence(start, end).toString();
            text.removeSpan(urlSpan);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mOnClickATagListener != null
                            && mOnClickATagListener.onClick(widget, spanText, urlSpan.getURL())) {
                        return;
                    }
                    if (!TextUtils.isEmpty(urlSpan.getURL())) {
                        urlSpan.onClick(widget);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
