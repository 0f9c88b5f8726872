/*
 * Pretty-prints JSON for the log with org.json; buildIfSupported returns null when the class
 * cannot be loaded.
 */
package com.tortelin.parent.api.intercept.log.formatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Indents JSON with org.json, where the platform has it.
 */
class OrgJsonFormatter extends JSONFormatter {

    static OrgJsonFormatter buildIfSupported() {
        try {
            Class.forName("org.json.JSONObject");
            return new OrgJsonFormatter();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    String format(String data) throws JSONException {
        // Leading whitespace is trimmed so that a top-level array is still recognised by its first
        // character; anything else is parsed as an object and indented by four spaces.
        String json = data.trim();
        return json.startsWith("[") ? new JSONArray(json).toString(4) : new JSONObject(json).toString(4);
    }
}
