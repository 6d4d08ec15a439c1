// Stand-in for the file-downloader library the app calls under obfuscated names:
// the download listener; every callback is delivered on the main thread.
package e.d.a;

public abstract class i_2 {
    // Started (task taken up).
    protected void a(a task) {
    }

    // Pending (queued).
    protected void g(a task, int soFarBytes, int totalBytes) {
    }

    // Connected (response headers in).
    protected void c(a task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    // Progress while bytes arrive.
    protected void h(a task, int soFarBytes, int totalBytes) {
    }

    // Completed (file fully written).
    protected void b(a task) {
    }

    // Paused.
    protected void f(a task, int soFarBytes, int totalBytes) {
    }

    // Error, after the retries are used up.
    protected void d(a task, Throwable e) {
    }

    // A retry is about to happen.
    protected void i(a task, Throwable e, int retryingTimes, int soFarBytes) {
    }

    // Warning, e.g. the same task is already running.
    protected void k(a task) {
    }
}
