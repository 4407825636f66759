/*
 * Optional callback for CacheController's async delete: success, or the failure exception.
 */
package com.pelvitix.client.android.controller;

public interface CacheDeleteListener {
    public void onSuccess();
    public void onFailure(Exception e);
}
