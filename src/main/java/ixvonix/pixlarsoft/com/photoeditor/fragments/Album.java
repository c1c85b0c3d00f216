/*
 * Reads every image's file path and display name from the media store into two parallel arrays in
 * one query, then closes the cursor and hands the arrays to the grid adapter. A tap turns the
 * tapped item's path into the data of an intent for FrameScreen. The list is read only once, when
 * the view is created.
 */
package ixvonix.pixlarsoft.com.photoeditor.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import ixvonix.pixlarsoft.com.photoeditor.R;
import ixvonix.pixlarsoft.com.photoeditor.adapter.GalleryGridViewAdapter;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.FrameScreen;

/**
 * The photos in storage, newest first; tapping one opens the frames screen on it.
 */
public class Album extends Fragment {

    private GalleryGridViewAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_gallery_gridview_album, null);
        GridView grid = (GridView) view.findViewById(R.id.gridvw_gallery_album);

        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // A null cursor counts as no images: empty arrays, an empty grid and nothing to close.
        int count = cursor == null ? 0 : cursor.getCount();
        String[] paths = new String[count];
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            // Columns are looked up by name, so their order in columns does not matter.
            paths[i] = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            names[i] = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
        }
        if (cursor != null) {
            cursor.close();
        }
        adapter = new GalleryGridViewAdapter(getActivity(), paths, names);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), FrameScreen.class);
                // The tapped position indexes the adapter's filepath array, and that path becomes
                // the intent's data URI.
                intent.setData(Uri.parse(adapter.filepath[position]));
                startActivity(intent);
            }
        });
        return view;
    }
}
