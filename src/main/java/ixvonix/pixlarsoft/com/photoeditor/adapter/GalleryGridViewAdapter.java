/*
 * Displays a grid of local image files from an array of paths, using the item_gallery_imageview
 * cell layout. The paths array alone sets the count and supplies each image. Each cell's ImageView
 * lives in a holder on the view tag so reused cells skip the lookup. Picasso decodes every file to
 * a 150x150 center-cropped thumbnail.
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

public class GalleryGridViewAdapter extends BaseAdapter {


    private Context context;
    public String[] filepath;
    private LayoutInflater minflator;
    private String[] filename;

    /**
     * arrpath and arrname are stored by reference, with no check that their lengths match.
     */
    public GalleryGridViewAdapter(Context context, String[] arrpath,String[] arrname) {
        this.context = context;
        this.filepath = arrpath;
        this.filename = arrname;
        try {
            minflator = LayoutInflater.from(context);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return filepath.length;
    }

    @Override
    public Object getItem(int position) {
        // Hands back the position itself; callers wanting the path can read filepath directly,
        // since it is public.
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
            convertView = minflator.inflate(R.layout.item_gallery_imageview, null);
            holder.imgvw = (ImageView) convertView.findViewById(R.id.item_gallery_imagevw);
            convertView.setTag(holder);
        } else {
            holder = (Myholder) convertView.getTag();
        }
         // Wrapping the path in a File makes Picasso read it as a file on the device.
         File file=new File(filepath[position]);
        // default_image shows until decoding finishes; the result is scaled to cover 150x150
        // pixels and cropped at the center.
        Picasso.with(context).load(file).placeholder(R.drawable.default_image).resize(150,150).centerCrop().into(holder.imgvw);
        return convertView;
    }

    public class Myholder
    {
        ImageView imgvw;
    }
}
