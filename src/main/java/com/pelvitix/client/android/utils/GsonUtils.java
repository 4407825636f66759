package com.pelvitix.client.android.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvitix.client.android.exception.ClientException;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * The one Gson of the app. Only fields marked @Expose are read and written.
 */
public class GsonUtils {

    private final Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static GsonUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private GsonUtils() {
    }

    public String parse(Object obj) throws ClientException {
        try {
            return mGson.toJson(obj);
        } catch (Exception e) {
            throw new ClientException(e);
        }
    }

    public <T> T parse(Class<T> clazz, String json) throws ClientException {
        try {
            return mGson.fromJson(json, clazz);
        } catch (Exception e) {
            throw new ClientException(e);
        }
    }

    public <T> T parse(Type type, Reader reader) throws ClientException {
        try {
            return mGson.fromJson(reader, type);
        } catch (Exception e) {
            throw new ClientException(e);
        }
    }

    /**
     * Returns null when json is empty or can't be parsed.
     */
    public <T> T parseIfNull(Type type, String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return mGson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T parseIfNull(Class<T> clazz, String json) {
        return parseIfNull((Type) clazz, json);
    }

    private static class SingletonHolder {
        public static final GsonUtils INSTANCE = new GsonUtils();
    }
}
