/*
 * Backs a BaseAdapter list widget with Album objects, one row per album with a cover image and a
 * text label. getView reuses recycled rows through a DirectoryViewHolder stored in the row's tag,
 * and bind fills the row using Glide. Items and ids come straight from the caller's list, which
 * the adapter holds by reference, so changes to it need notifyDataSetChanged to appear.
 */
package com.velradex.gif.maker.editor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.velradex.gif.maker.editor.R;
import com.velradex.gif.maker.editor.mygallery.Album;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty initial list is replaced by the constructor argument, so passing null leaves the
     * field null and getCount throws NullPointerException.
     */
    private List<Album> directories = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Instantiates a new Directory adapter.
     *
     * @param context the context
     * @param directories the directories
     */
    public DirectoryAdapter(Context context, List<Album> directories) {
        this.context = context;
        this.directories = directories;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public Object getItem(int position) {
        return getDirectory(position);
    }

    /**
     * Gets directory.
     *
     * @param position the position
     * @return the directory
     */
    public Album getDirectory(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the album's hashCode widened to long.
        return directories.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirectoryViewHolder holder;
        // A null convertView means no recycled row is available. The row is inflated against the
        // parent for its layout params but not attached, because the list attaches it. The holder
        // is stored in the tag so later reuse skips the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_directory, parent, false);
            holder = new DirectoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DirectoryViewHolder) convertView.getTag();
        }

        holder.bind(directories.get(position));
        return convertView;
    }

    private class DirectoryViewHolder {
        ImageView cover;
        TextView name;

        DirectoryViewHolder(View directory) {
            cover = directory.findViewById(R.id.iv_dir_cover);
            name = directory.findViewById(R.id.tv_dir_name);
        }

        void bind(Album directory) {
            // When the context is an Activity that is finishing, binding stops before Glide is
            // called, so a reused row keeps the image and text it showed before.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // Glide first shows a thumbnail at 10 percent of full size. With disk caching off and
            // the memory cache skipped, every bind reloads the image from its source. The image
            // source is the album's getName() value, while the label shows getPath().
            Glide.with(context)
                    .load(directory.getName())
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(cover);
            name.setText(directory.getPath());
        }
    }
}
