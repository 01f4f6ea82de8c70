/*
 * Converts an HTML string into styled text for a TextView and swaps every link span for a click
 * handler that does nothing. fromHtml picks the parsing call by SDK level. setTextViewHTML parses
 * the HTML, copies the result into a mutable builder, passes each URLSpan to neutralizeLink, and
 * then sets the text.
 */
package com.ralrovio.android.view.utils;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class TextViewHelper {

    // Replaces the URL span with a clickable span that does nothing, so the link is not opened.
    private static void neutralizeLink(SpannableStringBuilder strBuilder, final URLSpan urlSpan, String domain) {
        // The range and flags are read before the span is removed, so the replacement covers the
        // same characters and keeps the same behaviour when text is inserted at its edges.
        int start = strBuilder.getSpanStart(urlSpan);
        int end = strBuilder.getSpanEnd(urlSpan);
        int flags = strBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(urlSpan);
    }

    public static Spanned fromHtml(String rawHtml){
        Spanned html;
        // From API 24 the two-argument form is used, and FROM_HTML_MODE_LEGACY keeps the older
        // blank-line block spacing, so both branches render alike.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            html = Html.fromHtml(rawHtml, Html.FROM_HTML_MODE_LEGACY);
        } else {
            html = Html.fromHtml(rawHtml);
        }
        return html;
    }

    public static void setTextViewHTML(TextView view, String html, String domain) {
        CharSequence sequence = fromHtml(html);
        // The parsed Spanned may not allow changes, so a SpannableStringBuilder copy is made
        // before spans are added and removed.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);

        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            neutralizeLink(strBuilder, span, domain);
        }
        view.setText(strBuilder);
        // LinkMovementMethod sends taps to the ClickableSpans, which do nothing, so links still
        // look like links but open nothing.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
