package com.BelriTro.AudioBibleArV2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

/*
 This class creates and binds the book cards of the RecyclerView, puts a native ad card at fixed
 positions, handles the download of a book's chapters and shows an interstitial Ad every now and then.
 It also shows the dialog for selecting a chapter and binds the name, image and chapter progress
 of each book to its card.
*/
public class BookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    //the number of the first book in this adapter
    int firstBook = 40;
    //this array holds the number of chapters in each book
    int [] chaptersPerBook = {0,28, 16, 24, 21, 28, 16, 16, 13, 6, 6, 4, 4, 5, 3, 6, 4, 3, 1, 13, 5, 5, 3, 5, 1, 1, 1, 22};
    /**
     * These dialog views are written by DownloadClickListener each time a download dialog opens.
     * The listener callbacks always update whichever dialog was opened last.
     */
    Button actionButton;//the action button that exists on the dialog
    TextView downloadText;//holds the text that shows downloading 1/NO. of chapters
    TextView totalText;//holds the text shown when the book download is done
    ImageView doneImage;//holds the image shows up when download is complete
    TextView totalProgressText;//holds the text under the total progress bar
    /**
     * Both progress arrays use the 0-based book index (newPosition). chaptersPerBook is shifted by
     * one because of its leading 0.
     */
    private int totalChapters[]; //holds the total number of chapters of each book
    private int completedChapters[];//holds the number of completed chapters of each book
    //ProgressBar that shows the overall progress of the book
    ProgressBar totalProgress;
    //ProgressBar that shows the progress of the current chapter
    ProgressBar downloadProgress;
    //number of chapters in the book being downloaded
    private int chapterCount;
    //Context of the activity
    Context context;
    //interstitial ad
    InterstitialAd interstitialAd;
    //Books we have
    List<Object> items;
    /**
     * This one flag serves every book, so a download started from one card leaves the button of
     * another book's dialog in "pause" mode.
     */
    boolean downloadIdle=true;//becomes false when we download and true when we stop our downloads
    //the name of every book in the bible
    String[] bookNames = App.getAppContext().getResources().getStringArray(R.array.Books_Array_new_only);
    // and their corresponding images
    Integer[] bookImages = new Integer[]{R.drawable.gospels, R.drawable.gospels, R.drawable.gospels,
            R.drawable.gospels, R.drawable.duetro, R.drawable.paul, R.drawable.paul, R.drawable.paul,
            R.drawable.paul, R.drawable.paul, R.drawable.paul, R.drawable.paul, R.drawable.paul,
            R.drawable.paul, R.drawable.paul, R.drawable.paul, R.drawable.paul,
            R.drawable.paul, R.drawable.paul, R.drawable.james, R.drawable.peter, R.drawable.peter,
            R.drawable.john, R.drawable.john, R.drawable.john, R.drawable.duetro,R.drawable.john};
    /**
     * This is replaced on every startDownload. Callbacks compare each task against it and drop
     * tasks queued under an earlier listener.
     */
    FileDownloadListener downloadCallback;//the listener of the current download
    private Intent chapterIntent;//this holds the intent that opens the chosen chapter
    /**
     * DownloadClickListener sets this to true before every dialog, so only queueSet.downloadSequentially is reached
     * from the shown code.
     */
    boolean downloadInOrder;//chooses how the queue set runs the chapter tasks
    /**
     * This holds a book index, not an adapter position, because onBindViewHolder stores
     * newPosition.
     */
    private int lastPosition=-1;//the last position that has been shown recently
    /**
     * The theme is read once here. A theme change only reaches the cards when a new adapter is
     * built.
     */
    private int themeMode;// the current theme, 1 is dark
    /**
     * This is also read once. The book click checks isReady() again each time.
     */
    private boolean showProgress;//check if it's okay to show the progress of every book
    //the firebase object that logs the events to the dashboard
    private FirebaseAnalytics analytics;

    //the constructor
    public BookAdapter(List<Object> items, Fragment fragment,int[] completed,int[] total) {
        this.items = items;
        // getContext() returns null for a fragment that is not attached, so the adapter has to be
        // built while the fragment is attached.
        this.context=fragment.getContext();
        themeMode=App.getProgressStore().getThemeMode();
        showProgress=App.getProgressStore().isInstalled();
        this.completedChapters=completed;
        this.totalChapters=total;

    }

    //this function builds a filter that adds the given value to the red, green and blue channels
    public static ColorMatrixColorFilter createBrightnessFilter(int brightnessOffset) {
        // The value goes into the translate column, which is on the 0..255 channel scale, not a
        // percentage. With 100, a channel of 50 becomes 150 and 200 is clamped to 255. Alpha is
        // left unchanged.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]{
                1, 0, 0, 0, brightnessOffset,
                0, 1, 0, 0, brightnessOffset,
                0, 0, 1, 0, brightnessOffset,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(colorMatrix);
    }

    /*
     simply it returns true if permission has been granted or false if not to write on the
     external storage
    */
    final boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(App.getAppContext(), "android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED;
    }
    /*
     this function creates the listener for the download, it updates the download dialog
     while our audio files are downloaded; every callback ignores tasks of an older listener
     */
    private FileDownloadListener createDownloadListener() {
        return new FileDownloadListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                // Every callback returns early when task.getListener() differs from the current
                // downloadCallback. This keeps a paused or restarted run from moving the views of
                // the new dialog.
                if (task.getListener() != downloadCallback) return;
            }

            //makes the chapter bar indeterminate again
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadCallback) return;
                downloadProgress.setIndeterminate(true);
            }

            //keeps the button on pause while the bytes of a chapter arrive
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadCallback) return;

                actionButton.setText(App.getAppContext().getResources().getString(R.string.pause));

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
                super.retry(task, e, retryingTimes, soFarBytes);
                if (task.getListener() != downloadCallback) return;

            }

            /*
             shows how many chapters have been downloaded so far and sets the button back to "start"
             */
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadCallback) return;
                downloadProgress.setIndeterminate(false);
                // totalProgress doubles as the completed-chapter counter, so the text shows that
                // bar's value over chapterCount.
                downloadText.setText(App.getAppContext().getResources().getString(R.string.downloaded)+" "+totalProgress.getProgress()+"/"+chapterCount);
                actionButton.setText(App.getAppContext().getResources().getString(R.string.start));
            }

            /*
             if anything went wrong it displays that an error happened
            */
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // error during downloading
                if (task.getListener() != downloadCallback) return;
                App.showToast(App.getAppContext().getResources().getString(R.string.error_download_toast));
            }

            /*
             Is called when a chapter is done, it advances the total progress bar and the count of
             downloaded chapters; when the last chapter is done it hides the progress views and
             shows the done views instead
             */
            @Override
            protected void completed(BaseDownloadTask task) {
                if (task.getListener() != downloadCallback) return;
                // The test uses the value before the increment. For a 28-chapter book, the 28th
                // completion arrives while progress is 27, so the done views appear and the bar is
                // not advanced.
                if ((totalProgress.getProgress() + 1 ) != chapterCount) //checks if we didnt reach the final downloaded chapter
                {
                    if (task.isReusedOldFile()) {
                        actionButton.setText(App.getAppContext().getResources().getString(R.string.pause));
                        totalProgress.setProgress(totalProgress.getProgress()+1);
                        downloadText.setText(App.getAppContext().getResources().getString(R.string.downloaded)+" "+totalProgress.getProgress()+"/"+chapterCount);
                    }
                    else {
                        totalProgress.setProgress(totalProgress.getProgress()+1);
                        actionButton.setText(App.getAppContext().getResources().getString(R.string.pause));
                        downloadText.setText(App.getAppContext().getResources().getString(R.string.downloaded)+" "+totalProgress.getProgress()+"/"+chapterCount);
                    }
                }
                //the whole book is downloaded, so the progress views make room for the done views
                else
                {
                    // After this, the dialog has no button, so the finished download cannot be
                    // restarted from the same dialog.
                    downloadProgress.setVisibility(View.GONE);
                    totalProgress.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                    downloadText.setVisibility(View.GONE);
                    downloadText.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                    totalText.setVisibility(View.VISIBLE);
                    doneImage.setVisibility(View.VISIBLE);
                    totalProgressText.setVisibility(View.GONE);
                }

            }

            @Override
            protected void warn(BaseDownloadTask task) {
                if (task.getListener() != downloadCallback) return;
            }

            //makes the chapter bar indeterminate for tasks of the current listener
            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                if (task.getListener() != downloadCallback) return;
                downloadProgress.setIndeterminate(true);
            }
        };
    }

    /*
     this function shows the interstitial Ad if it is loaded, else it loads a new one
     and advances the counter in the app class
     */
    final void showInterstitialAd() {
        // When no ad is ready, the field is replaced by a freshly loading ad. The counter advances
        // only on this path, not when an ad is shown.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
            testDeviceIds.add("952076B40F564BB668E570C980A254DC");
            testDeviceIds.add("5E09F9D1944512CC422083833550CA71");
            testDeviceIds.add("952076B40F564BB668E570C980A254DC");
            testDeviceIds.add("952076B40F564BB668E570C980A254DC");

            RequestConfiguration configuration =
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(testDeviceIds)
                            .build();
            MobileAds.setRequestConfiguration(configuration);
            interstitialAd = null;
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
            App.advanceCounter();
        }
    }

    /*
    this method starts downloading the chapters of the book
    and tells our download listener createDownloadListener which tasks to follow
     */
    boolean startDownload(int position) {
        // The new listener must be in place before tasks are queued. From then on, callbacks of
        // the previous run fail the comparison and are ignored.
        downloadCallback = createDownloadListener();

        // Create queue set
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadCallback);
        List<BaseDownloadTask> tasks = new ArrayList<>();//the tasks list

        // Here position is 1-based (book index + 1) because chaptersPerBook[0] is a 0 placeholder.
        // For the first book, position 1 gives 28 chapters.
        chapterCount=chaptersPerBook[position];//make the chapter count specific per book
        totalProgress.setMax(chaptersPerBook[position]);
        //this line display at the beginning the first 0 of the book selected by the user.
        downloadText.setText(App.getAppContext().getResources().getString(R.string.downloading)+" "+0+"/"+chaptersPerBook[position]);
        // Chapter numbers start at 1 and end at the chapter count, so URL and file names run 1.mp3
        // to N.mp3.
        for (int i = 1; i <= chaptersPerBook[position]; i++)
        {
            BaseDownloadTask downloadTask;
            if(App.getProgressStore().getMuteMusic()!=1)
            {
                // The remote folder and the local file prefix are firstBook-1+position, which
                // equals book index + firstBook. For the first book here that is folder 40, saved
                // as 40_1.mp3, 40_2.mp3 and so on.
                downloadTask = FileDownloader.getImpl().create(App.transform(App.getAppContext().getResources().getString(R.string.media_uri))+(firstBook-1+position)+"/"+(i) + ".mp3");
                downloadTask.setPath(Environment.getExternalStorageDirectory()+ "/Android/Data/com.BelriTro.AudioBibleArV2/" +(firstBook-1+position)+"_"+(i)+".mp3");
                // The int is joined with a String, so the tag is plain text: folder 40, chapter 1
                // gives "401".
                downloadTask.setTag((firstBook-1+position)+Integer.toString(i));
            }
            else
            {
                // Audio source 1 uses the second media URI and keeps its files in an NM subfolder,
                // so files from the two sources never overwrite each other.
                downloadTask = FileDownloader.getImpl().create(App.transform(App.getAppContext().getResources().getString(R.string.media_uri2))+(firstBook-1+position)+"/"+(i) + ".mp3");
                downloadTask.setPath(Environment.getExternalStorageDirectory()+ "/Android/Data/com.BelriTro.AudioBibleArV2/NM/" +(firstBook-1+position)+"_"+(i)+".mp3");
                // Concatenation runs left to right after "NM_", so this yields "NM_401", not a
                // sum.
                downloadTask.setTag("NM_"+ (firstBook-1+position)+(i)+"");
            }
            tasks.add(downloadTask);
        }
        queueSet.disableCallbackProgressTimes();
        queueSet.setAutoRetryTimes(1);
        // picks how the queue set runs the tasks based on the boolean downloadInOrder
        if(downloadInOrder)
            queueSet.downloadSequentially(tasks);
        else
            queueSet.downloadTogether(tasks);
        //makes the list call the listener and start downloading
        queueSet.start();
        // The result is always true.
        return true;
    }
    /*
     we used this to show numerical Dialog instead of listing all the chapters in a dialog, it
     lists the chapters from 1 to chaptersTotal and opens the one the user picks
     */
    public void showChapterPicker(final int chaptersTotal) {
        // A chaptersTotal of 0 gives an empty list. A negative value throws
        // NegativeArraySizeException.
        String[] chapters = new String[chaptersTotal];
        for (int i = 0; i < chapters.length; i++) {
            chapters[i] = context.getString(R.string.chapter) + " " + (i + 1);
        }
        SimpleAdapter adapter = new SimpleAdapter(context, chapters, 1);
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.chooseChapter)
                .adapter(adapter, null)
                .positiveText(R.string.md_cancel_label)
                .onPositive((dialog1, which) -> {
                    dialog1.dismiss(); //simply cancels the dialog
                })
                .build();
            // chapterIntent must already be set by the book click, otherwise this throws on
            // putExtra.
            adapter.setOnItemClickListener((int pos) -> {
                // The list position is 0-based and chapters are 1-based, so picking the first row
                // sends 1.
                chapterIntent.putExtra("position",pos+1);
                context.startActivity(chapterIntent);
                dialog.dismiss();
            });

        dialog.show();
    }

    //simply logs the select event to the analytics dashboard
    public void logSelectEvent(String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button");
        // analytics is only assigned in onCreateViewHolder. Calling this before any holder exists
        // would use a null field.
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }


    @Override
    public int getItemCount() {
        // Four extra slots hold the ad cards at positions 6, 12, 18 and 26. With 27 books, that
        // gives positions 0 to 30.
        return items.size()+4;
    }


    //this class holds the views of a book card
    public static class BookViewHolder extends RecyclerView.ViewHolder {

        ImageView bookImage; //the image displayed in the card
        ImageButton moreButton; //more button that opens the download dialog
        private final TextView progressText; //shows progress in specific book
        private final ImageView progressImage;//shows image when every chapter of the book is completed
        TextView titleText; //Title for the book

        //this is the constructor that initializes the views of the card, the dark theme
        //uses another progress image than the light one
        public BookViewHolder(View itemView) {

            super(itemView);

            bookImage =  itemView.findViewById(R.id.img);
            moreButton = itemView.findViewById(R.id.btnMore);
            progressText= itemView.findViewById(R.id.progress_txt);
            progressImage= itemView.findViewById(R.id.progress_img);
            // Each holder reads the theme itself, not the adapter's cached themeMode.
            if(App.getProgressStore().getThemeMode()==1)
            progressImage.setImageResource(R.drawable.progress_dark);
            else
            progressImage.setImageResource(R.drawable.completedprogress);
            titleText =  itemView.findViewById(R.id.title);
        }

    }

    //stops the animation of a card that leaves the window
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Recycled views would otherwise keep running the entry animation started in
        // onBindViewHolder.
        holder.itemView.clearAnimation();
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        TemplateView adTemplate; //the template that shows the native ad, hidden until an ad is loaded

        AdViewHolder(View itemView) {
            super(itemView);
            adTemplate=itemView.findViewById(R.id.my_template);
            // The card stays GONE until an ad arrives. A failed load leaves it hidden, because
            // onAdFailedToLoad does nothing.
            adTemplate.setVisibility(View.GONE);
        }
    }

    /*
     this is the onCreateViewHolder, its objective is to pick which view to return,
     the AdViewHolder for ad positions or the BookViewHolder for books
    */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the only place analytics is created, and it is set again for every holder.
        analytics = FirebaseAnalytics.getInstance(App.getAppContext());
        switch (viewType) {
            case 0: // for books
                View bookView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_card_big, parent, false);
                return new BookViewHolder(bookView);

            case 1: //ads
                View unifiedNativeLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.ad_unified,
                        parent, false);
                return new AdViewHolder(unifiedNativeLayoutView){};
        }
        // null is reached only for view types other than 0 and 1, which getItemViewType never
        // returns.
        return null;
    }
    //skip the ad positions that come before this card to get the book index
    int bookPosition(int position) {
        int newPosition=position;
        // Each threshold is tested on the already reduced value, so 12, 17 and 24 match
        // original positions 13, 19 and 27. For example, position 19 becomes 18, then 17,
        // then 16.
        if(newPosition>=6)
            newPosition--;
        if(newPosition>=12)
            newPosition--;
        if(newPosition>=17)
            newPosition--;
        if(newPosition>=24)
            newPosition--;
        return newPosition;
    }

    /*
     positions 6, 12, 18 and 26 hold ads, all the others hold books
    */
    @Override
    public int getItemViewType(int position) {
        // These positions must match the thresholds in onBindViewHolder and the +4 in
        // getItemCount.
        if (position == 6||position == 12||position == 18||position == 26)
            return 1;
        return 0;
    }
    /*
     the onBindViewHolder doesn't create the cards/View it just sets their properties,
     so here we load the ads and for the books we set the title, the progress of each book,
     the image of the book and the animation of entering the book
    */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                AdLoader.Builder builder = new AdLoader.Builder(context,
                        context.getString(R.string.ad_unit_id));
                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                .build();
                        // The holder captured here is cast when the ad arrives. If the view has
                        // been recycled by then, the ad lands in whatever position it now shows.
                        TemplateView template = ((AdViewHolder) holder).adTemplate;
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                        template.setVisibility(View.VISIBLE);
                    }
                });


                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .build();
                builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                }).withNativeAdOptions(adOptions).build().loadAd(new AdRequest.Builder().
                        build());

                break;
            case 0:
                int newPosition=bookPosition(position);
                final BookViewHolder bookViewHolder = (BookViewHolder) holder;
                // A book index above the previous one means scrolling forward, so the card rises
                // from the bottom. Otherwise it drops from the top.
                Animation animation = AnimationUtils.loadAnimation(bookViewHolder.itemView.getContext(), (newPosition > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
                bookViewHolder.itemView.startAnimation(animation);
                lastPosition = newPosition;
                bookViewHolder.titleText.setText(bookNames[newPosition]);
                RequestBuilder glideRequest = Glide.with(context)
                        .load(
                                bookImages[newPosition])
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop();
                glideRequest.override(200, 200)
                        .into(bookViewHolder.bookImage);
                if(showProgress)
                {
                    // Both arrays must have at least as many entries as there are books, indexed
                    // by the 0-based book index.
                    bookViewHolder.progressText.setText(App.getAppContext().getString(R.string.progress_card_view)+" "+completedChapters[newPosition]+"/"+ totalChapters[newPosition]);
                    // The check icon shows only when every chapter of the book counts as
                    // completed.
                    if(completedChapters[newPosition]==totalChapters[newPosition])
                        bookViewHolder.progressImage.setVisibility(View.VISIBLE);
                    else
                        bookViewHolder.progressImage.setVisibility(View.GONE);
                }
                else
                {
                    bookViewHolder.progressImage.setVisibility(View.GONE);
                }
                // In the dark theme, the cover is turned to greyscale and the more button is
                // brightened by 100. No filter is set in the light theme.
                if(themeMode==1)
                {   ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
                    bookViewHolder.bookImage.setColorFilter(cf);
                    bookViewHolder.moreButton.setColorFilter(createBrightnessFilter(100));
                }
                final int bookPosition = newPosition;
                bookViewHolder.bookImage.setOnClickListener(new View.OnClickListener() {
                    /*this method handles what happens after clicking each book, it loads an interstitial
                    * Ad and may show one, after that it sets the intent to open the right chapter inside a book,
                    * and prompts for choosing a chapter from 1 to the number of the chapters of the book*/
                                                     @Override
                                                     public void onClick(View v) {
                                                         List<String> testDeviceIds = new ArrayList<>();
                                                         testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
                                                         testDeviceIds.add("952076B40F564BB668E570C980A254DC");
                                                         testDeviceIds.add("5E09F9D1944512CC422083833550CA71");
                                                         testDeviceIds.add("952076B40F564BB668E570C980A254DC");
                                                         testDeviceIds.add("952076B40F564BB668E570C980A254DC");

                                                         RequestConfiguration configuration =
                                                                 new RequestConfiguration.Builder()
                                                                         .setTestDeviceIds(testDeviceIds)
                                                                         .build();
                                                         MobileAds.setRequestConfiguration(configuration);
                                                         // The first tap loads an ad; later taps keep it
                                                         // until showInterstitialAd shows or replaces it.
                                                         if (interstitialAd == null) {
                                                             interstitialAd = new InterstitialAd(context);
                                                             interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                                                             AdRequest adRequest = new AdRequest.Builder()
                                                                     .build();
                                                             interstitialAd.loadAd(adRequest);
                                                         }
                                                         if (App.shouldShowAd()) {
                                                             showInterstitialAd();
                                                         }
                                                         // Readiness is checked again on every click, so
                                                         // books can be opened once the store becomes ready,
                                                         // even if showProgress was false.
                                                         if (App.getProgressStore().isInstalled())
                                                         {
                                                             chapterIntent =new Intent(v.getContext(), Book.class);//Intenting to the Book.class
                                                             // The activity receives book index + 40, the same
                                                             // number used for the download folders.
                                                             chapterIntent.putExtra("index",bookPosition+firstBook);//Intenting to the selected book
                                                             // chaptersPerBook is shifted by one because of its
                                                             // leading 0.
                                                             showChapterPicker(chaptersPerBook[bookPosition+1]);//shows dialog displaying the chapters

                                                         } else {
                                                             App.showToast(App.getAppContext().getResources().getString(R.string.Loading_dialogue_context));
                                                         }
                                                     }
                                                 }

                );
                // The listener gets the 0-based book index. It adds 1 for chaptersPerBook and 40
                // for file and analytics ids.
                bookViewHolder.moreButton.setOnClickListener(new DownloadClickListener(this,newPosition,holder));

                break;

        }
    }

}
