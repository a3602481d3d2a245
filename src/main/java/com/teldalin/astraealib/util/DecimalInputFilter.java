/*
 * InputFilter for decimal text fields. It accepts only digits and dots, refuses a leading dot or
 * zero in an empty field, and caps the digits after an existing dot. It also refuses any edit
 * whose resulting text fails to parse as a double or exceeds Integer.MAX_VALUE.
 */
package com.teldalin.astraealib.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {

    // 小数位数
    private int decimals = 2;
    /**
     * Matches any run of digits and dots, including several dots. Only the later parse limits how
     * many dots appear.
     */
    Pattern pattern = Pattern.compile("([0-9]|\\.)*");

    public DecimalInputFilter(int decimals) {
        this.decimals = decimals;
    }

    public DecimalInputFilter() {
        this(2);
    }

    @Override
    public CharSequence filter(CharSequence source,
                               int start,
                               int end,
                               Spanned dest,
                               int dstart,
                               int dend) {
        String src = source.toString();
        String sou = dest.toString();
        // An empty source is a deletion, and returning "" lets it go ahead unchanged.
        if (TextUtils.isEmpty(src)) {
            return "";
        }

        Matcher matcher = pattern.matcher(source);
        if (sou.contains(".")) {
            if (!matcher.matches()) {
                return "";
            } else {
                // When the field already has a dot, a second lone dot is dropped.
                if (".".equals(source)) {
                    return "";
                }
                // 限制小数点后位数
                int index = sou.indexOf(".");
                // index is the position of the dot in the old text. With decimals 2 and text
                // "1.23", index is 1, so an insert at dend 4 gives 3 > 2. The method then returns
                // the replaced span, so nothing is inserted.
                if (dend - index > decimals) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                if ((".".equals(source) || "0".equals(source))
                        && TextUtils.isEmpty(sou)) {
                    return "";
                }
            }
        }

        // The value checked is the text with src spliced in at dstart, replacing dstart..dend.
        double sum;
        try {
            sum = Double.parseDouble(sou.substring(0, dstart) + src + sou.substring(dend));
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        // For example, typing 9 after "2147483647" gives 21474836479. That is above
        // Integer.MAX_VALUE, so the old span is kept.
        if (sum > Integer.MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        return src;
    }

}
