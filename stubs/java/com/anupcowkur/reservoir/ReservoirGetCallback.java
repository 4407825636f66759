// Stand-in for Reservoir (com.anupcowkur.reservoir), written for this app: only the members its
// callers use. The outcome of Reservoir.getAsync, told on the main thread.
package com.anupcowkur.reservoir;

public interface ReservoirGetCallback<T> {

    void onSuccess(T object);

    void onFailure(Exception e);
}
