/*
 * Lists the current frame bitmaps in a RecyclerView, each row showing the image and a delete
 * control whose visibility depends on AppSession.sourceType. A delete removes the same index from
 * this adapter's list and from MainActivity.photoItems, so the two lists must stay aligned index
 * for index. It then updates the external add button and, for video sources, notifies the context
 * through PreviewDeleteListener. A full notifyDataSetChanged after each delete tap rebinds every
 * row, so the positions captured in the click listeners match the shortened list.
 */
package com.velradex.gif.maker.editor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.velradex.gif.maker.editor.AppSession;
import com.velradex.gif.maker.editor.R;
import com.velradex.gif.maker.editor.activities.MainActivity;

import java.util.ArrayList;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private int layoutResId;
    private ArrayList<Bitmap> bitmaps;
    /**
     * This button belongs to the hosting screen; the adapter only changes its alpha and
     * clickability after deletions.
     */
    private final ImageButton addButton;

    public PreviewAdapter(Context context, ArrayList<Bitmap> bitmaps, ImageButton addButton) {
        this.bitmaps = bitmaps;
        this.context = context;
        this.addButton = addButton;
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = R.layout.preview_layout;
    }

    @Override
    public PreviewAdapter.PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(this.layoutResId, null);
        PreviewViewHolder holder = new PreviewViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, final int position) {
        holder.imageView.setImageBitmap(bitmaps.get(position));
        // The delete control's selected state is reset on every bind because holders are recycled
        // across positions.
        holder.deleteIcon.setSelected(false);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one frame must remain. With one bitmap left, the tap only shows a
                // toast, so a list of size 1 is never emptied.
                if (bitmaps.size() <= 1) {
                    Toast.makeText(context, "Minimum One Image Required", Toast.LENGTH_SHORT ).show();
                } else {
                    // Removal is by int index, using the position captured at bind time. That
                    // index stays correct only because the rebind below runs after every change.
                    bitmaps.remove(position);
                    MainActivity.photoItems.remove(position);
                    // The external add button is dimmed and disabled only while both lists hold
                    // more than 20 items. For example, 21 and 21 disables it, while 21 and 20
                    // enables it.
                    if (MainActivity.photoItems.size()>20 && bitmaps.size()>20) {
                        addButton.setAlpha(0.5f);
                        addButton.setClickable(false);
                    }else {
                        addButton.setAlpha(1f);
                        addButton.setClickable(true);
                    }
                    // The context is cast to PreviewDeleteListener only in video mode, so a
                    // gallery-mode host does not have to implement it.
                    if (AppSession.sourceType == AppSession.PickModeType.FROMVIDEO) {
                        ((PreviewDeleteListener) context).onDelete(position);
                    }
                }
                // This runs on both branches, so even a refused delete rebinds every row.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    public class PreviewViewHolder extends RecyclerView.ViewHolder {

        private final View deleteIcon;
        private final ImageView imageView;

        /**
         * Instantiates a new View holder.
         *
         * @param itemView the item view
         */
        PreviewViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.effect);
            this.deleteIcon = itemView.findViewById(R.id.v_del);
            // Delete control visibility is fixed when the holder is created: hidden for video
            // sources and shown for gallery sources. Any other source type leaves the visibility
            // set by the layout.
            switch (AppSession.sourceType){
                case FROMVIDEO:
                    deleteIcon.setVisibility(View.GONE);
                    break;
                case FROMGALLERY:  deleteIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public interface PreviewDeleteListener {
        void onDelete(int position);
    }
}
