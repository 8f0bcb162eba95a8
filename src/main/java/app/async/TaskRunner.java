package app.async;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;

public final class TaskRunner {

    /**
     * Runs the work on the thread pool executor on api 11 or later,
     * and with a plain execute() on older platforms.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static<T> void execute(Context context, BackgroundWork<T> b, ResultCallback<T> cb) {
        // This branch already requires api 11, so the version check in executeWithExecutor never
        // throws from here. Older platforms take the plain execute() below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // the thread pool executor is only available since api 11
            executeWithExecutor(context, b, cb, AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // we are on a lower sdk version
            new ContextCallbackTask<>(context, b, cb).execute();
        }
    }

    /**
     * Runs the work on the given executor.
     * Only available since api 11; throws on older devices.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static<T> void executeWithExecutor(Context context, BackgroundWork<T> b, ResultCallback<T> cb, Executor executor) {
        // Direct callers with their own executor reach this check, so on older platforms they get
        // an exception instead of the work running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ContextCallbackTask<>(context, b, cb).executeOnExecutor(executor);
        } else {
            throw new RuntimeException("you cannot use a custom executor on pre honeycomb devices");
        }
    }

}
