package com.belleren.fleet.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets a field hold only a money amount: digits, then at most one point followed by at most two
 * digits, e.g. "12", "12.", "12.5", "12.50". An edit that would leave anything else is dropped,
 * so the text always parses with Double.parseDouble (or is empty).
 */
public class MoneyValueFilter implements InputFilter {

    private static final Pattern MONEY = Pattern.compile("(\\d+(\\.\\d{0,2})?)?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (MONEY.matcher(result).matches()) {
            // keep the edit as it is
            return null;
        }
        // keep the text that was there
        return dest.subSequence(dstart, dend);
    }
}
