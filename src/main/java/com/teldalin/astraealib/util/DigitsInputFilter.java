/*
 * InputFilter for whole-number fields. It keeps only inserts made entirely of digits, drops a zero
 * typed into an empty field, and blocks any edit whose resulting value exceeds Integer.MAX_VALUE.
 */
package com.teldalin.astraealib.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DigitsInputFilter implements InputFilter {
    Pattern pattern = Pattern.compile("([0-9])*");

    @Override
    public CharSequence filter(CharSequence source,
                               int start,
                               int end,
                               Spanned dest,
                               int dstart,
                               int dend) {
        String src = source.toString();
        String sou = dest.toString();
        // An empty source is a deletion, which goes ahead unchanged.
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        Matcher matcher = pattern.matcher(source);
        if (!matcher.matches()) {
            return "";
        } else {
            // This stops a leading zero in an empty field, but a zero typed in front of existing
            // digits still passes.
            if ("0".equals(source)
                    && TextUtils.isEmpty(sou)) {
                return "";
            }
        }

        // The candidate text puts src into the old text over dstart..dend. For example, inserting
        // "5" at 2 in "12" checks 125.
        double sum = Double.parseDouble(sou.substring(0, dstart) + src + sou.substring(dend));
        if (sum > Integer.MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        return src;
    }

}
