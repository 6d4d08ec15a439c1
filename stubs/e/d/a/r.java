// Stand-in for the file-downloader library the app calls under obfuscated names:
// the entry point (setup, single instance, task factory, pause by listener).
package e.d.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class r {
    private static final r INSTANCE = new r();
    private static Context context;
    private static Handler mainHandler;

    private final List<a> active = new ArrayList<>();

    private r() {
    }

    public static void g(Context appContext) {
        context = appContext;
    }

    public static r d() {
        return INSTANCE;
    }

    public a c(String url) {
        return new a(url);
    }

    public void i(i_2 listener) {
        if (listener == null) {
            return;
        }
        synchronized (active) {
            Iterator<a> it = active.iterator();
            while (it.hasNext()) {
                a task = it.next();
                if (task.e() == listener) {
                    task.paused = true;
                    it.remove();
                }
            }
        }
    }

    // False when the same task, or another task for the same path, is already active.
    boolean register(a task) {
        synchronized (active) {
            for (a other : active) {
                if (other == task || (task.path != null && Objects.equals(other.path, task.path))) {
                    return false;
                }
            }
            task.paused = false;
            active.add(task);
            return true;
        }
    }

    void unregister(a task) {
        synchronized (active) {
            active.remove(task);
        }
    }

    static synchronized void post(Runnable callback) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(callback);
    }
}
