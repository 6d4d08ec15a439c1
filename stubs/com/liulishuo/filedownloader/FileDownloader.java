// Stand-in for the FileDownloader library:
// the entry point (setup, single instance, task factory, pause by listener).
package com.liulishuo.filedownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();
    private static Context context;
    private static Handler mainHandler;

    private final List<BaseDownloadTask> active = new ArrayList<>();

    private FileDownloader() {
    }

    public static void setup(Context appContext) {
        // Only the context is stored here, and no download service is started, so tasks run inside
        // this process. The library by default runs its downloads in a service of its own.
        context = appContext;
    }

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }

    public void pause(FileDownloadListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (active) {
            Iterator<BaseDownloadTask> it = active.iterator();
            while (it.hasNext()) {
                BaseDownloadTask task = it.next();
                if (task.getListener() == listener) {
                    task.paused = true;
                    it.remove();
                }
            }
        }
    }

    // False when the same task, or another task for the same path, is already active.
    boolean register(BaseDownloadTask task) {
        synchronized (active) {
            for (BaseDownloadTask other : active) {
                if (other == task || (task.path != null && Objects.equals(other.path, task.path))) {
                    return false;
                }
            }
            task.paused = false;
            active.add(task);
            return true;
        }
    }

    void unregister(BaseDownloadTask task) {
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
