/*
 * Works like BookSelectThread, except that the book index is offset by 40, so the first spinner
 * entry maps to book 40. The chapter still counts from 1. All the work happens in the runnable on
 * the handler's thread; the thread itself only posts it.
 */
package com.BelriTro.AudioBibleArV2;

import android.os.Handler;

class NewTestamentSelectThread extends Thread {
    final Book mBook;
    final Handler mHandler;

    NewTestamentSelectThread(Book book, Handler handler) {
        mBook = book;
        mHandler = handler;
    }

    public void run() {
        mHandler.post(new Runnable() { // Runs on the handler's thread
            @Override
            public void run() {
                mBook.bibleTextView.setText("");
                mBook.bookIndex = mBook.bookSpinner.getSelectedItemPosition() + 40;
                mBook.chapterIndex = mBook.chapterSpinner.getSelectedItemPosition() + 1;
                mBook.loadChapterText(mBook.bookSpinner.getSelectedItemPosition() + 40, mBook.chapterSpinner.getSelectedItemPosition() + 1, 0);
            }
        });
    }
}
