/*
 * Unchecked exception that carries only a message, so callers need no throws clause.
 */
package com.tortelin.parent.api;

public class BusinessException extends RuntimeException{
    public BusinessException(String msg) {
        super(msg);
    }
}
