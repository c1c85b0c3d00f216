/*
 * Binds two parallel string lists to rows, each row showing a name and an image fetched from the
 * URL at the same index. getCount follows the name list, so getView reads both lists at one
 * position and the URL list needs at least as many entries. Rows are recycled through a holder
 * stored in the view tag, and Picasso loads each image into the holder's ImageView.
 */
package ixvonix.pixlarsoft.com.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ixvonix.pixlarsoft.com.photoeditor.R;

public class EventsAdapter extends BaseAdapter{
    private Context mcontext;
    private ArrayList<String> mlist;
    private ArrayList<String> mUrlist;
    private LayoutInflater inflator;

    /**
     * Both lists are stored by reference, so entries the caller adds appear once the adapter is
     * told the data changed.
     */
    public EventsAdapter(Context context, ArrayList<String> mNamelist, ArrayList<String> mUrllist) {
        mcontext = context;
        mlist = mNamelist;
        mUrlist = mUrllist;
        try {
            // If this throws, the trace is printed and inflator stays null.
            inflator = LayoutInflater.from(mcontext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the name, so getItem(3) yields the Integer 3.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Myholder holder;
        if (convertView == null) {
            holder = new Myholder();
            // Only a fresh row pays for inflation and the two findViewById lookups; the holder in
            // the tag lets recycled rows skip both.
            convertView = inflator.inflate(R.layout.item_fragment_events_imagevw, null);
            holder.imgvw = (ImageView) convertView.findViewById(R.id.item_events_imgvw);
            holder.txtview = (TextView) convertView.findViewById(R.id.item_events_nametext);
            convertView.setTag(holder);
        } else {
            holder = (Myholder) convertView.getTag();
        }
        holder.txtview.setText(mlist.get(position).toString());
        // fit() waits until the ImageView is measured and scales the download to its bounds;
        // because Picasso ties the request to that view, a recycled row's earlier load is replaced
        // rather than landing on the new position.
        Picasso.with(mcontext).load(mUrlist.get(position)).fit().into(holder.imgvw);
        return convertView;
    }

    public class Myholder {
        ImageView imgvw;
        TextView txtview;
    }
}
