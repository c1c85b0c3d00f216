/*
 * Shows the current user's uploaded images for one event in a grid, plus the event description.
 * onCreateView reads the event name from the arguments and wires the views. With a connection it
 * starts two independent lookups. getEventsPhotos fills arrPath and the grid adapter from Events
 * rows that match both the event name and the session's email. getuppertext fills the upper text
 * from App_data. A grid tap opens the URL at the tapped position in ShareSuccessActivity. Without
 * a connection the method only reveals fragment_gallery_gridvw_ll.
 */
package ixvonix.pixlarsoft.com.photoeditor.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ixvonix.pixlarsoft.com.photoeditor.R;
import ixvonix.pixlarsoft.com.photoeditor.adapter.MyUploadsGridViewAdapter;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.ShareSuccessActivity;
import ixvonix.pixlarsoft.com.photoeditor.utils.SessionManager;

public class MyUploads extends Fragment {
    private File file;
    private GridView grid;
    private MyUploadsGridViewAdapter adapter;
    private LinearLayout fragment_gallery_gridvw_ll;
    private ArrayList<String> arrPath;
    private TextView upeertext;
    private int count;
    private int[] ids;
    private String TAG = "MyUploads Fragment";
    private SessionManager sessionManager;
    private String EventName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_gallery_gridview_album, null);

        arrPath = new ArrayList<>();
        sessionManager=new SessionManager(getActivity());
        // Needs an arguments Bundle; without one getArguments() returns null and this call throws.
        EventName = getArguments().getString("eventname");
        fragment_gallery_gridvw_ll = (LinearLayout) view.findViewById(R.id.fragment_gallery_gridvw_ll);
        upeertext= (TextView) view.findViewById(R.id.fragment_item_gallery_gridvw_album_txtvw);
        grid = (GridView) view.findViewById(R.id.gridvw_gallery_album);

        // Both lookups are asynchronous and may finish in either order; each one updates different
        // views.
        if(sessionManager.isNetworkAvailable()){
            getEventsPhotos();
            getuppertext();
        }else {
            fragment_gallery_gridvw_ll.setVisibility(View.VISIBLE);
        }

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position N is the N-th URL appended by the Events callback, so grid cells and
                // arrPath entries line up.
                String ImagePath = arrPath.get(position).toString();
                Intent mIntent = new Intent(getActivity(),ShareSuccessActivity.class);
                mIntent.setData(Uri.parse(ImagePath));
                startActivity(mIntent);

            }
        });

        return view;
    }

    public void getEventsPhotos() {

        try {

            ParseQuery<ParseObject> query = ParseQuery.getQuery("Events");
            query.whereEqualTo("event_name", EventName); // field has the value.
            // Narrows the event's rows to those whose UserEmailId equals the email stored in the
            // session.
            query.whereEqualTo("UserEmailId",sessionManager.getKey_UserEmailid());
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> sgNames, com.parse.ParseException e) {
                    if (e == null) {
                        // Every event_image_url is appended in result order before the adapter is
                        // built, so the grid gets the full list at once; an empty result gives an
                        // adapter with no cells.
                        for (int i = 0; i < sgNames.size(); i++) {
                            arrPath.add(sgNames.get(i).get("event_image_url").toString());
                            Log.e("urlsparse", arrPath.get(i).toString());
                        }
                        adapter = new MyUploadsGridViewAdapter(getActivity(), arrPath);
                        grid.setAdapter(adapter);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getuppertext() {

        // The new thread only issues the query; findInBackground returns at once, and the
        // description arrives later through the callback.
        Thread uppertext=new Thread(new Runnable() {
            @Override
            public void run() {
                ParseQuery<ParseObject> appDataQuery = ParseQuery.getQuery("App_data");
                appDataQuery.whereEqualTo("events_name", EventName); // field has the value.
                appDataQuery.findInBackground(new FindCallback<ParseObject>() {
                    public void done(List<ParseObject> appDatafb, com.parse.ParseException e) {
                        // Uses only the first matching App_data row; with no match the text view
                        // keeps its layout state.
                        if (e == null && !appDatafb.isEmpty()) {

                            upeertext.setText(appDatafb.get(0).getString("event_description").toString());
                            Log.e(TAG,appDatafb.get(0).toString());
                            upeertext.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        uppertext.start();
    }

}
