package com.valvanor.ccplus.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valvanor.ccplus.api.http.ConversionException;

/**
 * JSON 转换工具
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Malformed JSON throws ConversionException. A null or empty string gives null.
     * String.class gives the text itself.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (cls == String.class) {
            return cls.cast(json);
        }
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new ConversionException(e.getMessage(), e);
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
