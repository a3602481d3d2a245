/*
 * Thin static wrapper over one shared, default-configured Gson instance. toJson serializes any
 * object; the fromJson variants target either a Class or a generic Type.
 */
package com.teldalin.astraealib.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public abstract class JsonUtils {
    private static Gson gson = new GsonBuilder().create();

    public static String toJson(Object json) {
        return gson.toJson(json);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJsonType(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
