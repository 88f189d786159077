/*
 * Converts em-tagged text either into a Spanned with the tagged parts coloured or into a plain
 * string with the tags removed; text must not be null.
 */
package com.ralnevia.spot.fragment;

import android.text.Html;
import android.text.Spanned;

public class HtmlTextUtils {


    public static Spanned toHighlightedHtml(String text) {
        return Html.fromHtml(text.replaceAll("<em>", "<font color= '#ffbb33'>")
                .replaceAll("</em>", "</font>"));
    }

    public static String stripEmphasis(String text) {
        return text.replaceAll("<em>", "").replaceAll("</em>", "");
    }
}
