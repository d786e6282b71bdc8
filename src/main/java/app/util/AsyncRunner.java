/*
 * Runs a Callable on a background executor and hands its result back on the main thread through a
 * Callback. Each create call builds a new runner with its own single-thread executor, so tasks on
 * one runner run one at a time in the order they were submitted.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncRunner {
    private final Executor executor;
    private final Handler mainHandler;

    public interface Callback<R> {
        void onStart();
        void onResult(R r);
    }

    private AsyncRunner() {
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static AsyncRunner create() {
        return new AsyncRunner();
    }

    private static <R> void deliver(final Callback<R> callback, final R result) {
        callback.onResult(result);
    }

    // Runs on the background thread; start and result callbacks are posted to the main thread
    private <R> void runAndDeliver(Callback<R> callback, Callable<R> callable) {
        // onStart and the result are posted to the same main-thread Handler, so onStart runs
        // first; it is posted even when the call later fails.
        mainHandler.post(callback::onStart);
        R result;
        try {
            result = callable.call();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mainHandler.post(() -> deliver(callback, result));
    }

    public <R> void execute(Callable<R> asyncTaskCall, Callback<R> callback) {
        executor.execute(() -> runAndDeliver(callback, asyncTaskCall));
    }
}
