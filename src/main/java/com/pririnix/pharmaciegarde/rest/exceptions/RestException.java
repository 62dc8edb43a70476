package com.pririnix.pharmaciegarde.rest.exceptions;

/**
 * A failed request: code is the HTTP status, or 0 when no answer came (I/O failure).
 */
public class RestException extends Exception {

    private int code;

    public RestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
