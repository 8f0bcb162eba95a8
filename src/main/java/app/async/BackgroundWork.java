/*
 * Declares one generic task whose result or thrown exception a runner hands on to callbacks.
 */
package app.async;

/**
 * The work that TaskRunner runs off the main thread. What it returns reaches
 * ResultCallback.onSuccess, what it throws ResultCallback.onError.
 */
public interface BackgroundWork<T> {
    T doWork() throws Exception;
}
