package com.tortelin.framework.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * Builds an Intent in one chained expression:
 * new IntentBuilder(activity, NextActivity.class).put("EXTRA_ID", id).build().
 */
public class IntentBuilder {

    private final Intent intent;

    /**
     * An intent with neither action nor component, for example for setResult.
     */
    public IntentBuilder() {
        intent = new Intent();
    }

    /**
     * An intent for this action, for example a local broadcast.
     */
    public IntentBuilder(@NonNull String action) {
        intent = new Intent(action);
    }

    /**
     * An explicit intent that starts cls.
     */
    public IntentBuilder(@NonNull Context context, @NonNull Class<?> cls) {
        intent = new Intent(context, cls);
    }

    /**
     * Adds an extra of the value's own type (String, the boxed primitives, Bundle, Serializable,
     * Parcelable or CharSequence; a bean that is both Serializable and Parcelable goes in as
     * Serializable). A null value is stored as a null extra, which reads
     * back as null or the reader's default.
     *
     * @throws IllegalArgumentException for a value of any other type
     */
    public IntentBuilder put(@NonNull String key, @Nullable Object value) {
        if (value == null) {
            intent.putExtra(key, (Serializable) null);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) (Boolean) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (long) (Long) value);
        } else if (value instanceof Float) {
            intent.putExtra(key, (float) (Float) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (double) (Double) value);
        } else if (value instanceof Short) {
            intent.putExtra(key, (short) (Short) value);
        } else if (value instanceof Byte) {
            intent.putExtra(key, (byte) (Byte) value);
        } else if (value instanceof Character) {
            intent.putExtra(key, (char) (Character) value);
        } else if (value instanceof Bundle) {
            intent.putExtra(key, (Bundle) value);
        } else if (value instanceof Serializable) {
            // Before Parcelable: the app's beans are read back with getSerializableExtra.
            intent.putExtra(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof CharSequence) {
            intent.putExtra(key, (CharSequence) value);
        } else {
            throw new IllegalArgumentException("extra " + key + " has an unsupported type: " + value.getClass().getName());
        }
        return this;
    }

    public Intent build() {
        return intent;
    }
}
