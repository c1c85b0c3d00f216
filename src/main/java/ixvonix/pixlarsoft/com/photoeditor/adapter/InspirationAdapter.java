/*
 * Fills an adapter view with images downloaded from a list of URL strings, one entry per cell.
 * getView reuses cells through a holder in the view tag and asks Picasso to load the string at the
 * current position. fit() makes each load wait for the ImageView's measured size, so images follow
 * the cell layout rather than a fixed pixel size.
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

public class InspirationAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflator;
    private ArrayList<String> mlist;

    /**
     * The list is kept by reference, and getCount reads its size on every call.
     */
    public InspirationAdapter(Context context, ArrayList<String> arrlist) {
        mContext = context;
        mlist = arrlist;
        try {
            // A failure here is printed and leaves mInflator null.
            mInflator = LayoutInflater.from(mContext);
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
        // Returns the position, not the URL string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyHolder holder;
        if (convertView == null) {
            holder = new MyHolder();
            convertView = mInflator.inflate(R.layout.item_fragment_inspiration, null);
            holder.imgvw = (ImageView) convertView.findViewById(R.id.item_inpriration_imgvw);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        // Picasso.with returns a shared singleton, so keeping it in a local creates no new
        // instance.
        Picasso pic=Picasso.with(mContext);
        // The request is tied to holder.imgvw, so when the cell is recycled for a new position the
        // earlier download no longer fills it.
        pic.load(mlist.get(position).toString()).fit().into(holder.imgvw);
        return convertView;
    }

    public class MyHolder {
        ImageView imgvw;
    }
}
