/*
 * Keeps only the message; the response code the constructor receives is not stored.
 */
package com.welnolix.manscamera.billing;

/**
 * A billing call's result message.
 */
public class IabResult {
    private final String message;

    public IabResult(int response, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
