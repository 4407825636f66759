package com.pelvitix.client.android.exception;

/**
 * Checked error of the client: stores, the HTTP layer and parsing wrap their failures in it.
 */
public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(Throwable cause) {
        super(cause);
    }
}
