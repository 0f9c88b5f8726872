/*
 * Formats JSON text through one shared formatter picked once, when the class loads: an
 * OrgJsonFormatter if one can be built, otherwise a GsonFormatter, otherwise a plain instance of
 * this class.
 */
package com.tortelin.parent.api.intercept.log.formatter;

import org.json.JSONException;

/**
 * JSON格式化
 */
public class JSONFormatter {

    static final JSONFormatter FORMATTER = findJSONFormatter();

    /**
     * 格式化JSON字符串
     *
     * @param data JSON字符串
     * @return String
     */
    public static String formatJSON(String data) {
        // Every exception from the chosen formatter is swallowed and becomes an empty string, so
        // callers never see a throw.
        try {
            return FORMATTER.format(data);
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONFormatter findJSONFormatter() {
        OrgJsonFormatter orgJsonFormatter = OrgJsonFormatter.buildIfSupported();
        if (orgJsonFormatter != null) {
            return orgJsonFormatter;
        }
        JSONFormatter gsonFormatter = GsonFormatter.buildIfSupported();
        if (gsonFormatter != null) {
            return gsonFormatter;
        }
        return new JSONFormatter();
    }

    /**
     * The base implementation returns an empty string; it is what runs when neither library
     * formatter could be built.
     */
    String format(String data) throws JSONException {
        return "";
    }

}
