/*
 * Binds playlist entries to rows of the homepage layout, reading each entry's songname and
 * albumname keys. A row gets a selection colour if picked, else a now-playing colour if its
 * position equals MusicPlayer.currentposition, else no colour. Picked positions live in a sparse
 * boolean array, and every change to it calls notifyDataSetChanged so the rows repaint. The
 * constructor also puts the list in the static music field, so it can be reached without an
 * adapter instance.
 */
package com.syvivio.player.player;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvivio.player.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The playlist rows: song and album name, the playing row marked, and the rows picked for
 * deletion kept in a selection.
 */
public class CursorAdapter extends ArrayAdapter<HashMap<String, String>> {

    public static ArrayList<HashMap<String, String>> music;
    public static HashMap<String, String> song;
    public static int songpos;
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    public CursorAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        super(context, R.layout.homepage, list);
        music = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. Every branch below sets the background, so a
        // reused row never keeps an earlier row's colour.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.homepage, parent, false);
        HashMap<String, String> item = getItem(position);
        ((TextView) row.findViewById(R.id.name)).setText(item.get("songname"));
        ((TextView) row.findViewById(R.id.details)).setText(item.get("albumname"));
        if (mSelectedItemsIds.get(position)) {
            row.setBackgroundColor(Color.parseColor("#90caf9"));
        } else if (position == MusicPlayer.currentposition) {
            row.setBackgroundColor(Color.parseColor("#f8bbd0"));
        } else {
            row.setBackgroundColor(Color.TRANSPARENT);
        }
        return row;
    }

    public void toggleSelection(int position) {
        if (mSelectedItemsIds.get(position)) {
            // Deleting the key, rather than storing false, keeps only picked positions in the
            // array.
            mSelectedItemsIds.delete(position);
        } else {
            mSelectedItemsIds.put(position, true);
        }
        notifyDataSetChanged();
    }

    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
}
