/*
 * Checks that PhotoPagerAdapter gives a ViewPager one page per image path, that each page shows
 * its own photo once Glide has loaded it, and that removing a path and notifying the adapter drops
 * a page. Every wait goes through TestSupport.until, which runs the main looper while Glide
 * decodes.
 */
package com.velradex.gif.maker.editor;

import static com.velradex.gif.maker.editor.TestSupport.image;
import static com.velradex.gif.maker.editor.TestSupport.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.velradex.gif.maker.editor.mygallery.PhotoPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPagerAdapterTest {

    @Test
    public void pagesShowTheirPhotosAndFollowTheList() throws Exception {
        TestSupport.resetSession();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        // Each image is a 16 by 16 square of one colour, so any pixel, here (8, 8), tells which
        // file a page is showing.
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(image(pictures, "g.png", Color.GREEN, 16, 16),
                image(pictures, "b.png", Color.BLUE, 16, 16)));
        // The test later removes from paths and only calls notifyDataSetChanged, so it relies on
        // the adapter reading this same list object.
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(activity, paths);
        pager.setAdapter(adapter);
        // ViewPager keeps one page on each side of the current one by default, so with two paths
        // both pages get created.
        until(() -> pager.getChildCount() == 2);
        ImageView first = pager.getChildAt(0).findViewById(R.id.iv_pager);
        // Glide fades from the placeholder to the photo.
        until(() -> first.getDrawable() instanceof TransitionDrawable);
        // Layer 0 of the TransitionDrawable is the placeholder and layer 1 the photo, so layer 1
        // is the one that must read green.
        GlideBitmapDrawable shown = (GlideBitmapDrawable) ((TransitionDrawable) first.getDrawable()).getDrawable(1);
        assertEquals(Color.GREEN, shown.getBitmap().getPixel(8, 8));

        paths.remove(0);
        adapter.notifyDataSetChanged();
        until(() -> pager.getChildCount() == 1);
    }
}
