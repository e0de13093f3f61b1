/*
 * Pager adapter that shows one full image per page from a list of local paths or web addresses.
 * instantiateItem inflates a page, loads it with Glide, adds it to the container and returns the
 * view itself as the page key. isViewFromObject then matches that key by identity, and destroyItem
 * removes it.
 */
package com.velradex.gif.maker.editor.mygallery;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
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

public class PhotoPagerAdapter extends PagerAdapter
{

    private LayoutInflater inflater;
    private Context context;
    private List<String> paths = new ArrayList<>();

    public PhotoPagerAdapter(Context context, List<String> paths){
        this.context = context;
        this.paths = paths;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View pagerView = inflater.inflate(R.layout.item_pager, container, false);
        ImageView pagerImage = (ImageView) pagerView.findViewById(R.id.iv_pager);
        String imagePath = paths.get(position);
        Uri photoUri;
        // Paths starting with "http" are parsed as remote URIs; anything else is taken as a local
        // file.
        if(imagePath.startsWith("http")){
            photoUri = Uri.parse(imagePath);
        } else {
            // Above API 22 the file is wrapped by the FileProvider whose authority is the provider
            // string resource, so that authority must be declared in the manifest; older releases
            // use a plain file URI.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                photoUri =  FileProvider.getUriForFile(context, context.getString(R.string.provider), new File(imagePath));

            } else {
                photoUri = Uri.fromFile(new File(imagePath));
            }
        }

        // A 40% thumbnail shows first, and both Glide caches are skipped, so reloading a page
        // reads the source again.
        Glide.with(context).load(photoUri).thumbnail(0.4f).diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).placeholder(R.drawable.ic_photo_black_48dp)
                .error(R.drawable.ic_broken_image_black_48dp).into(pagerImage);
        container.addView(pagerView);
        return pagerView;
    }

    @Override
    public int getCount()
    {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
    container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // changes to the path list always appear.
        return POSITION_NONE;
    }
}
