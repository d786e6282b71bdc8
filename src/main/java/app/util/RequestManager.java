package app.util;

import android.content.Context;

import q1.n_2;
import q1.o_2;

import r1.q_2;

public class RequestManager {

    /**
     * Returns a new object on every call; the only shared state is the static queue.
     */
    public static synchronized RequestManager getInstance() {
        return new RequestManager();
    }

    // Shared by all instances
    private static o_2 queue;

    public <T> void add(Context context, n_2<T> request) {
        getQueue(context).a(request);
    }

    public o_2 getQueue(Context context) {
        if (queue == null) {
            // Built from the application context so the shared queue never holds on to an
            // activity.
            queue = q_2.a(context.getApplicationContext());
        }
        return queue;
    }

    private RequestManager() { }
}
