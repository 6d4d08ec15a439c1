// Stand-in for the FileDownloader library:
// the download listener; every callback is delivered on the main thread.
package com.liulishuo.filedownloader;

/**
 * Every callback has an empty default here; in the library pending, progress, completed, paused,
 * error and warn are abstract and must be overridden.
 */
public abstract class FileDownloadListener {
    // Started (task taken up).
    protected void started(BaseDownloadTask task) {
    }

    // Pending (queued).
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    // Connected (response headers in).
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    // Progress while bytes arrive.
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    // Completed (file fully written).
    protected void completed(BaseDownloadTask task) {
    }

    // Paused.
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    // Error, after the retries are used up.
    protected void error(BaseDownloadTask task, Throwable e) {
    }

    // A retry is about to happen.
    protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
    }

    // Warning, e.g. the same task is already running.
    protected void warn(BaseDownloadTask task) {
    }
}
