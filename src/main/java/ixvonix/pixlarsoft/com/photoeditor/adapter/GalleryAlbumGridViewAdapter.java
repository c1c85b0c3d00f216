/*
 * Shows local image files as square grid thumbnails, taking one file path per cell from a string
 * array. getView builds a File from the path at the requested position and hands it to Picasso,
 * which shows default_image while decoding. Recycled cells reuse their ImageView through a holder
 * kept in the view tag.
 */
package ixvonix.pixlarsoft.com.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import ixvonix.pixlarsoft.com.photoeditor.R;

public class GalleryAlbumGridViewAdapter extends BaseAdapter {

    private Context context;
    public String[] filepath;
    private LayoutInflater minflator;
    private String[] filename;

    /**
     * The array is stored by reference; getCount uses its length, so a null array fails on the
     * first count.
     */
    public GalleryAlbumGridViewAdapter(Context context, String arrpath[]) {
        this.context = context;
        this.filepath = arrpath;
        try {
            minflator = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return filepath.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index as an Integer rather than the path.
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
            convertView = minflator.inflate(R.layout.item_gallery_imagevw_album, null);
            holder.imgvw = (ImageView) convertView.findViewById(R.id.item_gallery_imagevw_album);
            convertView.setTag(holder);
        } else {
            holder = (Myholder) convertView.getTag();
        }
        // Wrapping the path in a File makes Picasso read it as a file on the device.
        File file = new File(filepath[position]);
        // resize(150, 150) with centerCrop scales the decoded picture to cover a 150x150 pixel
        // square and trims the overflow around the center, keeping memory per cell small for large
        // photos.
        Picasso.with(context).load(file).placeholder(R.drawable.default_image).resize(150, 150).centerCrop().into(holder.imgvw);
        return convertView;
    }

    public class Myholder {
        ImageView imgvw;

    }
}
