// Stand-in for the FileDownloader library:
// one download task (URL -> file path) doing a plain HTTP GET.
package com.liulishuo.filedownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseDownloadTask {
    private static final int PROGRESS_STEP = 64 * 1024;

    final String url;
    String path;
    volatile boolean paused;
    private Object tag;
    private FileDownloadListener listener;
    private boolean reused;
    private int soFar;
    private int total;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public FileDownloadListener getListener() {
        return listener;
    }

    // Rule: a file already present at the path when the task starts counts as complete
    // (downloads go to "<path>.temp" and are renamed only when whole).
    public boolean isReusedOldFile() {
        return reused;
    }

    void setListener(FileDownloadListener listener) {
        this.listener = listener;
    }

    // Runs on a background thread; a task paused before it started only reports that it is paused.
    void run(int retries) {
        final FileDownloadListener l = listener;
        if (paused) {
            FileDownloader.post(() -> l.paused(this, 0, 0));
            return;
        }
        FileDownloader.post(() -> l.started(this));
        if (path != null && new File(path).exists()) {
            reused = true;
            FileDownloader.getImpl().unregister(this);
            FileDownloader.post(() -> l.completed(this));
            return;
        }
        int attempt = 0;
        while (true) {
            try {
                boolean done = fetch(l);
                FileDownloader.getImpl().unregister(this);
                final int so = soFar;
                final int to = total;
                FileDownloader.post(done ? () -> l.completed(this) : () -> l.paused(this, so, to));
                return;
            } catch (Exception e) {
                final int so = soFar;
                final int to = total;
                if (paused) {
                    FileDownloader.getImpl().unregister(this);
                    FileDownloader.post(() -> l.paused(this, so, to));
                    return;
                }
                if (attempt < retries) {
                    attempt++;
                    final int times = attempt;
                    FileDownloader.post(() -> l.retry(this, e, times, so));
                    continue;
                }
                FileDownloader.getImpl().unregister(this);
                FileDownloader.post(() -> l.error(this, e));
                return;
            }
        }
    }

    // Returns true when the file is complete, false when paused.
    private boolean fetch(FileDownloadListener l) throws IOException {
        soFar = 0;
        total = 0;
        if (path == null) {
            throw new IOException("No path set for " + url);
        }
        File file = new File(path);
        File temp = new File(path + ".temp");
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int status = conn.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            total = Math.max(conn.getContentLength(), 0);
            final String etag = conn.getHeaderField("ETag");
            final int to = total;
            // Always reports a fresh start (isContinue false, zero bytes so far) because this stub
            // never resumes, whereas the library can continue from a saved breakpoint.
            FileDownloader.post(() -> l.connected(this, etag, false, 0, to));
            byte[] buffer = new byte[8192];
            int reported = 0;
            boolean stopped = false;
            try (InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(temp)) {
                while (true) {
                    if (paused) {
                        stopped = true;
                        break;
                    }
                    int n = in.read(buffer);
                    if (n < 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    soFar += n;
                    if (soFar - reported >= PROGRESS_STEP) {
                        reported = soFar;
                        final int so = soFar;
                        FileDownloader.post(() -> l.progress(this, so, to));
                    }
                }
            } catch (IOException e) {
                temp.delete();
                throw e;
            }
            if (stopped) {
                // A pause deletes the partial .temp file, so a later start downloads from zero
                // again, unlike the library, which keeps the partial file to resume from.
                temp.delete();
                return false;
            }
            if (total > 0 && soFar != total) {
                temp.delete();
                throw new IOException("Incomplete download: " + soFar + " of " + total + " bytes");
            }
            final int so = soFar;
            FileDownloader.post(() -> l.progress(this, so, to));
            if (file.exists()) {
                file.delete();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot rename " + temp + " to " + file);
            }
            return true;
        } finally {
            conn.disconnect();
        }
    }
}
