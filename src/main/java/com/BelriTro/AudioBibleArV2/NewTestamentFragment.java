/*
 * Shows the second testament's books in a page like OldTestamentFragment and reuses its list and
 * counting helpers with first book 40. The completed and total arrays are handed to the adapter
 * once, and onResume refills those same arrays from the database.
 */
package com.BelriTro.AudioBibleArV2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The second testament's page: a card for each of books 40..66 with the adapter's ad slots, as a
 * 2-column grid when the stored layout is 1, else a list.
 */
public class NewTestamentFragment extends Fragment {
    /**
     * Static and overwritten on every onCreateView. It reflects the layout manager of the page
     * created last.
     */
    public static boolean gridMode;
    public static RecyclerView recyclerView;
    /**
     * One slot per book 40..66. countChapters stores book n at index n - 40, so book 66 lands in
     * slot 26.
     */
    private final int[] completed = new int[27];
    private final int[] total = new int[27];
    private BookAdapter adapter;

    public static NewTestamentFragment newInstance() {
        return new NewTestamentFragment();
    }

    public BookAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = OldTestamentFragment.createList(inflater, container);
        gridMode = recyclerView.getLayoutManager() instanceof GridLayoutManager;
        // Counts before the adapter is built, so the first bind already sees the stored progress.
        OldTestamentFragment.countChapters(40, completed, total);
        adapter = new BookAdapter(new ArrayList<Object>(Arrays.asList(getContext().getResources().getStringArray(R.array.Books_Array_new_only))), this, completed, total);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the arrays in place on every resume. The adapter was given these same array
        // objects.
        OldTestamentFragment.countChapters(40, completed, total);
    }
}
