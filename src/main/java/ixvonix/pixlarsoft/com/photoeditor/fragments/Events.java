/*
 * Starts a background Parse query when the view is created, and fills two parallel lists, names
 * and urls, from the results before it gives them to the list adapter. Row positions therefore
 * match list indices, and the tap handler relies on this to look up the event name it sends to
 * EventScreen. Both lists are cleared first, so a recreated view does not append the same events
 * again.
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
import android.widget.ListView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import ixvonix.pixlarsoft.com.photoeditor.R;
import ixvonix.pixlarsoft.com.photoeditor.adapter.EventsAdapter;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.EventScreen;

/**
 * The events of the Parse class "App_data", each with its name and image; a tap opens the event.
 */
public class Events extends Fragment {

    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> urls = new ArrayList<>();
    private ListView list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (ListView) inflater.inflate(R.layout.fragment_events, null);
        names.clear();
        urls.clear();
        ParseQuery.getQuery("App_data").findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> events, ParseException e) {
                // On an error, or once the fragment is no longer attached to an activity, the
                // results are dropped and the list gets no adapter.
                if (e == null && getActivity() != null) {
                    for (ParseObject event : events) {
                        names.add(event.getString("events_name"));
                        urls.add(event.getString("events_image_url"));
                    }
                    list.setAdapter(new EventsAdapter(getActivity(), names, urls));
                }
            }
        });
        // The handler is set before any results arrive; until then the list has no adapter and no
        // rows to tap.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EventScreen.class);
                intent.putExtra("eventname", names.get(position));
                startActivity(intent);
            }
        });
        return list;
    }
}
