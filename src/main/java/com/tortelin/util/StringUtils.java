package com.tortelin.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * String checks and formatting used across the screens.
 */
public class StringUtils {

    /**
     * Mainland mobile numbers: 11 digits starting with 13 to 19.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for null and for a zero-length text. Blanks count as content.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * False when either side is null.
     */
    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    /**
     * Formats an amount in yuan with two decimals, rounding half up: 12.5 gives "12.50", 3.456
     * gives "3.46".
     */
    public static String convertPrice(double price) {
        return new BigDecimal(String.valueOf(price)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean isMobiPhoneNum(String mobile) {
        return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
    }

    /**
     * False when the text holds characters that need four bytes in UTF-8 (emoji and other
     * characters outside the Basic Multilingual Plane), which the server cannot store.
     */
    public static boolean checkUtf8Encode(String str) {
        if (str == null) return true;
        for (int i = 0; i < str.length(); i++) {
            if (Character.isSurrogate(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
