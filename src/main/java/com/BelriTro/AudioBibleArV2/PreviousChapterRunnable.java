/*
 * Applies the chapter saved in Settings to Book on the main thread: clears the text, copies the
 * saved book and chapter into bookIndex and chapterIndex, reloads the chapter at the top and
 * refreshes the labels. It reads the saved indices rather than stepping back itself, so whatever
 * saved them decides the chapter.
 */
package com.BelriTro.AudioBibleArV2;

class PreviousChapterRunnable implements Runnable {

    final PreviousChapterThread thread;

    PreviousChapterRunnable(PreviousChapterThread thread) {
        this.thread = thread;
    }

    public void run() {
        this.thread.receiver.book.bibleTextView.setText("");
        this.thread.receiver.book.bookIndex = this.thread.settings.getBookIndex();
        this.thread.receiver.book.chapterIndex = this.thread.settings.getAudioIndex();
        this.thread.receiver.book.loadChapterText(this.thread.settings.getBookIndex(), this.thread.settings.getAudioIndex(), 0);
        this.thread.receiver.book.bookNameTitle.setText(this.thread.receiver.book.bookNames[this.thread.settings.getBookIndex()]);
        this.thread.receiver.book.chapterLabel.setText(this.thread.receiver.book.bookNames[this.thread.settings.getBookIndex()]);
        this.thread.receiver.book.chapterTitle.setText(this.thread.receiver.book.getResources().getString(R.string.Chapter) + " " + this.thread.settings.getAudioIndex());
    }
}
