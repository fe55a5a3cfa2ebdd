/*
 * NetworkError subtype for requests that found no connection; the second constructor keeps the
 * causing throwable.
 */
package com.android.volley;

/**
 * Indicates that there was no connection when performing a Volley request.
 */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
