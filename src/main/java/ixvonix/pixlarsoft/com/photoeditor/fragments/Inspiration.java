/*
 * Shows a list of image URLs read from the Parse Inspiration class. onCreateView inflates the
 * layout and creates mlist, the SessionManager and the linearifnotnetwork layout.
 * onActivityCreated runs after it and relies on those fields. With a connection it hides that
 * layout and calls updateData, whose background query appends each record's Url to mlist and then
 * sets a new InspirationAdapter. Without a connection it shows the layout and a toast.
 */
package ixvonix.pixlarsoft.com.photoeditor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import ixvonix.pixlarsoft.com.photoeditor.R;
import ixvonix.pixlarsoft.com.photoeditor.adapter.InspirationAdapter;
import ixvonix.pixlarsoft.com.photoeditor.utils.SessionManager;

public class Inspiration extends ListFragment {

    private InspirationAdapter madapter;
    private String TAG="InspirationFragment";
    private ArrayList<String> mlist;
    private SessionManager sessionManager;
    private LinearLayout linearifnotnetwork;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // sessionManager and linearifnotnetwork are already set here, because onCreateView runs
        // before onActivityCreated.
        super.onActivityCreated(savedInstanceState);

        if(sessionManager.isNetworkAvailable()){
            linearifnotnetwork.setVisibility(View.GONE);
            updateData();
        }
        else {
            linearifnotnetwork.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void updateData() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Inspiration");
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> sgNames, com.parse.ParseException e) {
                    if (e == null) {
                        // Each record's Url is appended in result order, and mlist.get(i) logs the
                        // entry at the same index.
                        for (int i = 0; i < sgNames.size(); i++) {
                            mlist.add(sgNames.get(i).get("Url").toString());
                            Log.e("urlsparse", mlist.get(i).toString());
                        }
                        madapter = new InspirationAdapter(getActivity(),mlist);
                        // Replaces any earlier list adapter; an empty result sets an adapter with
                        // no rows.
                        setListAdapter(madapter);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_inspiration, null);
        mlist = new ArrayList<>();
        sessionManager=new SessionManager(getActivity());
        linearifnotnetwork = (LinearLayout) v.findViewById(R.id.fragment_inpiration_ll);

        return v;
    }

}
