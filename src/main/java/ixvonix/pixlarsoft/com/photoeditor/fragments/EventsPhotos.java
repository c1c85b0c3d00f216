/*
 * Shows a grid of image URLs stored on Parse for one event, plus that event's description text.
 * onCreateView reads the event name from the fragment arguments and wires the views. When the
 * network is available it calls getEventsPhotos; otherwise it only reveals the
 * fragment_gallery_gridvw_ll layout. getEventsPhotos starts two independent background queries:
 * one fills arrPath and the grid adapter from the Events class, the other fills the upper text
 * from App_data. The adapter and the click listener share arrPath, so a grid position indexes
 * straight into the list of URLs.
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
import ixvonix.pixlarsoft.com.photoeditor.adapter.EventsUploadGridViewAdapter;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.ShareSuccessActivity;
import ixvonix.pixlarsoft.com.photoeditor.utils.SessionManager;

public class EventsPhotos extends Fragment {

    private File file;
    private GridView grid;
    private EventsUploadGridViewAdapter adapter;
    private LinearLayout fragment_gallery_gridvw_ll;
    /**
     * Filled by the Events query callback in result order, and read by the click listener by grid
     * position.
     */
    private ArrayList<String> arrPath;
    private TextView upeertext;
    private int count;
    private int[] ids;
    private String[] FileNameStrings;
    private String TAG = "EventsPhotos Fragment";
    private SessionManager sessionManager;
    private String EventName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_gallery_gridview_album, null);

        arrPath = new ArrayList<>();
        // Needs an arguments Bundle; without one getArguments() returns null and this call throws.
        // The eventname value filters both Parse queries.
        EventName = getArguments().getString("eventname");
        sessionManager = new SessionManager(getActivity());
        fragment_gallery_gridvw_ll = (LinearLayout) view.findViewById(R.id.fragment_gallery_gridvw_ll);
        upeertext= (TextView) view.findViewById(R.id.fragment_item_gallery_gridvw_album_txtvw);
        grid = (GridView) view.findViewById(R.id.gridvw_gallery_album);
        // Without a connection no query is made, so the grid gets no adapter and the text view
        // stays as laid out.
        if(sessionManager.isNetworkAvailable())
        {
            getEventsPhotos();
        }else {
            fragment_gallery_gridvw_ll.setVisibility(View.VISIBLE);
        }

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position N maps to the N-th URL appended by the Events callback; for example,
                // tapping the third cell opens arrPath.get(2) in ShareSuccessActivity as the
                // intent data Uri.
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
            Log.e(TAG, EventName);
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Events");
            query.whereEqualTo("event_name", EventName); // field has the value.

            // Asynchronous, and the two queries may complete in either order; each callback
            // updates different views.
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> sgNames, com.parse.ParseException e) {
                    if (e == null) {
                        // The adapter is built only after every event_image_url has been appended,
                        // so the grid gets the full list at once; an empty result still sets an
                        // adapter with no cells.
                        for (int i = 0; i < sgNames.size(); i++) {
                            arrPath.add(sgNames.get(i).get("event_image_url").toString());
                            Log.e("urlsparse", arrPath.get(i).toString());
                        }
                        adapter = new EventsUploadGridViewAdapter(getActivity(), arrPath);
                        grid.setAdapter(adapter);
                    }
                }
            });

            ParseQuery<ParseObject> appDataQuery = ParseQuery.getQuery("App_data");
            appDataQuery.whereEqualTo("events_name", EventName); // field has the value.
            appDataQuery.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> appDatafb, com.parse.ParseException e) {
                    // Only the first matching App_data row supplies the description; with no match
                    // the text view is left unchanged.
                    if (e == null && !appDatafb.isEmpty()) {

                        upeertext.setText(appDatafb.get(0).getString("event_description").toString());
                        upeertext.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
