/*
 * A failed call as the screens see it: the server's or the transport's code and message.
 */
package com.bellevex.kxlapp.utils.http.exception;

public class ApiException extends Exception {
    /** The code of an answer that says the session has ended. */
    public static final int LOGGED_OUT = 401;
    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
