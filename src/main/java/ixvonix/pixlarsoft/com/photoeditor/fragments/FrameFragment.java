/*
 * Shows a fixed set of frame drawables in a grid. A tap starts MainActivity with the hosting
 * activity's photo URI and the extra "from" set to 1. The request goes through the activity, so
 * the result comes back to FrameScreen.onActivityResult rather than to this fragment.
 */
package ixvonix.pixlarsoft.com.photoeditor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import ixvonix.pixlarsoft.com.photoeditor.MainActivity;
import ixvonix.pixlarsoft.com.photoeditor.R;
import ixvonix.pixlarsoft.com.photoeditor.adapter.FramesGridViewAdapter;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.FrameScreen;

/**
 * The frame page of the frames screen: a tap opens the editor in frame mode on the screen's photo.
 */
public class FrameFragment extends Fragment {

    /**
     * Resource ids in grid order; the adapter gets this same array.
     */
    private static final int[] FRAMES = {
            R.drawable.f_goodnight1, R.drawable.f_hearts1, R.drawable.f_love1, R.drawable.f_kiss1,
            R.drawable.frame_menyou1, R.drawable.f_keepkalm1};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_gallery_gridview_album, null);
        GridView grid = (GridView) view.findViewById(R.id.gridvw_gallery_album);
        grid.setAdapter(new FramesGridViewAdapter(getActivity(), FRAMES));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setData(getActivity().getIntent().getData());
                intent.putExtra("from", 1);
                // REQUEST_FRAME is both the request code here and the result code FrameScreen
                // looks for.
                getActivity().startActivityForResult(intent, FrameScreen.REQUEST_FRAME);
            }
        });
        return view;
    }
}
