package com.youku.analytics.exception;

/**
 * Internal Interface.
 */
public interface IThrowableHandler {
    /**
     * Handles exception.
     *
     * @param throwable The thrown {@link java.lang.Throwable} object.
     */
    void handleThrowable(Throwable throwable);
}
