/*
 * Runs a BackgroundWork off the main thread through AsyncTask. Back on the main thread, it passes
 * the result to onSuccess or the caught exception to onError, unless the task was cancelled.
 */
package app.async;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Package-private base task: runs the work in the background and reports the result or the error.
 */
abstract class CallbackTask<T> extends AsyncTask<Void, Void, T> {

    private BackgroundWork<T> work;
    private Exception error;

    CallbackTask(BackgroundWork<T> work) {
        this.work = work;
    }

    @Override
    protected final T doInBackground(Void... params) {
        try {
            return work.doWork();
        } catch (Exception e) {
            // The exception is kept for onPostExecute, which decides between the two hooks, so
            // this null is never delivered as a success.
            error = e;
            return null;
        }
    }

    protected abstract void onSuccess(T t);

    protected abstract void onError(Exception e);

    @Override
    protected final void onPostExecute(T output) {
        if (!isCancelled()) {
            if (error == null) {
                onSuccess(output);
            } else {
                Log.w(getClass().getSimpleName(), error);
                onError(error);
            }
        }
    }
}
