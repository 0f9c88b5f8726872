package com.tortelin.util;

import java.util.regex.Pattern;

/**
 * The result string of an Alipay payment, in the form
 * "resultStatus={9000};memo={};result={...}". resultStatus "9000" means paid, "8000" means the
 * result is still being confirmed, anything else failed. Missing keys read as "".
 */
public class PayResult {
    /**
     * Start of the next "key={" entry after a ';'.
     */
    private static final Pattern NEXT_ENTRY = Pattern.compile("^;\\w+=\\{.*", Pattern.DOTALL);

    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(String rawResult) {
        if (StringUtils.isEmpty(rawResult)) return;
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
        memo = getValue(rawResult, "memo");
    }

    /**
     * The text between "key={" and the '}' that ends the entry, i.e. the '}' at the end of the
     * string or followed by ";otherKey={". Braces inside a value (JSON in result) are kept.
     */
    private static String getValue(String raw, String key) {
        String open = key + "={";
        int start = -1;
        int from = 0;
        while (from <= raw.length()) {
            int found = raw.indexOf(open, from);
            if (found < 0) break;
            if (found == 0 || raw.charAt(found - 1) == ';') {
                start = found + open.length();
                break;
            }
            from = found + 1;
        }
        if (start < 0) return "";
        for (int end = raw.indexOf('}', start); end >= 0; end = raw.indexOf('}', end + 1)) {
            if (end == raw.length() - 1 || NEXT_ENTRY.matcher(raw.substring(end + 1)).matches()) {
                return raw.substring(start, end);
            }
        }
        return "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
