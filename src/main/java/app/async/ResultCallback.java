/*
 * Receives a task's result or error together with the Context it was started with.
 */
package app.async;

import android.content.Context;

public interface ResultCallback<T> {
    void onSuccess(Context context, T result);

    void onError(Context context, Exception e);
}
