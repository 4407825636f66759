/*
 * Wraps the Reservoir disk cache behind one lazily built instance, in two styles. Async put, get
 * and delete forward Reservoir's callbacks to an optional listener. The blocking calls catch every
 * exception and fall back to a default: null for get and false for contains. Their callers
 * therefore cannot tell a failure from an absent key.
 */
package com.pelvitix.client.android.controller;

import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirDeleteCallback;
import com.anupcowkur.reservoir.ReservoirGetCallback;
import com.anupcowkur.reservoir.ReservoirPutCallback;

public class CacheController {

    private static class SingletonHolder {
        public final static CacheController INSTANCE = new CacheController();
    }

    public static CacheController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CacheController() {
    }

    public <T> void putObject(final String key, final T obj,final CachePutListener listener) {
        Reservoir.putAsync(key, obj, new ReservoirPutCallback() {
            @Override
            public void onSuccess() {
                // A null listener is allowed; the result is then dropped.
                if(listener !=null)listener.onSuccess();
            }

            @Override
            public void onFailure(final Exception e) {
                if(listener !=null)listener.onFailure(e);
            }
        });
    }

    /**
     * Blocking write; an exception is swallowed, so the call returns the same way whether or not
     * the value was stored.
     */
    public <T> void putObject(String key, Object  obj) {
        try {
            Reservoir.put(key, obj);
        } catch (Exception e) {
        }
    }

    public <T> void getObject(final String key, Class<T> clazz, final CacheGetListener<T> listener) {
        Reservoir.getAsync(key, clazz, new ReservoirGetCallback<T>() {
            @Override
            public void onSuccess(final T t) {
                if(listener !=null)listener.onSuccess(t);
            }

            @Override
            public void onFailure(final Exception e) {
                if(listener !=null)listener.onFailure(e);
            }
        });
    }

    /**
     * Any exception from Reservoir.get leaves value null, and that is what the caller gets back.
     */
    public <T> T getObject( String key, Class<T> clazz) {
        T value = null;
        try {
            value = Reservoir.get(key, clazz);
        } catch (Exception e) {
        }
        return value;
    }

    public <T> void deleteObject(final String key, Class<T> clazz, final CacheDeleteListener listener) {
        Reservoir.deleteAsync(key, new ReservoirDeleteCallback() {
            @Override
            public void onSuccess() {
                if(listener!=null)listener.onSuccess();
            }

            @Override
            public void onFailure(final Exception e) {
                if(listener!=null)listener.onFailure(e);
            }
        });
    }

    /**
     * Blocking delete; an exception is swallowed.
     */
    public void deleteObject(String key) {
        try {
            Reservoir.delete(key);
        } catch (Exception e) {
        }
    }

    /**
     * Returns false both when the key is absent and when Reservoir throws.
     */
    public boolean contains(String key) {
        boolean isExist = false;
        try {
            isExist = Reservoir.contains(key);
        } catch (Exception e) {
        }
        return isExist;
    }
}
