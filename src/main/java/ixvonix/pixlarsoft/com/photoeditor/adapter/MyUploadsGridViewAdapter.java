/*
 * Shows images as square grid thumbnails from a list of strings handed to Picasso. It reuses the
 * gallery cell layout, keeps each cell's ImageView in a holder on the view tag, and shows
 * default_image until each load completes. The list is held by reference, so the caller can add
 * entries and then refresh the grid.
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

public class MyUploadsGridViewAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflator;
    private ArrayList<String> mlist;

    /**
     * Every assignment sits in the try, so an exception from LayoutInflater.from leaves mInflator
     * null after the trace is printed.
     */
    public MyUploadsGridViewAdapter(Context context,ArrayList<String> mlist1) {
        try {
            mContext = context;
            mlist = mlist1;
            mInflator = LayoutInflater.from(mContext);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // A null list throws here; an empty one gives an empty grid.
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer rather than the image string.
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
            convertView = mInflator.inflate(R.layout.item_gallery_imageview, null);
            holder.imgvw = (ImageView) convertView.findViewById(R.id.item_gallery_imagevw);
            convertView.setTag(holder);
        } else {
            holder = (Myholder) convertView.getTag();
        }
         // Each string goes to Picasso's load(String), and the result is scaled to cover 150x150
         // pixels with the center kept, so thumbnails come out uniform whatever the original size.
         Picasso.with(mContext).load(mlist.get(position)).placeholder(R.drawable.default_image).resize(150,150).centerCrop().into(holder.imgvw);
        return convertView;
    }

    public class Myholder
    {
        ImageView imgvw;

    }
}
