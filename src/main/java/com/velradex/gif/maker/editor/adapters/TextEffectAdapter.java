/*
 * Binds an array of string resource ids to RecyclerView rows, each one a button labelled with one
 * of those strings. Tapping a button casts the adapter's context to TextEffectListener and reports
 * the bound position. The context passed to the constructor must therefore implement that
 * interface, or the tap throws ClassCastException.
 */
package com.velradex.gif.maker.editor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velradex.gif.maker.editor.R;

public class TextEffectAdapter extends RecyclerView.Adapter<TextEffectAdapter.TextViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private int layoutResId;
    /**
     * Entries are resource ids, because setText(int) looks each one up as a string resource.
     */
    private int[] texts;

    public TextEffectAdapter(Context context, int[] texts) {
        this.texts = texts;
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = R.layout.color_effects_text;
    }

    @Override
    public TextEffectAdapter.TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the item root's layout_ attributes are not applied against the
        // RecyclerView.
        View view = inflater.inflate(this.layoutResId, null);
        TextViewHolder holder = new TextViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final TextViewHolder holder, final int position) {
        holder.button.setText(texts[position]);
        // The position is captured at bind time, so it stays correct only while rows are rebound
        // after the array's contents change.
        holder.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((TextEffectListener)context).onTextSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the array's length, and the array is held by reference.
        return texts.length;
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        private Button button;

        /**
         * Instantiates a new View holder.
         *
         * @param itemView the item view
         */
        TextViewHolder(View itemView) {
            super(itemView);
            this.button = itemView.findViewById(R.id.one);
        }
    }

    public interface TextEffectListener {
        void onTextSelected(int position);
    }
}
