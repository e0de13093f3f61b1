/*
 * Tests PhotoPickerActivityForFrames against a fake media store: TestSupport.MediaStoreProvider is
 * registered under the media authority and refilled before each test, so the picker's query
 * returns four images in two folders plus one video. openPicker waits until the folder list has
 * loaded; the tests then bind grid items by hand through photo and tap them, checking the
 * selection strip, the count button, the refusal toasts and what the picker writes to
 * AppSession.selectedImages before it starts or returns to the editor.
 */
package com.velradex.gif.maker.editor;

import static com.velradex.gif.maker.editor.TestSupport.MediaStoreProvider.row;
import static com.velradex.gif.maker.editor.TestSupport.image;
import static com.velradex.gif.maker.editor.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.velradex.gif.maker.editor.activities.MainActivity;
import com.velradex.gif.maker.editor.adapters.DirectoryAdapter;
import com.velradex.gif.maker.editor.mygallery.Album;
import com.velradex.gif.maker.editor.mygallery.PhotoPickerActivityForFrames;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Newest first, as the media store sorts them: two in Holiday, two in Pets.
     */
    private final ArrayList<String> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSession();
        // Registering the provider under the media authority routes the picker's media store
        // queries to the test rows.
        Robolectric.setupContentProvider(TestSupport.MediaStoreProvider.class, "media");
        // The rows list is static, so it is cleared before this test adds its own.
        TestSupport.MediaStoreProvider.rows.clear();
        File dir = tmp.newFolder();
        String[] folders = {"Holiday", "Pets", "Holiday", "Pets"};
        for (int i = 0; i < 4; i++) {
            // Folders alternate Holiday and Pets, so photos 0 and 2 are in Holiday and 1 and 3 in
            // Pets; date_added falls from 100 to 97, keeping list order newest first, and
            // bucket_id is derived from the folder name so rows in the same folder share it.
            photos.add(image(new File(dir, folders[i]), i + ".png", Color.RED, 8, 8));
            row("_id", i + 1, "_data", photos.get(i), "bucket_id", folders[i].hashCode(), "bucket_display_name", folders[i],
                    "date_added", 100 - i, "mime_type", "image/png");
        }
        // A video row with no bucket, which the picker must leave out: only three albums and four
        // photos appear.
        row("_id", 9, "_data", new File(dir, "clip.mp4").getPath(), "mime_type", "video/mp4");
    }

    private static ActivityController<PhotoPickerActivityForFrames> buildPicker() {
        // MULTI_CHOOSE with MAX_COUNT 20 matches the limit that the home gallery button passes.
        return Robolectric.buildActivity(PhotoPickerActivityForFrames.class,
                new Intent().putExtra("MULTI_CHOOSE", true).putExtra("MAX_COUNT", 20));
    }

    private static PhotoPickerActivityForFrames openPicker() throws Exception {
        return openPicker(buildPicker());
    }

    private static PhotoPickerActivityForFrames openPicker(ActivityController<PhotoPickerActivityForFrames> controller) throws Exception {
        PhotoPickerActivityForFrames picker = controller.setup().get();
        ListView folders = picker.findViewById(R.id.gridview);
        // Polls until the folder list holds an album, so no test taps before the photos are
        // loaded.
        until(() -> folders.getAdapter().getCount() > 0);
        return picker;
    }

    /**
     * The fragment's grid, which takes the fragment's id.
     */
    private static RecyclerView grid(Activity picker) {
        return picker.findViewById(R.id.photoPickerFragment);
    }

    /**
     * The grid's photo view, bound to the photo at position.
     */
    private static View photo(Activity picker, int position) {
        RecyclerView grid = grid(picker);
        // A new holder is bound on every call, so clicks go through the adapter's own listeners
        // without any layout pass.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, position);
        return holder.itemView.findViewById(R.id.iv_photo);
    }

    private static void tapPhoto(Activity picker, int position) {
        photo(picker, position).performClick();
    }

    private static int gridCount(Activity picker) {
        return grid(picker).getAdapter().getItemCount();
    }

    @Test
    public void picksPhotosFromAlbumsAndOpensTheEditor() throws Exception {
        PhotoPickerActivityForFrames picker = openPicker();
        ListView folders = picker.findViewById(R.id.gridview);
        DirectoryAdapter albums = (DirectoryAdapter) folders.getAdapter();
        // All images comes first, then one album per bucket: 3 in all.
        assertEquals(3, albums.getCount());
        assertEquals(Arrays.asList("All images", "Holiday", "Pets"), Arrays.asList(albums.getDirectory(0).getPath(),
                albums.getDirectory(1).getPath(), albums.getDirectory(2).getPath()));
        assertEquals(4, gridCount(picker));
        // Choosing Pets at position 2 narrows the grid to its two photos; position 0 then restores
        // all four for the taps below.
        folders.performItemClick(null, 2, 0);
        assertEquals(2, gridCount(picker));
        Album pets = albums.getDirectory(2);
        assertEquals(Arrays.asList(photos.get(1), photos.get(3)), pets.getPhotoPaths());
        folders.performItemClick(null, 0, 0);

        // Done with nothing chosen and Done with one photo chosen give two different toasts, since
        // the editor needs at least two.
        picker.findViewById(R.id.done).performClick();
        assertEquals("please select the images", ShadowToast.getTextOfLatestToast());
        tapPhoto(picker, 0);
        picker.findViewById(R.id.done).performClick();
        assertEquals("please select atleast two images", ShadowToast.getTextOfLatestToast());
        tapPhoto(picker, 1);
        tapPhoto(picker, 2);
        RecyclerView strip = picker.findViewById(R.id.selected_photos);
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals("3 / 20 selected", ((Button) picker.findViewById(R.id.button)).getText().toString());
        // A selected grid photo gets a colour filter on its background and an unselected one has
        // none.
        assertNotNull(photo(picker, 0).getBackground().getColorFilter());
        assertNull(photo(picker, 3).getBackground().getColorFilter());

        // Tapping the first strip entry deselects it, taking the count from 3 to 2 and updating
        // the button text to match.
        RecyclerView.ViewHolder first = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(first, 0);
        first.itemView.findViewById(R.id.iv_photo).performClick();
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("2 / 20 selected", ((Button) picker.findViewById(R.id.button)).getText().toString());

        picker.findViewById(R.id.done).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        // Photo 0 was deselected, leaving 1 and 2 in tap order; the picker must also finish after
        // starting the editor.
        assertEquals(Arrays.asList(photos.get(1), photos.get(2)), AppSession.selectedImages);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void turningTheScreenKeepsTheSelection() throws Exception {
        ActivityController<PhotoPickerActivityForFrames> controller = buildPicker();
        openPicker(controller);
        tapPhoto(controller.get(), 0);
        tapPhoto(controller.get(), 1);
        RuntimeEnvironment.setQualifiers("land");
        controller.configurationChange();
        PhotoPickerActivityForFrames picker = controller.get();
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.selected_photos)).getAdapter().getItemCount());
        assertEquals("2 / 20 selected", ((Button) picker.findViewById(R.id.button)).getText().toString());
    }

    @Test
    public void aPhotoFromTheCameraCountsInTheSelection() throws Exception {
        Bundle saved = new Bundle();
        // mCurrentPhotoPath comes back from the saved state, and an OK result for request 1 then
        // adds that path to the selection first and places its photo at the top of the grid, so
        // grid position 1 now holds photos 0.
        saved.putString("mCurrentPhotoPath", photos.get(3));
        PhotoPickerActivityForFrames picker = buildPicker().setup(saved).get();
        until(() -> gridCount(picker) == 4);
        picker.onActivityResult(1, Activity.RESULT_OK, null);
        tapPhoto(picker, 1);
        picker.findViewById(R.id.done).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList(photos.get(3), photos.get(0)), AppSession.selectedImages);
    }

    @Test
    public void theTwentyFirstTapIsRefused() throws Exception {
        PhotoPickerActivityForFrames picker = openPicker();
        // Twenty taps cycling over four photos fill the selection to 20, so the same photo can be
        // chosen more than once; the 21st tap must be refused.
        for (int i = 0; i < 20; i++) {
            tapPhoto(picker, i % 4);
        }
        tapPhoto(picker, 0);
        assertEquals("Maximum 20 images only", ShadowToast.getTextOfLatestToast());
        assertEquals(20, ((RecyclerView) picker.findViewById(R.id.selected_photos)).getAdapter().getItemCount());
    }

    @Test
    public void inFrameModeTheNewPhotosFollowTheEditorsOwn() throws Exception {
        // In frame mode selectedImages already holds the editor's photos 0 and 1; the picker must
        // return RESULT_OK to its caller and append the new photo after them, instead of starting
        // the editor.
        AppSession.frameMode = true;
        MainActivity.photoItems.addAll(Arrays.asList(photos.get(0), photos.get(1)));
        AppSession.selectedImages.addAll(MainActivity.photoItems);
        PhotoPickerActivityForFrames picker = openPicker();
        tapPhoto(picker, 3);
        picker.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(photos.get(0), photos.get(1), photos.get(3)), AppSession.selectedImages);
    }
}
