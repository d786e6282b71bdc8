package crash;

import android.app.Activity;

import app.util.AppUtils;

/**
 * Logs an uncaught exception and hands it on to the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Activity activity) {
        this.activity = activity;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Each screen installs its own: hand on past the earlier screens' handlers, so it is logged once.
        previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppUtils.logException(activity, true, "Crash", ex);
        if (previous != null) previous.uncaughtException(thread, ex);
    }
}
