/*
 * Starts or pauses one book's download from its dialog's action button, switching on the
 * adapter-wide downloadIdle flag.
 */
package com.BelriTro.AudioBibleArV2;

import android.view.View;
import android.widget.Toast;

import com.liulishuo.filedownloader.FileDownloader;

class DownloadToggleListener implements View.OnClickListener {
    final DownloadClickListener clickListener;

    DownloadToggleListener(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if(clickListener.adapter.downloadIdle)
        {
            // Without permission nothing starts and the flag stays idle, so a later tap tries
            // again.
            if (clickListener.adapter.hasStoragePermission()) {
                // Reset because each completed chapter, reused old files included, advances the
                // bar again.
                clickListener.adapter.totalProgress.setProgress(0);
                clickListener.adapter.actionButton.setText(App.getAppContext().getResources().getString(R.string.pause));
                clickListener.adapter.downloadIdle=false;
                clickListener.adapter.logSelectEvent("Downloading new Book No.", String.valueOf(clickListener.position+clickListener.adapter.firstBook));
                // Book index 0 gives startDownload(1): 28 chapters from folder 40.
                clickListener.adapter.startDownload(clickListener.position + 1);//we add 1 cuz we exclude the first element
            }
            else {
                Toast.makeText(App.getAppContext(), R.string.download_permission_denied_toast, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            clickListener.adapter.actionButton.setText(App.getAppContext().getResources().getString(R.string.start));
            clickListener.adapter.downloadIdle=true;
            // Pauses every task of the current run; the adapter's paused callback then shows the
            // downloaded count.
            FileDownloader.getImpl().pause(clickListener.adapter.downloadCallback);
        }
    }
}
