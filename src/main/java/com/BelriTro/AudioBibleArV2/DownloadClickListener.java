/*
 * Opens the download dialog for one book card when its more button is tapped. onClick replaces the
 * adapter's interstitial ad and may show one, logs the tap, asks for storage permission on Android
 * 6 and later, then shows a dialog and stores its progress bars, texts, done image and action
 * button in the adapter's shared fields. The listener from the adapter's createDownloadListener
 * and the DownloadToggleListener on the action button both read those fields, so each new dialog
 * replaces the views that later download callbacks write to.
 */
package com.BelriTro.AudioBibleArV2;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;

class DownloadClickListener implements View.OnClickListener {
    final BookAdapter adapter;
    /**
     * Book index from the adapter's bookPosition, counted from 0; chaptersPerBook needs position+1
     * because its element 0 is a 0 placeholder.
     */
    final int position;
    /**
     * Read only for the card's title, so it must be a BookViewHolder.
     */
    final RecyclerView.ViewHolder holder;

   DownloadClickListener(BookAdapter adapter, int position, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");
        testDeviceIds.add("5ED3F4D9299D313BB7C67BD0B223C3CF");
        testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");
        testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");

        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build();
        MobileAds.setRequestConfiguration(configuration);
        // Each tap starts a new ad loading over any earlier one; showInterstitialAd shows it only
        // if already loaded, otherwise it replaces it again and advances the app's counter.
        adapter.interstitialAd = new InterstitialAd(adapter.context);
        adapter.interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adapter.interstitialAd.loadAd(adRequest);
        if (App.shouldShowAd())
            adapter.showInterstitialAd();

        // The adapter's first book number is added to match the folder numbers used by startDownload.
        adapter.logSelectEvent("Clicked Download button in book ", String.valueOf(position+adapter.firstBook));
        // The answer to this request arrives later, so the dialog still opens and
        // DownloadToggleListener checks the permission again before downloading.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!adapter.hasStoragePermission()) {
                ActivityCompat.requestPermissions((Activity) v.getContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }
        }
        // Every download from this dialog uses queueSet.downloadSequentially.
        adapter.downloadInOrder=true;
        /*
         The part that follows is to display the downloading dialog, it is used to be able to pause and start
         the download and to show the progress through the progress bars and the textviews
        */
        // it's the dialog that prompts after clicking the download button
        final MaterialDialog dialog = new MaterialDialog.Builder(v.getContext()).title(App.getAppContext().getResources().getString(R.string.download)+" "+((BookAdapter.BookViewHolder)holder).titleText.getText())
                .customView(R.layout.downloader, true)
                .show();
        adapter.downloadProgress=(ProgressBar) dialog.getCustomView().findViewById(R.id.download_pb);
        adapter.totalProgress = (ProgressBar) dialog.getCustomView().findViewById(R.id.all_pb);
        adapter.actionButton = (Button) dialog.getCustomView().findViewById(R.id.action_btn);
        adapter.downloadText = (TextView) dialog.getCustomView().findViewById(R.id.downloadtext);
        // For position 0 this reads chaptersPerBook[1], so the text announces 28 chapters.
        adapter.downloadText.setText(App.getAppContext().getResources().getString(R.string.start_Downloading)+" "+ adapter.chaptersPerBook[position+1]+" "+App.getAppContext().getResources().getString(R.string.chapters_small));
        adapter.totalText = (TextView) dialog.getCustomView().findViewById(R.id.Totaltext);
        adapter.doneImage =(ImageView) dialog.getCustomView().findViewById(R.id.image);
        adapter.totalProgressText =  (TextView) dialog.getCustomView().findViewById(R.id.Totalprogress);
        // The toggle reaches the adapter and the book index through this listener.
        adapter.actionButton.setOnClickListener(new DownloadToggleListener(this));

    }
}
