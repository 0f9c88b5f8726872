package com.tortelin.util;

/** Checks of a scanned book number. */
public class ISBNUtils {

    /**
     * Whether the text is an ISBN-10 (nine digits and a check digit or X: the digits weighted 10
     * down to 1 sum to a multiple of 11) or an ISBN-13 (thirteen digits weighted 1, 3, 1, … summing
     * to a multiple of 10).
     */
    public static boolean CheckISBN(String isbn) {
        if (isbn == null) return false;
        int sum = 0;
        if (isbn.length() == 10) {
            for (int i = 0; i < 10; i++) {
                char c = isbn.charAt(i);
                int digit = i == 9 && (c == 'X' || c == 'x') ? 10 : Character.digit(c, 10);
                if (digit < 0) return false;
                sum += digit * (10 - i);
            }
            return sum % 11 == 0;
        }
        if (isbn.length() == 13) {
            for (int i = 0; i < 13; i++) {
                int digit = Character.digit(isbn.charAt(i), 10);
                if (digit < 0) return false;
                sum += digit * (i % 2 == 0 ? 1 : 3);
            }
            return sum % 10 == 0;
        }
        return false;
    }
}
