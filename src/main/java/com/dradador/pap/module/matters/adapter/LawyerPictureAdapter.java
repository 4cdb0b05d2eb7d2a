/*
 * Adapter for a horizontal list of photos in which the "add" tile, marked by a non-zero
 * resourceId, stays last. addPhoto inserts each new photo just before that tile and redraws.
 * getView sizes every cell from the list view's inner height and shows either the tile's drawable
 * or the photo's bitmap.
 */
package com.dradador.pap.module.matters.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradador.pap.R;
import com.dradador.pap.module.matters.bean.PictureBean;
import com.dradador.pap.widget.horizontallistview.HorizontalListView;

import java.io.File;
import java.util.ArrayList;

/**
 * 一行证件照片：已选照片在前，“添加”格子在最后；每格高为列表高度，宽高比 5:4
 */
public class LawyerPictureAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<PictureBean> list;
    /**
     * Kept only to read its measured height and padding when sizing cells.
     */
    private final HorizontalListView listView;

    public LawyerPictureAdapter(Context context, ArrayList<PictureBean> list, HorizontalListView listView) {
        this.context = context;
        // The caller's list is held by reference, so the caller and the adapter edit the same
        // list.
        this.list = list;
        this.listView = listView;
    }

    /**
     * 把压缩好的照片加在“添加”格子 addTile 之前（没有该格子时加在最后）
     */
    public void addPhoto(File file, Bitmap bitmap, PictureBean addTile) {
        PictureBean photo = new PictureBean();
        photo.setFile(file);
        photo.setBitmap(bitmap);
        // PictureBean does not override equals, so indexOf finds addTile by identity. With [A,
        // add] the index is 1, giving [A, photo, add]. If addTile is absent, the index is -1 and
        // the photo is appended.
        int index = list.indexOf(addTile);
        list.add(index < 0 ? list.size() : index, photo);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PictureBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lawyer_picture_item, parent, false);
        }
        // Inner height, meaning height minus top and bottom padding.
        int height = listView.getHeight() - listView.getPaddingTop() - listView.getPaddingBottom();
        // Before the list is laid out its height is 0, so the cell keeps its inflated size until a
        // later redraw.
        if (height > 0) {
            // Width is height × 5 / 4 in integer maths, so a height of 160 gives 200 by 160.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(height * 5 / 4, height));
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.img_picture);
        PictureBean bean = getItem(position);
        // A non-zero resourceId marks the add tile. Setting the image in both branches resets
        // recycled cells.
        if (bean.getResourceId() != 0) {
            image.setImageResource(bean.getResourceId());
        } else {
            image.setImageBitmap(bean.getBitmap());
        }
        return convertView;
    }
}
