/*
 * Bridges CallbackTask to a ResultCallback, holding the Context only through a WeakReference so a
 * pending task does not keep it alive.
 */
package app.async;

import android.content.Context;

import java.lang.ref.WeakReference;

class ContextCallbackTask<T> extends CallbackTask<T> {

    private WeakReference<Context> contextRef;
    private ResultCallback<T> callback;

    ContextCallbackTask(Context context, BackgroundWork<T> work, ResultCallback<T> callback) {
        super(work);
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    @Override
    protected void onError(Exception e) {
        Context c = contextRef.get();
        // If the Context was collected or no callback was given, the outcome is dropped without
        // notice.
        if (callback != null && c != null) {
            callback.onError(c, e);
        }
    }

    @Override
    protected void onSuccess(T t) {
        Context c = contextRef.get();
        if (callback != null && c != null) {
            callback.onSuccess(c, t);
        }
    }
}
