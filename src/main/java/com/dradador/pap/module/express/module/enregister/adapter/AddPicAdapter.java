/*
 * Backs a grid of photo items. getView reuses rows, draws the placeholder resource for the add
 * cell, and draws a downscaled bitmap for every other item. The add cell is recognised by text
 * equality with the resource id, so callers must insert exactly that string.
 */
package com.dradador.pap.module.express.module.enregister.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradador.pap.R;

import java.util.List;

/**
 * 寄件照片格子：每项是照片文件路径，或"添加图片"占位（String.valueOf(R.drawable.img_add_pic)）。
 * 列表由调用方持有并修改，改后调用 notifyDataSetChanged；项的id即其位置。
 */
public class AddPicAdapter extends BaseAdapter {

    /** 缩略图的目标边长（像素） */
    private static final int THUMB_SIZE = 200;

    private final Context context;
    private final List<String> images;
    /**
     * Holds the resource id written as text. Any item equal to it, even a file path, is drawn as
     * the placeholder.
     */
    private final String placeholder = String.valueOf(R.drawable.img_add_pic);

    public AddPicAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public String getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row layout params from the grid
            // without adding it to the grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_pic, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_add_pic);
        String item = images.get(position);
        if (placeholder.equals(item)) {
            image.setImageResource(R.drawable.img_add_pic);
        } else {
            // The file is decoded again on every getView call, because nothing here caches
            // bitmaps.
            image.setImageBitmap(thumbnail(item));
        }
        return convertView;
    }

    /** 按比例缩小解码，避免整张照片进内存 */
    private static Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both halved sides stay at least 200. For a 1600x1200 photo:
        // sample 1 passes (800, 600), sample 2 passes (400, 300), and sample 4 stops because
        // 1200/8 = 150. Decoding then uses 4, which gives about 400x300.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
