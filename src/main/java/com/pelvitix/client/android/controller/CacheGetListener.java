/*
 * Callback for CacheController's async get: the value read, or the failure.
 */
package com.pelvitix.client.android.controller;

public interface CacheGetListener<T> {
    public void onSuccess(T t);
    public void onFailure(Exception e);
}
