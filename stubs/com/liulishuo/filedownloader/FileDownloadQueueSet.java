// Stand-in for the FileDownloader library:
// a queue of tasks sharing one listener, run one after another or together.
package com.liulishuo.filedownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloadQueueSet {
    private final FileDownloadListener listener;
    private final List<BaseDownloadTask> tasks = new ArrayList<>();
    private boolean parallel;
    private int retries;

    public FileDownloadQueueSet(FileDownloadListener listener) {
        this.listener = listener;
    }

    // No per-progress throttling: a no-op kept for the caller.
    public FileDownloadQueueSet disableCallbackProgressTimes() {
        return this;
    }

    public FileDownloadQueueSet setAutoRetryTimes(int retries) {
        this.retries = retries;
        return this;
    }

    public FileDownloadQueueSet downloadSequentially(List<BaseDownloadTask> tasks) {
        this.tasks.clear();
        this.tasks.addAll(tasks);
        parallel = false;
        return this;
    }

    public FileDownloadQueueSet downloadTogether(List<BaseDownloadTask> tasks) {
        this.tasks.clear();
        this.tasks.addAll(tasks);
        parallel = true;
        return this;
    }

    public void start() {
        final FileDownloadListener l = listener;
        List<BaseDownloadTask> accepted = new ArrayList<>();
        for (BaseDownloadTask task : tasks) {
            task.setListener(l);
            if (FileDownloader.getImpl().register(task)) {
                accepted.add(task);
                FileDownloader.post(() -> l.pending(task, 0, 0));
            } else {
                FileDownloader.post(() -> l.warn(task));
            }
        }
        if (accepted.isEmpty()) {
            return;
        }
        // Together mode starts one thread per accepted task, so the number of downloads running at
        // once has no cap. The library itself limits this by default to a few network threads.
        ExecutorService executor = parallel
                ? Executors.newFixedThreadPool(accepted.size())
                : Executors.newSingleThreadExecutor();
        final int n = retries;
        for (BaseDownloadTask task : accepted) {
            executor.execute(() -> task.run(n));
        }
        executor.shutdown();
    }
}
