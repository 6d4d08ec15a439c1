/*
 * Shows the first testament's books and holds the helpers both testament pages share. createList
 * inflates the page's RecyclerView and picks a grid or a list from the stored layout setting.
 * countChapters fills per-book chapter totals and completed counts from the Bible table.
 * onCreateView counts first and then builds the adapter with the filled arrays; onResume recounts
 * into the same arrays.
 */
package com.BelriTro.AudioBibleArV2;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelriTro.AudioBibleArV2.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The first testament's page: a card for each of books 1..39, as a 2-column grid when the
 * stored layout is 1, else a list.
 */
public class OldTestamentFragment extends Fragment {
    /**
     * Static and shared: set from whichever layout manager createList chose last for this page.
     */
    public static boolean gridMode;
    public static RecyclerView recyclerView;
    /**
     * 39 slots for books 1..39, indexed by book number minus 1.
     */
    private final int[] completed = new int[39];
    private final int[] total = new int[39];
    private BookListAdapter adapter;

    public static OldTestamentFragment newInstance() {
        return new OldTestamentFragment();
    }

    public BookListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = createList(inflater, container);
        gridMode = recyclerView.getLayoutManager() instanceof GridLayoutManager;
        countChapters(1, completed, total);
        adapter = new BookListAdapter(new ArrayList<Object>(Arrays.asList(getContext().getResources().getStringArray(R.array.Books_Array_old_only))), this, completed, total);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        countChapters(1, completed, total);
    }

    /**
     * A page's list of cards, as a 2-column grid when the stored layout is 1, else a list.
     */
    static RecyclerView createList(LayoutInflater inflater, ViewGroup container) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_books, container, false);
        // Layout value 1 gives a 2-column grid; any other value gives a single-column list.
        list.setLayoutManager(App.getProgressStore().getLayout() == 1 ? new GridLayoutManager(list.getContext(), 2) : new LinearLayoutManager(list.getContext()));
        return list;
    }

    /**
     * Fills, for each book from firstBook on, its chapter count and the chapters marked done in the
     * Bible table (verse 1, done = 1). Before the database is installed both stay 0.
     */
    static void countChapters(int firstBook, int[] completed, int[] total) {
        // Without an installed database there is nothing to query, so the arrays keep their
        // previous values, zeros on a fresh fragment.
        if (!App.getProgressStore().isInstalled()) {
            return;
        }
        DatabaseHelper database = new DatabaseHelper(App.getAppContext());
        database.openDefaultDatabase();
        // Each row is one book. COUNT(*) of verse-1 rows counts its chapters, and SUM(done = 1)
        // counts those rows whose done is 1.
        Cursor cursor = database.runQuery("SELECT Book, COUNT(*), SUM(done = 1) FROM Bible WHERE Verse = 1 GROUP BY Book");
        if (cursor.moveToFirst()) {
            do {
                // Example: with firstBook 40, book 66 maps to index 26 and book 8 to -32. The
                // range check skips the latter, so each page keeps only its own books.
                int index = cursor.getInt(0) - firstBook;
                if (index >= 0 && index < total.length) {
                    total[index] = cursor.getInt(1);
                    completed[index] = cursor.getInt(2);
                }
            } while (cursor.moveToNext());
        }
        // Closed after the loop, so the rows are all read before the database goes away.
        database.close();
    }
}
