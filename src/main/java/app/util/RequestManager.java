/*
 * Hands out RequestManager objects that all feed one shared Volley queue. getInstance returns a
 * new object on each call, but the queue is static and is built lazily on first use from the
 * application context, so it holds no activity.
 */
package app.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {

    public static synchronized RequestManager getInstance() {
        return new RequestManager();
    }

    // Shared by all instances
    private static RequestQueue queue;

    public <T> void add(Context context, Request<T> request) {
        getQueue(context).add(request);
    }

    public RequestQueue getQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    private RequestManager() { }
}
