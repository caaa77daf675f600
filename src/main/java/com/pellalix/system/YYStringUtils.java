package com.pellalix.system;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YYStringUtils {

    /**
     * Appends a separator after every element and then cuts the last one off. Example: ["a","b"]
     * with "," builds "a,b," and returns "a,b". An empty list gives "".
     */
    public static String join(List list, String sep) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            builder.append(sep);
        }
        return list.isEmpty() ? "" : builder.toString().substring(0, builder.toString().length() - sep.length());
    }

    /**
     * Returns defaultValue when the object or name is null or empty, when the key is absent, or
     * when reading it throws. The cast is unchecked, so a value of another type fails only where
     * the result is used.
     */
    public static <T> T getJsonValue(JSONObject jsonObj, String name, T defaultValue) {
        if (jsonObj == null || name == null || name.length() == 0) {
            return defaultValue;
        }
        T result = defaultValue;
        try {
            if (jsonObj.has(name)) {
                result = (T) jsonObj.get(name);
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Null or empty content and an unknown algorithm both return "", so callers can't tell them
     * apart. Content is encoded with the platform default charset. Each byte becomes two
     * lower-case hex digits, for example 10 becomes "0a".
     */
    public static String calculateHash(String content, String algorithm) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            byte[] bytes = content.getBytes();
            byte[] hash = MessageDigest.getInstance(algorithm).digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
        }
        return "";
    }

    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }
}
