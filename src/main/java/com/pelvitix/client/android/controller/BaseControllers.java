package com.pelvitix.client.android.controller;

/**
 * Base of the controllers: the work runs on AsyncExecutor, and the listener is called back on the
 * main thread. A callback is skipped when the controller's listener is gone when it is posted; once
 * posted, the callback holds the listener, which the controller itself holds only weakly.
 */
public class BaseControllers {

    protected BaseControllers() {
    }

    protected void runToAsyncThread(Runnable r) {
        AsyncExecutor.getInstance().execute(r);
    }

    protected void callStart(final Controller controller) {
        final Listener<?> listener = controller.getListener();
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStart(controller.getParams());
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected <T> void callComplete(final Controller controller, final boolean isCache, final T result) {
        final Listener<T> listener = (Listener<T>) controller.getListener();
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(isCache, result, controller.getParams());
            }
        });
    }

    protected void callFail(final Controller controller, final String msg) {
        final Listener<?> listener = controller.getListener();
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFail(msg, controller.getParams());
            }
        });
    }
}
