/*
 * Checked exception that carries only a message, handed straight to Exception.
 */
package com.branefen.core.exception;

public class ProxyException extends Exception {
    public ProxyException(String message) {
        super(message);
    }
}
