/*
 * Feeds a list or grid widget with thumbnails. setItems copies the given ListEntry list and asks
 * for a redraw. getView inflates or reuses a row and shows the bitmap AppUtils.getAssetBitmap
 * returns for the "frame" string and the entry's asset name. Unlike FrameAdapter, it never reads
 * the selected flag. Rows are recycled through a ViewHolder kept as the row's tag, so the image
 * view is looked up once per inflated row.
 */
package com.pellaza.photo.editor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fashionbird.anyshape.cropper.R;
import com.pellaza.photo.editor.util.AppUtils;

import java.util.ArrayList;

public class ThumbAdapter extends BaseAdapter {
    private ArrayList<ListEntry> items = new ArrayList<ListEntry>();
    private LayoutInflater inflater;
    private Activity activity;

    public ThumbAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * A null argument makes addAll throw after clear, which leaves the adapter empty;
     * notifyDataSetChanged still runs.
     */
    public void setItems(ArrayList<ListEntry> items) {
        try {
            this.items.clear();
            this.items.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public ListEntry getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        private ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means nothing can be reused, so a row is inflated and its holder is
        // stored as the tag for later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_my_img, null);
            holder = new ViewHolder();

            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        try {
            // If loading throws, setImageBitmap is skipped, so a recycled row keeps the thumbnail
            // of the entry it showed before.
            Bitmap bmp = AppUtils.getAssetBitmap(activity, "frame", items.get(position).assetName);
            holder.image.setImageBitmap(bmp);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
