/*
 * Binds a list of effect preview bitmaps to RecyclerView rows, one image per item, and reports
 * taps back to the hosting context. Each row inflates the color_effects layout, and
 * ColorViewHolder finds its effect ImageView once. onBindViewHolder then fills that view with the
 * bitmap at that position, drawn over the app background color. A tap casts the adapter's context
 * to ColorEffectListener and passes the bound position, so the context given to the constructor
 * must implement that interface or the tap throws ClassCastException.
 */
package com.velradex.gif.maker.editor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velradex.gif.maker.editor.R;

import java.util.ArrayList;

public class ColorEffectAdapter extends RecyclerView.Adapter<ColorEffectAdapter.ColorViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private int layoutResId;
    private ArrayList<Bitmap> bitmaps;

    public ColorEffectAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = R.layout.color_effects;
    }

    @Override
    public ColorEffectAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the item's root are not
        // applied against the RecyclerView.
        View view = inflater.inflate(this.layoutResId, null);
        ColorViewHolder holder = new ColorViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {
        holder.imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color));
        holder.imageView.setImageBitmap(bitmaps.get(position));
        // The listener captures the position at bind time, so it reports the right index only
        // while rows are rebound after the list changes.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((ColorEffectListener)context).onColorSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count reads the caller's list by reference, so changes made to that list show up
        // only after a notify call on this adapter.
        return bitmaps.size();
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        /**
         * Instantiates a new View holder.
         *
         * @param itemView the item view
         */
        ColorViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.effect);
        }
    }

    public interface ColorEffectListener {
        void onColorSelected(int position);
    }
}
