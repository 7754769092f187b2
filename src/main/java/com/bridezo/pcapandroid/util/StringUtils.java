/*
 * String helpers: a comparison that tolerates nulls, and a converter that wraps each percent sign
 * in a superscript span for display.
 */
package com.bridezo.pcapandroid.util;

import android.text.Spannable;

import com.bridezo.pcapandroid.VerticalAlignedSuperscriptSpan;

public class StringUtils {
    /**
     * Nulls sort after any string and two nulls are equal. For example, (null, "a") gives 1, so
     * null goes last.
     */
    public static int compareStrings(String stringA, String stringB, boolean ignoreCase) {
        if (stringA == null && stringB == null) {
            return 0;
        }
        if (stringA == null) {
            return 1;
        }
        if (stringB == null) {
            return -1;
        }
        if (ignoreCase) {
            return stringA.compareToIgnoreCase(stringB);
        }
        return stringA.compareTo(stringB);
    }

    public static Spannable convertPercentToSuperScript(String data) {
        // Render every % sign as superscript
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(data);
        // Any index found is below this length, so the loop ends only when indexOf finds no
        // further percent sign.
        int startIndex = spannable.length();
        int index = data.indexOf("%");
        if (index != -1) {
            boolean done = false;
            while (!done) {
                VerticalAlignedSuperscriptSpan superscriptSpan = new VerticalAlignedSuperscriptSpan();
                spannable.setSpan( superscriptSpan, index, index+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

                // Searching from index+1 moves to the next percent sign. For "12%/3%", spans go at
                // indexes 2 and 5, then the search returns -1.
                if (index >= startIndex || (index = data.indexOf("%", index+1)) == -1) {
                    done = true;
                }
            }
        }
        return spannable;
    }
}
