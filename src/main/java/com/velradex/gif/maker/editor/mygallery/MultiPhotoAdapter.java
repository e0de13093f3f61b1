/*
 * Recycler adapter that shows the photos of the current album as a grid of thumbnails and reports
 * taps on them. The album list, the current album and the selection live in BaseSelectionAdapter,
 * and this class reads them through getCurrentAlbumPhotos, getSelectedCount and selectedItems.
 * Each bind loads a thumbnail with Glide and tints the cell background with the theme accent when
 * the photo has a selection order. The tap is passed to the click listener together with that
 * order.
 */
package com.velradex.gif.maker.editor.mygallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.velradex.gif.maker.editor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class MultiPhotoAdapter extends BaseSelectionAdapter<RecyclerView.ViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	private OnPhotoSelectListener clickListener = null;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((PhotoViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createHolder(viewGroup, viewType);
	}

	MultiPhotoAdapter(Context context, List<Album> albums) {
		// albums is the inherited field that getItemCount checks before asking for the current
		// album.
		this.albums = albums;

		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public PhotoViewHolder createHolder(ViewGroup viewGroup, int i) {
		View photoView = inflater.inflate(R.layout.item_multi_photo, viewGroup,
				false);

		return new PhotoViewHolder(photoView);

	}

	public void bindHolder(PhotoViewHolder holder, final int position) {

		final Photo photo = getCurrentAlbumPhotos().get(position);

		// Loads straight from the file path, cropped to fill the cell, with a 10% thumbnail shown
		// first; both Glide caches are bypassed, so every bind reads the file again.
		Glide.with(context).load(new File(photo.getPath())).centerCrop().thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true).placeholder(R.drawable.ic_photo_black_48dp)
				.error(R.drawable.ic_broken_image_black_48dp).into(holder.photoView);

		final int selectionOrder = photo.getSelectionOrder();
		// A fresh drawable is fetched on every bind, and mutated so that its tint is its own, not
		// shared with the other copies of the resource. A recycled view never keeps the tint from
		// an earlier selected photo.
		Drawable layer = context.getResources()
				.getDrawable(R.drawable.vfvf).mutate();
		// A selection order above zero marks the photo as selected; zero or below leaves the
		// background untinted.
		if (selectionOrder > 0) {
			layer.setColorFilter(new PorterDuffColorFilter(getAccentColor(),
					PorterDuff.Mode.MULTIPLY));
		}

		holder.photoView.setBackgroundDrawable(layer);
		holder.photoView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (clickListener != null) {
					// selectionOrder and position are the values at bind time, so a listener that
					// changes the selection must notify the adapter for cells to rebind with fresh
					// values.
					clickListener.onPhotoSelected(position, photo,
							getSelectedCount(), selectionOrder);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// An empty album list gives zero rows without consulting the current album.
		return albums.size() == 0 ? 0 : getCurrentAlbumPhotos().size();
	}

	public ArrayList<String> getSelectedPaths() {
		// Presized to the selection count; paths come out in the iteration order of selectedItems.
		ArrayList<String> paths = new ArrayList<>(getSelectedCount());
		for (SelectedItem item : selectedItems) {
			paths.add(item.getPath());
		}
		return paths;
	}

	private int getAccentColor() {
		TypedValue typedValue = new TypedValue();
		// Reads colorAccent through the context's styled attributes; if it does not resolve,
		// getColor returns the default 0, and the TypedArray is recycled before returning.
		TypedArray a = context.obtainStyledAttributes(typedValue.data,
				new int[] { R.attr.colorAccent });
		int color = a.getColor(0, 0);
		a.recycle();
		return color;
	}

	void setSelectionListener(OnPhotoItemListener listener) {

	}

	void setClickListener(OnPhotoSelectListener listener) {
		this.clickListener = listener;
	}

	class PhotoViewHolder extends RecyclerView.ViewHolder {

		private ImageView photoView;

		PhotoViewHolder(View itemView) {
			super(itemView);

			photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
		}
	}
}
