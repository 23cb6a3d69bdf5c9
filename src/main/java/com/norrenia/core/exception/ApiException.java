/*
 * A checked exception carrying a failure message. The cause form takes the cause's message as its
 * own.
 */
package com.norrenia.core.exception;

/**
 * A failed request or an answer that could not be used; the message is meant for the user.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
