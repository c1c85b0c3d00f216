/*
 * Lists the device's images from the MediaStore in a grid and opens a tapped image in
 * MainActivity. onCreateView calls getGalleryImages first, which fills arrPath and ids from a
 * cursor sorted by date taken, newest first. Only then does it build the adapter from arrPath. A
 * grid tap reads the path from the adapter, logs an analytics event through sendEvents and starts
 * MainActivity with that path as the intent data.
 */
package ixvonix.pixlarsoft.com.photoeditor.fragments;

import android.content.ClipData;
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
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

import ixvonix.pixlarsoft.com.photoeditor.MainActivity;
import ixvonix.pixlarsoft.com.photoeditor.R;
import ixvonix.pixlarsoft.com.photoeditor.adapter.GalleryAlbumGridViewAdapter;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.PixlarsoftApplication;

public class GalleryAlbum extends Fragment implements AdapterView.OnItemClickListener{
    private File file;
    private GridView grid;
    private GalleryAlbumGridViewAdapter adapter;
    private String[] arrPath;
    private int count;
    private int[] ids;
    private String TAG="GalleryAlbum Fragment";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_gallery_gridview_album,
                null);
        // Must run before the adapter is built, since arrPath stays null until this call fills it.
        getGalleryImages();

        grid = (GridView) view.findViewById(R.id.gridvw_gallery_album);

        adapter = new GalleryAlbumGridViewAdapter(getActivity(), arrPath);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String ImagePath = adapter.filepath[position].toString();
                Uri mUri = Uri.parse(ImagePath);

                // The label sent here is "GalleryAlbum Fragment griditem".
                sendEvents(TAG+" griditem");

                Intent mIntent = new Intent(getActivity(),MainActivity.class);
                mIntent.setData(mUri);
                startActivity(mIntent);

            }
        });
        return view;
    }

    public void getGalleryImages() {

        final String[] columns = { MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID };

        // Asks the external image store for each image's file path and row id, ordered by
        // datetaken descending, so index 0 is the newest photo.
        Cursor imagecursor = getActivity().managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, "datetaken DESC ");
        int image_column_index = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
        // An empty store gives count 0, zero-length arrays and a grid with no cells.
        count = imagecursor.getCount();
        arrPath = new String[count];
        ids = new int[count];
        // Both arrays are filled in step, so ids[i] and arrPath[i] describe the same image row.
        for (int i = 0; i < count; i++) {
            imagecursor.moveToPosition(i);
            ids[i] = imagecursor.getInt(image_column_index);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            arrPath[i] = imagecursor.getString(dataColumnIndex);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        ClipData.Item item = (ClipData.Item) adapterView.getItemAtPosition(i);
        Toast.makeText(getActivity(), item.toString(), Toast.LENGTH_SHORT).show();

    }

    /**
     * Sends a Google Analytics event on the application's APP_TRACKER with category Button, action
     * Click and the given label. The hosting activity's application must be a
     * PixlarsoftApplication, or the cast throws.
     */
    public void sendEvents(String name) {
        Tracker t = ((PixlarsoftApplication) getActivity().getApplication()).getTracker(
                PixlarsoftApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Button")
                .setAction("Click")
                .setLabel(name)
                .build());
    }
}
