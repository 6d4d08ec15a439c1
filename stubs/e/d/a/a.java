// Stand-in for the file-downloader library the app calls under obfuscated names:
// one download task (URL -> file path) doing a plain HTTP GET.
package e.d.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a {
    private static final int PROGRESS_STEP = 64 * 1024;

    final String url;
    String path;
    volatile boolean paused;
    private Object tag;
    private i_2 listener;
    private boolean reused;
    private int soFar;
    private int total;

    a(String url) {
        this.url = url;
    }

    public a j(String path) {
        this.path = path;
        return this;
    }

    public a v(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public i_2 e() {
        return listener;
    }

    // Rule: a file already present at the path when the task starts counts as complete
    // (downloads go to "<path>.temp" and are renamed only when whole).
    public boolean c() {
        return reused;
    }

    void setListener(i_2 listener) {
        this.listener = listener;
    }

    // Runs on a background thread; a task paused before it started only reports that it is paused.
    void run(int retries) {
        final i_2 l = listener;
        if (paused) {
            r.post(() -> l.f(this, 0, 0));
            return;
        }
        r.post(() -> l.a(this));
        if (path != null && new File(path).exists()) {
            reused = true;
            r.d().unregister(this);
            r.post(() -> l.b(this));
            return;
        }
        int attempt = 0;
        while (true) {
            try {
                boolean done = fetch(l);
                r.d().unregister(this);
                final int so = soFar;
                final int to = total;
                r.post(done ? () -> l.b(this) : () -> l.f(this, so, to));
                return;
            } catch (Exception e) {
                final int so = soFar;
                final int to = total;
                if (paused) {
                    r.d().unregister(this);
                    r.post(() -> l.f(this, so, to));
                    return;
                }
                if (attempt < retries) {
                    attempt++;
                    final int times = attempt;
                    r.post(() -> l.i(this, e, times, so));
                    continue;
                }
                r.d().unregister(this);
                r.post(() -> l.d(this, e));
                return;
            }
        }
    }

    // Returns true when the file is complete, false when paused.
    private boolean fetch(i_2 l) throws IOException {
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
            r.post(() -> l.c(this, etag, false, 0, to));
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
                        r.post(() -> l.h(this, so, to));
                    }
                }
            } catch (IOException e) {
                temp.delete();
                throw e;
            }
            if (stopped) {
                temp.delete();
                return false;
            }
            if (total > 0 && soFar != total) {
                temp.delete();
                throw new IOException("Incomplete download: " + soFar + " of " + total + " bytes");
            }
            final int so = soFar;
            r.post(() -> l.h(this, so, to));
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
