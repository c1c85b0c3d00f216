/*
 * Fills grid cells with images that Picasso loads from a list of strings, one cell per entry. Each
 * cell is a single ImageView kept in a holder attached to the view tag, so recycled cells skip the
 * view lookup. The list field is public and held by reference, so callers can change it and then
 * refresh the grid.
 */
package ixvonix.pixlarsoft.com.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ixvonix.pixlarsoft.com.photoeditor.R;

public class EventsUploadGridViewAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflator;
    public ArrayList<String> mlist;

    /**
     * All three assignments sit inside the try, so an exception from LayoutInflater.from leaves
     * mInflator null after the trace is printed.
     */
    public EventsUploadGridViewAdapter(Context context,ArrayList<String> arraylist) {
        try {
            mContext = context;
            mlist = arraylist;
            mInflator = LayoutInflater.from(mContext);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the string at that index.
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
            convertView = mInflator.inflate(R.layout.item_gallery_imagevw_album, null);
            holder.imgvw = (ImageView) convertView.findViewById(R.id.item_gallery_imagevw_album);
            convertView.setTag(holder);
        } else {
            holder = (Myholder) convertView.getTag();
        }
        // Shows default_image until the load finishes, then scales the picture to cover 150x150
        // pixels and crops the overflow around the center, so every cell gets the same square size
        // whatever the source aspect ratio.
        Picasso.with(mContext).load(mlist.get(position)).placeholder(R.drawable.default_image).resize(150,150).centerCrop().into(holder.imgvw);
        return convertView;
    }

    public class Myholder
    {
        ImageView imgvw;

    }
}
