/*
 * Pattern checks on typed text, and InputFilters appended after an EditText's existing filters.
 */
package com.talbetor.talbetor.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.ReplacementTransformationMethod;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Checks on typed text, and input filters for edit fields.
 */
public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNO(String mobile) {
        // Whole-string match, so twelve digits or a leading space fail.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** Whether the text holds a letter. */
    public static boolean judgeContainsStr(String text) {
        // Finds a Latin letter anywhere; letters of other scripts do not count.
        return Pattern.compile("[a-zA-Z]").matcher(text).find();
    }

    public static boolean isContainNumber(String text) {
        return Pattern.compile("[0-9]").matcher(text).find();
    }

    /** Keeps spaces out of the field. */
    public static void setEditTextInhibitInputSpace(EditText editText, Context context) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null keeps the typed text as is; otherwise the returned text is
                // inserted instead, so pasting "a b" gives "ab".
                return source.toString().contains(" ") ? source.toString().replace(" ", "") : null;
            }
        });
    }

    /** Keeps special characters out of the field: letters, digits and CJK characters pass. */
    public static void setEditTextInhibitInputSpeChat(EditText editText, Context context) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.toString();
                // Letters, digits and the CJK range U+4E00 to U+9FA5 pass; "ab#1" becomes "ab1".
                String kept = text.replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5]", "");
                return kept.equals(text) ? null : kept;
            }
        });
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        // The new filter goes at the end of a copy, so earlier filters such as a length limit stay
        // in place.
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    /** Shows lower-case letters as upper-case. */
    public static class UpperCaseTransform extends ReplacementTransformationMethod {
        /**
         * Only the shown text changes; getText still returns what was typed.
         */
        @Override
        protected char[] getOriginal() {
            return "abcdefghijklmnopqrstuvwxyz".toCharArray();
        }

        @Override
        protected char[] getReplacement() {
            return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        }
    }
}
