/*
 * A thread whose only work is to post a runnable onto the given handler's thread. There the book's
 * text is cleared and the chapter for the spinners' current choice is loaded. Spinner positions
 * count from 0 and indices from 1, so position 0 maps to book 1 and chapter 1.
 */
package com.BelriTro.AudioBibleArV2;

import android.os.Handler;

class BookSelectThread extends Thread {

    final Book mBook;
    final Handler mHandler;

    BookSelectThread(Book book, Handler handler) {
        mBook = book;
        mHandler = handler;
    }

    public void run() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mBook.bibleTextView.setText("");
                mBook.bookIndex = mBook.bookSpinner.getSelectedItemPosition() + 1;
                mBook.chapterIndex = mBook.chapterSpinner.getSelectedItemPosition() + 1;
                mBook.loadChapterText(mBook.bookSpinner.getSelectedItemPosition() + 1, mBook.chapterSpinner.getSelectedItemPosition() + 1, 0);
            }
        });
    }
}
