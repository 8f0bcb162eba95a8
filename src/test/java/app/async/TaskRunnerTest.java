/*
 * Robolectric tests for TaskRunner and ContextCallbackTask. Background work must run off the main
 * thread, and its result or thrown exception must reach the ResultCallback on the main thread with
 * the Context that was passed in, or not at all once the task is cancelled. Each callback appends
 * a string to reports, which the tests compare after pumping the main looper.
 */
package app.async;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> reports = new ArrayList<>();
    private final Thread main = Looper.getMainLooper().getThread();

    private final ResultCallback<String> callback = new ResultCallback<String>() {
        public void onSuccess(Context c, String result) { report(c, "success:" + result); }

        public void onError(Context c, Exception e) { report(c, "error:" + e.getMessage()); }
    };

    /**
     * Every delivery goes through here, so a callback on another thread or with another Context
     * fails the test at once.
     */
    private void report(Context c, String what) {
        assertSame(context, c);
        assertSame(main, Thread.currentThread());
        reports.add(what);
    }

    private void waitForReport() throws InterruptedException {
        // Polls up to 300 times, 10 ms apart, for about three seconds. Each round runs the paused
        // main looper so a delivery posted from the worker thread gets to execute.
        for (int i = 0; i < 300 && reports.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void executeRunsWorkOffTheMainThreadAndDeliversItsResultOnIt() throws Exception {
        TaskRunner.execute(context, new BackgroundWork<String>() {
            public String doWork() {
                assertNotSame(main, Thread.currentThread());
                return "done";
            }
        }, callback);
        waitForReport();
        assertEquals(List.of("success:done"), reports);
    }

    @Test
    public void executeWithExecutorDeliversTheThrownErrorOnTheMainThread() throws Exception {
        TaskRunner.executeWithExecutor(context, new BackgroundWork<String>() {
            public String doWork() throws Exception {
                throw new Exception("broken");
            }
        }, callback, Executors.newSingleThreadExecutor());
        waitForReport();
        assertEquals(List.of("error:broken"), reports);
    }

    @Test
    public void cancelledTaskReportsNeitherResultNorError() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ContextCallbackTask<String> task = new ContextCallbackTask<>(context, new BackgroundWork<String>() {
            public String doWork() throws Exception {
                // Holds the work inside doWork so the cancel below lands while it is still
                // running.
                release.await();
                return "late";
            }
        }, callback);
        task.executeOnExecutor(executor);
        // Passing false does not interrupt the worker, so doWork still returns once released, and
        // that late result must then be dropped.
        task.cancel(false);
        release.countDown();
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        // Runs anything posted to the main thread, so a delivery, had one been posted, would show
        // up in reports before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        assertTrue(reports.isEmpty());
    }
}
