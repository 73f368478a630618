package com.baijiahulian.hermes.exceptions;

/**
 * Thrown by BJIMManager calls that need a logged-in owner when there is none.
 */
public class AuthErrorException extends RuntimeException {

    public AuthErrorException(String message) {
        super(message);
    }
}
