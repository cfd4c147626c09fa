/*
 * Carries a display message in a public field rather than through getMessage.
 */
package com.lanririo.guimi.net;

public class ResponseException extends Throwable {
    public String message = null;

    public void setMessage(String message) {
        this.message = message;
    }
}
