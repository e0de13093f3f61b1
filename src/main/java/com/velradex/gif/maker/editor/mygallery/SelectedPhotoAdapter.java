/*
 * Recycler adapter for the strip of photos already chosen, where any tap on an item asks for its
 * removal. It binds SelectedItem entries from the list it was given and loads each thumbnail with
 * Glide. Taps on the image, the delete view and the select box all go to one removal listener. The
 * list is held by reference, so the caller changes it and then notifies the adapter.
 */
package com.velradex.gif.maker.editor.mygallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.velradex.gif.maker.editor.R;

import java.io.File;
import java.util.List;

public class SelectedPhotoAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list itself, not a copy; the adapter never changes it.
     */
    List<SelectedItem> items;
    private Context context;
    private LayoutInflater inflater;
    private OnSelectedItemRemovedListener selectionListener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SelectedPhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public SelectedPhotoAdapter(Context context, List<SelectedItem> photos) {
        items = photos;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public SelectedPhotoViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = inflater.inflate(R.layout.item_selected_photo, viewGroup, false);

        return new SelectedPhotoViewHolder(itemView);
    }

    public void bindHolder(SelectedPhotoViewHolder holder, final int position) {
        final SelectedItem item = items.get(position);

        // Cropped to fill, with a 10% thumbnail first and both Glide caches bypassed, so every
        // bind reads the file again.
        Glide.with(context).load(new File(item.getPath())).centerCrop().thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).placeholder(R.drawable.ic_photo_black_48dp)
                .error(R.drawable.ic_broken_image_black_48dp).into(holder.photoView);
        // All three views are reset to unselected on every bind, so a recycled holder never shows
        // a selected state left over from its earlier item.
        holder.deleteButton.setSelected(false);
        holder.photoView.setSelected(false);
        holder.selectBox.setSelected(false);
        // The image, delete view and select box all report the same position and item; position is
        // fixed at bind time, so after a removal the adapter must be notified for later rows to
        // report their new positions.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectionListener!=null) {
                    selectionListener.onSelectedItemRemoved(position, item);
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectionListener!=null) {
                    selectionListener.onSelectedItemRemoved(position, item);
                }
            }
        });

        holder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectionListener!=null) {
                    selectionListener.onSelectedItemRemoved(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemListener(OnSelectedPhotosChangedListener listener) {

    }

    /**
     * Passing null silences removal reports, since each click checks for a listener first.
     */
    public void setSelectionListener(OnSelectedItemRemovedListener listener) {
        selectionListener = listener;
    }


    /**
     * Static, so a holder keeps no reference to the adapter; bindHolder reads its private views
     * directly because both sit in the same outer class.
     */
    static class SelectedPhotoViewHolder extends  RecyclerView.ViewHolder {

        private ImageView photoView;
        private View deleteButton;
        private RelativeLayout selectBox;

        public SelectedPhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            deleteButton = itemView.findViewById(R.id.v_del);
            selectBox = (RelativeLayout)itemView.findViewById(R.id.selectpic);
        }
    }
}
