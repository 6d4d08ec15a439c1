/*
 * Runs on the main thread through NewTestamentJumpThread's handler: clears the text, copies
 * searchedBookIndex and the thread's chapter into Book's indices, and reloads that chapter
 * scrolled to the top.
 */
package com.BelriTro.AudioBibleArV2;

class NewTestamentJumpRunnable implements Runnable {

    final NewTestamentJumpThread thread;

    NewTestamentJumpRunnable(NewTestamentJumpThread thread) {
        this.thread = thread;
    }

    public void run() {
        this.thread.book.bibleTextView.setText("");
        this.thread.book.bookIndex = this.thread.book.searchedBookIndex;
        this.thread.book.chapterIndex = this.thread.chapter;
        this.thread.book.loadChapterText(this.thread.book.searchedBookIndex, this.thread.chapter, 0);
    }
}
