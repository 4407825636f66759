// Stand-in for Reservoir (com.anupcowkur.reservoir), written for this app: only the members its
// callers use. The outcome of Reservoir.putAsync, told on the main thread.
package com.anupcowkur.reservoir;

public interface ReservoirPutCallback {

    void onSuccess();

    void onFailure(Exception e);
}
