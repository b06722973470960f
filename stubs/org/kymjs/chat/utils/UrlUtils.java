// Stand-in for the KJChat chat keyboard library (org.kymjs.chat): shows message text with its
// links clickable.
package org.kymjs.chat.utils;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public class UrlUtils {

    private UrlUtils() {
    }

    /** Plain text: web addresses in it become links. */
    public static TextView handleText(TextView textView, String content) {
        textView.setText(content);
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        return textView;
    }

    /** Text with html anchors (href): shown as html with clickable links. */
    public static TextView handleHtmlText(TextView textView, String content) {
        textView.setText(Html.fromHtml(content));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }
}
