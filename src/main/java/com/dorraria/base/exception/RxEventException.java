package com.dorraria.base.exception;

/**
 * Thrown when an RxBus consumer is built with an invalid event id or tag.
 */
public class RxEventException extends RuntimeException {

    public RxEventException(String message) {
        super(message);
    }
}
