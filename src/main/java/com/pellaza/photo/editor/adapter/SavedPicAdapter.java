/*
 * Shows saved pictures in a list or grid. setItems copies the given SavedPic list and asks for a
 * redraw. getView decodes each entry's file path into a bitmap for the row's image view. Each
 * image view carries its SavedPic as its tag together with the one click listener passed to the
 * constructor, so that listener can read the tapped picture from the clicked view's tag. Rows are
 * recycled through a ViewHolder kept as the row's tag.
 */
package com.pellaza.photo.editor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fashionbird.anyshape.cropper.R;

import java.util.ArrayList;

public class SavedPicAdapter extends BaseAdapter {

    private ArrayList<SavedPic> items = new ArrayList<SavedPic>();
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public SavedPicAdapter(Activity activity, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null argument makes addAll throw after clear, which leaves the adapter empty;
     * notifyDataSetChanged runs in either case.
     */
    public void setItems(ArrayList<SavedPic> items) {
        try {
            this.items.clear();
            this.items.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public SavedPic getItem(int position) {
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

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_my_saved_pic, null);
            holder = new ViewHolder();

            holder.image = (ImageView) convertView.findViewById(R.id.image_saved);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        try {
            // The tag is replaced on every bind, because a recycled image view would otherwise
            // still point at the entry it showed before.
            holder.image.setTag(items.get(position));

            // decodeFile reads the full file on the calling thread each time the row is bound. It
            // returns null for a missing or undecodable file, which leaves the image view empty.
            Bitmap bmp = BitmapFactory.decodeFile(items.get(position).path);
            holder.image.setImageBitmap(bmp);
            holder.image.setOnClickListener(clickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

}
