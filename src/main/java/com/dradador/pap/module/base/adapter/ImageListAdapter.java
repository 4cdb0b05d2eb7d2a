/*
 * Feeds a horizontal list with round-cornered thumbnails for a list of image URIs, each row
 * carrying a delete badge that can be shown per position. Thumbnails are decoded on first display,
 * at a size taken from the list's measured height. They are kept in a cache shared by every
 * instance, so dropImageCache recycles bitmaps for all adapters. Tapping a badge removes that URI,
 * renumbers the position-keyed marks and hides the list once it is empty.
 */
package com.dradador.pap.module.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradador.pap.R;
import com.dradador.pap.common.utils.DensityUtil;
import com.dradador.pap.common.utils.ImageUtil;
import com.dradador.pap.widget.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ImageListAdapter extends BaseAdapter {

	/**
	 * Static, so one cache serves every adapter; because sizeOf is not overridden, each bitmap
	 * counts as 1, making maxMemory/8 an entry limit (a 256 MB heap allows 33554432 entries).
	 */
	private static final LruCache<Uri, Bitmap> mImageCache;

	/**
	 * -1 means not yet measured; any other stored value, even 0 or negative, is kept.
	 */
	private int mMeasuredImageWidth = -1;

	private Context context;
	private HorizontalListView mlistview;

	private final List<Uri> mDataSource;
	/**
	 * Marks are keyed by list position, not by URI, so they must be renumbered whenever an item is
	 * removed.
	 */
	private final SparseBooleanArray mDeleteMark;

	static {
		final long maxMemory = Runtime.getRuntime().maxMemory();
		mImageCache = new LruCache<Uri, Bitmap>((int) (maxMemory / 8));
	}

	public ImageListAdapter(Context context, HorizontalListView listview) {
		this.context = context;
		this.mlistview = listview;
		mDataSource = new ArrayList<Uri>(4);
		mDeleteMark = new SparseBooleanArray(4);
	}

	@Override
	public int getCount() {
		return mDataSource.size();
	}

	@Override
	public Uri getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final void setImageUris(Collection<Uri> imageUris) {
		// A null collection leaves the current list untouched; unlike addImageUri, duplicates in
		// the collection are kept.
		if (imageUris != null) {
			mDataSource.clear();
			mDataSource.addAll(imageUris);
			notifyDataSetChanged();
		}
	}

	public final void addImageUri(Uri uri) {
		if (!mDataSource.contains(uri)) {
			mDataSource.add(uri);
			notifyDataSetChanged();
		}
	}

	public final List<Uri> dumpImageUris() {
		// Callers get a copy or an immutable empty list, so changing the result never reaches the
		// adapter.
		return mDataSource.isEmpty() ? Collections.<Uri>emptyList() : new ArrayList<Uri>(mDataSource);
	}

	public final void drainImageUris() {
		mDataSource.clear();
		dropImageCache();
		notifyDataSetChanged();
	}

	public final void showDeleteMark(int position) {
		mDeleteMark.put(position, true);
	}

	public final void hideDeleteMark(int position) {
		mDeleteMark.delete(position);
	}

	/**
	 * Drops the mark at removedPosition and moves every higher mark down by one, so marks {0,2,3}
	 * with 2 removed become {0,2}.
	 */
	private void shiftDeleteMarks(int removedPosition) {
		SparseBooleanArray shifted = new SparseBooleanArray(mDeleteMark.size());
		for (int i = 0; i < mDeleteMark.size(); i++) {
			int key = mDeleteMark.keyAt(i);
			if (key != removedPosition) {
				shifted.put(key > removedPosition ? key - 1 : key, mDeleteMark.valueAt(i));
			}
		}
		mDeleteMark.clear();
		for (int i = 0; i < shifted.size(); i++) {
			mDeleteMark.put(shifted.keyAt(i), shifted.valueAt(i));
		}
	}

	public final boolean isShowDeleteMark(int position) {
		Boolean result = mDeleteMark.get(position);
		return result != null ? result.booleanValue() : false;
	}

	public final void dropImageCache() {
		// Iterates over a snapshot copy while recycling, then evicts everything, including bitmaps
		// cached by other adapters.
		Map<Uri, Bitmap> snapshot = mImageCache.snapshot();
		for (Map.Entry<Uri, Bitmap> entry : snapshot.entrySet()) {
			Bitmap bmp = entry.getValue();
			if (!bmp.isRecycled()) bmp.recycle();
		}
		mImageCache.evictAll();
	}

	private Bitmap bitmapFromCache(Uri imageUri) {
		return mImageCache.get(imageUri);
	}

	private Bitmap bitmapForUri(Uri imageUri) {
		Bitmap bitmap = bitmapFromCache(imageUri);
		if (bitmap == null) {
			// On a miss, the thumbnail is requested at the preferred width in both dimensions,
			// given 3dp rounded corners and cached under its URI.
			bitmap = ImageUtil.getImageThumbnail(imageUri, preferedImageWidth(), preferedImageWidth());
			bitmap = ImageUtil.toRoundCorner(bitmap, DensityUtil.dip2px(context, 3.0F));
			mImageCache.put(imageUri, bitmap);
		}
		return bitmap;
	}

	/**
	 * Holds the row's two image views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		ImageView delete;
		ImageView img;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.matter_declare_selected_item, null);

			holder.delete = (ImageView) convertView.findViewById(R.id.img_delete);
			holder.img = (ImageView) convertView.findViewById(R.id.img_selected);
			convertView.setTag(holder);
		}

		Bitmap bmp = bitmapForUri(getItem(position));
		holder.img.setImageBitmap(bmp);

		if (isShowDeleteMark(position)) {
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setVisibility(View.GONE);
		}

		// The listener captures this binding's position and is replaced on each rebind.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideDeleteMark(position);
				// Marks are renumbered before the item is removed, so badges stay on the same
				// images after the list shrinks.
				shiftDeleteMarks(position);
				mDataSource.remove(position);
				// 当没有图片的时候隐藏列表
				if (mDataSource.size() == 0) {
					mlistview.setVisibility(View.GONE);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	// 以列表高度减去上下内边距作为图片宽度，测量结果无效时取100
	private int preferedImageWidth() {
		// Measured once: a height of 120 with padding of 10 top and bottom gives 100; if called
		// before layout, the result is 0 or less and 100 is used from then on.
		if (mMeasuredImageWidth == -1) {
			int imageHeight = mlistview.getMeasuredHeight();
			imageHeight -= mlistview.getPaddingTop() + mlistview.getPaddingBottom();
			mMeasuredImageWidth = imageHeight;
		}
		return mMeasuredImageWidth > 0 ? mMeasuredImageWidth : 100;
	}
}
