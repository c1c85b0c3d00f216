/*
 * Shows a grid of frame images given as an array of drawable resource IDs, one cell per ID. Cells
 * are inflated once and reused through a holder in the view tag. Each bind sets the image directly
 * from resources, without Picasso.
 */
package ixvonix.pixlarsoft.com.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ixvonix.pixlarsoft.com.photoeditor.R;

public class FramesGridViewAdapter extends BaseAdapter {
    /**
     * Public and held by reference; getCount reads its length afresh each time.
     */
    public int[] arrpath;
    private LayoutInflater mInflator;
    private Context mContext;

    public FramesGridViewAdapter(Context context, int arrlist[]) {
        mContext = context;
        arrpath = arrlist;
        // No try block surrounds this call, so a failure surfaces in the constructor itself.
        mInflator = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrpath.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the resource ID at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflator.inflate(R.layout.item_imgvw_frames, null);
            holder.imgvw = (ImageView) convertView.findViewById(R.id.item_frames_imagevw);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // setImageResource decodes on the UI thread at every bind, and each entry must be a valid
        // drawable ID or this throws Resources.NotFoundException.
        holder.imgvw.setImageResource(arrpath[position]);
        return convertView;
    }

    public class ViewHolder {
        ImageView imgvw;
    }
}
