/*
 * VolleyError for an error reply from the server, optionally carrying the NetworkResponse that
 * held it.
 */
package com.android.volley;

/**
 * Indicates that the server responded with an error response.
 */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
