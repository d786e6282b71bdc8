package crash;

import android.app.Activity;
import android.content.Context;

import app.util.AppUtils;

/**
 * Logs an uncaught exception and hands it on to the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Activity activity) {
        // The process keeps the handler: hold the application, not the screen that installed it.
        this.context = activity.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Each screen installs its own: hand on past the earlier screens' handlers, so it is logged once.
        previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppUtils.logException(context, true, "Crash", ex);
        if (previous != null) previous.uncaughtException(thread, ex);
    }
}
