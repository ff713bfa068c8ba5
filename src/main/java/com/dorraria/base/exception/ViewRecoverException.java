package com.dorraria.base.exception;

/**
 * Thrown by BasePresenter.getView once the view has been detached or collected.
 */
public class ViewRecoverException extends Exception {

    public ViewRecoverException(String message) {
        super(message);
    }
}
