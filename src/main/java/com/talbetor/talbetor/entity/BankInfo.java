package com.talbetor.talbetor.entity;

/**
 * Names the bank of a card number from its first six digits, spaces skipped (a few common card prefixes).
 */
public class BankInfo {
    private static final String[][] BANKS = {
            {"622202", "中国工商银行"},
            {"622848", "中国农业银行"},
            {"621700", "中国建设银行"},
            {"621661", "中国银行"},
            {"622588", "招商银行"},
            {"622262", "交通银行"},
    };

    public static String getNameOfBank(char[] charBin, int offset) {
        StringBuilder digits = new StringBuilder();
        for (int i = offset; charBin != null && i < charBin.length && digits.length() < 6; i++) {
            if (Character.isDigit(charBin[i])) {
                digits.append(charBin[i]);
            }
        }
        String bin = digits.toString();
        for (String[] bank : BANKS) {
            if (bank[0].equals(bin)) {
                return bank[1];
            }
        }
        return "";
    }
}
