/*
 * Feeds a list or grid widget with frame choices. setItems copies the caller's ListEntry list into
 * the adapter's own list and asks for a redraw. getView then builds or reuses a row, shows the
 * bitmap AppUtils.getAssetBitmap returns for the "bg" string and the entry's asset name, and marks
 * the row selected when the entry's flag equals "1". Rows are recycled through a ViewHolder stored
 * as the row's tag, so each inflated row looks up its child views only once.
 */
package com.pellaza.photo.editor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fashionbird.anyshape.cropper.R;
import com.pellaza.photo.editor.util.AppUtils;

import java.util.ArrayList;

public class FrameAdapter extends BaseAdapter {
    private ArrayList<ListEntry> items = new ArrayList<ListEntry>();
    private LayoutInflater inflater;

    private Activity activity;

    public FrameAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies into the adapter's own list, so later changes to the passed list show only after
     * setItems is called again. A null argument makes addAll throw after clear has run, which
     * leaves the adapter empty, and notifyDataSetChanged still runs.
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
        // The position doubles as the id, so an entry's id changes whenever the list is replaced
        // with a different order.
        return position;
    }

    public class ViewHolder {
        FrameLayout selectedFrame;
        ImageView maskImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no row is free for reuse, so a new one is inflated and its
        // holder is cached as the tag. Otherwise the holder from that earlier inflation is read
        // back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_frame, null);
            holder = new ViewHolder();

            holder.maskImage = (ImageView) convertView.findViewById(R.id.image_mask);
            holder.selectedFrame = (FrameLayout) convertView.findViewById(R.id.image_selected);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        try {

            Bitmap bmp = AppUtils.getAssetBitmap(activity, "bg", items.get(position).assetName);
            holder.maskImage.setImageBitmap(bmp);

            // Both branches set the state because a recycled row may still carry the selection of
            // the entry it showed before. A null selected value throws here, and the catch leaves
            // that old state in place.
            if (items.get(position).selected.equals("1")) {
                holder.selectedFrame.setSelected(true);
            } else {
                holder.selectedFrame.setSelected(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

}
