/*
 * Pretty-prints JSON for the log by parsing it with Gson and writing it back indented;
 * buildIfSupported returns null when Gson is absent at runtime.
 */
package com.tortelin.parent.api.intercept.log.formatter;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * Indents JSON with Gson, where org.json is missing.
 */
class GsonFormatter extends JSONFormatter {

    static GsonFormatter buildIfSupported() {
        try {
            Class.forName("com.google.gson.Gson");
            return new GsonFormatter();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    String format(String data) {
        // Input that is not valid JSON makes the parser throw instead of coming back unchanged.
        return new GsonBuilder().setPrettyPrinting().create().toJson(new JsonParser().parse(data));
    }
}
