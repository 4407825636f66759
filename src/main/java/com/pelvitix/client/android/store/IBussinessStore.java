package com.pelvitix.client.android.store;

public interface IBussinessStore {
}
