/*
 * Callback for CacheController's async put: success, or the failure exception.
 */
package com.pelvitix.client.android.controller;

public interface CachePutListener {

    public void onSuccess();
    public void onFailure(Exception e);
}
