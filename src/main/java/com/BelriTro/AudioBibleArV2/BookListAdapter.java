/*
 * Configures the shared BookAdapter for the first testament. It sets the first book number, a
 * per-book chapter table, the book names and one image per book, and it reports a single view type
 * with adapter positions mapping straight to books. Starting a download also records the parent's
 * download callback in a static field, so code outside the adapter can reach the listener of the
 * current download.
 */
package com.BelriTro.AudioBibleArV2;

import com.liulishuo.filedownloader.FileDownloadListener;

import java.util.List;

/**
 * The first testament's book cards: BookAdapter's cards, chapter picker and downloads for books
 * 1..39, without ad slots.
 */
public class BookListAdapter extends BookAdapter {
    /**
     * The listener of the current download, paused when the main screen goes away.
     */
    static FileDownloadListener downloadListener;

    public BookListAdapter(List<Object> items, OldTestamentFragment oldTestamentFragment, int[] completed, int[] total) {
        super(items, oldTestamentFragment, completed, total);
        // Book numbers start at 1. OldTestamentFragment counts chapters with the same offset.
        firstBook = 1;
        // 40 entries: a leading 0 in slot 0, then one chapter count for each of the 39 books.
        chaptersPerBook = new int[]{0, 50, 40, 27, 36, 34, 24, 21, 4, 31, 24, 22, 25, 29, 36, 10, 13, 10, 42, 150, 31, 12, 8, 66, 52, 5, 48, 12, 14, 3, 9, 1, 4, 7, 3, 3, 3, 2, 14, 4};
        bookNames = App.getAppContext().getResources().getStringArray(R.array.Books_Array_old_only);
        // 39 drawables, one per book in list order. Some books reuse an image.
        bookImages = new Integer[]{R.drawable.gensis, R.drawable.moses, R.drawable.levi, R.drawable.nums, R.drawable.duetro,
                R.drawable.joshua, R.drawable.judges, R.drawable.ruth, R.drawable.sam1, R.drawable.sam2, R.drawable.kings,
                R.drawable.kings, R.drawable.chron, R.drawable.chron, R.drawable.ezra, R.drawable.nehamia, R.drawable.ester,
                R.drawable.job, R.drawable.psalms, R.drawable.proverbs_ecclesiastes, R.drawable.proverbs_ecclesiastes,
                R.drawable.songs, R.drawable.ishia, R.drawable.jermiah, R.drawable.lamenataion, R.drawable.ezkial,
                R.drawable.daniel, R.drawable.hosea, R.drawable.joel, R.drawable.duetro, R.drawable.obadiah, R.drawable.jonah,
                R.drawable.micah, R.drawable.nahum, R.drawable.habkok, R.drawable.zephan, R.drawable.taorah, R.drawable.zecharia,
                R.drawable.duetro};
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type, so no position is ever treated as an ad slot.
        return 0;
    }

    @Override
    int bookPosition(int position) {
        // Without ad slots, an adapter position already equals the book's position, so no shift is
        // needed.
        return position;
    }

    @Override
    boolean startDownload(int position) {
        boolean started = super.startDownload(position);
        // Assigned after the parent call so it holds the callback set up for this start. It is
        // assigned even when started is false.
        downloadListener = downloadCallback;
        return started;
    }
}
