/*
 * Loads each source path into a bitmap scaled to at most MAX_SIDE and rotated by the angle extra.
 * It keeps that original per path and a rendered copy in frames, which the preview adapter shows.
 * photoItems and frames stay index-aligned because addFrames appends to both together and
 * renderFrames replaces entries by index. Choosing a colour or a text re-renders every frame from
 * its original, so effects never stack. Adding frames goes to the picker or camera for a result,
 * and the make button encodes a snapshot of frames in GifTask.
 */
package com.velradex.gif.maker.editor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.velradex.gif.maker.editor.AppSession;
import com.velradex.gif.maker.editor.FrameItem;
import com.velradex.gif.maker.editor.R;
import com.velradex.gif.maker.editor.adapters.ColorEffectAdapter;
import com.velradex.gif.maker.editor.adapters.PreviewAdapter;
import com.velradex.gif.maker.editor.adapters.TextEffectAdapter;
import com.velradex.gif.maker.editor.mygallery.PhotoPickerActivityForFrames;
import com.velradex.gif.maker.editor.video.FrameGrabber;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Editor where the three flows meet: shows the frames of the source that opened it, lets more be
 * added, colours them and writes text on them, and makes the GIF that the share screen shows.
 */
public class MainActivity extends AppCompatActivity implements PreviewAdapter.PreviewDeleteListener,
        ColorEffectAdapter.ColorEffectListener, TextEffectAdapter.TextEffectListener {

    /**
     * One path per frame, index-aligned with the preview's bitmaps.
     */
    public static ArrayList<String> photoItems = AppSession.sessionItems;

    /**
     * Request codes that onActivityResult tells apart: ADD_PHOTOS for the picker, ADD_SHOTS for
     * the camera.
     */
    private static final int ADD_PHOTOS = 1, ADD_SHOTS = 2;
    /**
     * Longest side, in pixels, that a loaded frame keeps; addFrames scales larger images down and
     * never scales smaller ones up.
     */
    private static final int MAX_SIDE = 480;
    /**
     * Frames per second of the GIF; FrameGrabber turns 2.0 into a 500 ms delay per frame.
     */
    private static final double FPS = 2.0;
    /**
     * Colour matrices, the first keeping the original colours: grey, sepia, negative.
     */
    private static final float[][] COLOR_EFFECTS = {
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
            {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}};
    /**
     * Texts to write on the frames, the first writing none.
     */
    private static final int[] TEXTS = {R.string.text_none, R.string.text_hello, R.string.text_lol,
            R.string.text_love, R.string.text_thanks};

    /**
     * Rendered frames, shown by the preview and encoded into the GIF.
     */
    private final ArrayList<Bitmap> frames = new ArrayList<>();
    /**
     * The loaded frame of each path, before any effect. Camera files are gone once the camera
     * closes, so the frames are kept rather than read again.
     */
    private final HashMap<String, Bitmap> originals = new HashMap<>();
    private PreviewAdapter previewAdapter;
    /**
     * angle comes from the intent and applies to every load, later additions included; colorEffect
     * and textEffect are positions in COLOR_EFFECTS and TEXTS, and 0 means none for both.
     */
    private int angle, colorEffect, textEffect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // Read before addFrames, which rotates every frame by it.
        angle = getIntent().getIntExtra("angle", 0);
        // photoItems is the shared AppSession.sessionItems, so paths left by an earlier editor are
        // cleared before this one's are appended.
        photoItems.clear();
        // Frames load before the adapter is built on the same list, so the preview starts with all
        // of them.
        addFrames(sourcePaths());

        final ImageButton addButton = findViewById(R.id.add_frames);
        previewAdapter = new PreviewAdapter(this, frames, addButton);
        showList(R.id.preview_list, previewAdapter);
        // A video's frames are fixed by the trim, so only camera and gallery sessions can add
        // more.
        addButton.setVisibility(AppSession.sourceType == AppSession.PickModeType.FROMVIDEO ? View.GONE : View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppSession.sourceType == AppSession.PickModeType.FROMGALLERY) {
                    // The picker counts the photos already here and adds the new ones after them.
                    AppSession.frameMode = true;
                    // selectedImages is reset to exactly the current paths, so that when the
                    // picker returns, the new picks are the entries past photoItems.size().
                    AppSession.selectedImages.clear();
                    AppSession.selectedImages.addAll(photoItems);
                    Intent intent = new Intent(MainActivity.this, PhotoPickerActivityForFrames.class);
                    intent.putExtra("MULTI_CHOOSE", true);
                    intent.putExtra("MAX_COUNT", 20);
                    startActivityForResult(intent, ADD_PHOTOS);
                } else {
                    AppSession.adShown = true;
                    startActivityForResult(new Intent(MainActivity.this, CameraActivity.class), ADD_SHOTS);
                }
            }
        });

        // Colour thumbnails come from the first frame at 96x96, one per effect in COLOR_EFFECTS
        // order; with no frames the colour list is empty.
        ArrayList<Bitmap> thumbnails = new ArrayList<>();
        if (!frames.isEmpty()) {
            Bitmap first = Bitmap.createScaledBitmap(frames.get(0), 96, 96, true);
            for (int i = 0; i < COLOR_EFFECTS.length; i++) {
                thumbnails.add(applyColor(first, i));
            }
        }
        showList(R.id.color_list, new ColorEffectAdapter(this, thumbnails));
        showList(R.id.text_list, new TextEffectAdapter(this, TEXTS));

        findViewById(R.id.make_gif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task on each click, because an AsyncTask instance can be executed only
                // once.
                new GifTask().execute();
            }
        });
    }

    /**
     * Gives each list a horizontal LinearLayoutManager before attaching its adapter.
     */
    private void showList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    /**
     * The paths that the source left in the session. Camera shots are taken out, so that a later
     * visit to the camera brings only its own.
     */
    private ArrayList<String> sourcePaths() {
        ArrayList<String> paths = new ArrayList<>();
        if (AppSession.sourceType == AppSession.PickModeType.FROMCEMERA) {
            for (FrameItem item : AppSession.selectedFrames) {
                paths.add(item.getPath());
            }
            AppSession.selectedFrames.clear();
        } else if (AppSession.sourceType == AppSession.PickModeType.FROMGALLERY) {
            paths.addAll(AppSession.selectedImages);
        } else {
            // Video frames, and any other source, come from imagePaths, which is left as is.
            paths.addAll(AppSession.imagePaths);
        }
        return paths;
    }

    /**
     * Decodes each path and skips files that fail to decode, so fewer paths may be added than
     * given. Example: a 1920x1080 photo gets scale min(1, 480/1920) = 0.25 and becomes 480x270
     * before rotation, while a 300x200 photo keeps scale 1.
     */
    private void addFrames(List<String> paths) {
        for (String path : paths) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                continue;
            }
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(angle);
            // The original is stored under its path, and the path and frame are appended together
            // to keep the lists aligned. A path added twice gets two list entries but one map
            // entry, the later load.
            originals.put(path, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
            photoItems.add(path);
            frames.add(render(originals.get(path)));
        }
    }

    /**
     * Draws source through the chosen matrix into a new ARGB_8888 bitmap of the same size, leaving
     * source unchanged, which lets render always start again from the original.
     */
    private static Bitmap applyColor(Bitmap source, int effect) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(COLOR_EFFECTS[effect]));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * The frame with the chosen colour effect and text.
     */
    private Bitmap render(Bitmap original) {
        Bitmap frame = applyColor(original, colorEffect);
        // Text is drawn after the colour, so it stays white under every effect. Its size is an
        // eighth of the height and its baseline sits at 90% of it; a 270-pixel-high frame gets
        // 33.75 px text on y = 243.
        if (textEffect > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setShadowLayer(2, 1, 1, Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(frame.getHeight() / 8f);
            new Canvas(frame).drawText(getString(TEXTS[textEffect]), frame.getWidth() / 2f, frame.getHeight() * 0.9f, paint);
        }
        return frame;
    }

    /**
     * Rebuilds each frame by index from its path's original, so frames must be at least as long as
     * photoItems.
     */
    private void renderFrames() {
        for (int i = 0; i < photoItems.size(); i++) {
            frames.set(i, render(originals.get(photoItems.get(i))));
        }
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * position indexes COLOR_EFFECTS, matching the thumbnail order built in onCreate.
     */
    @Override
    public void onColorSelected(int position) {
        colorEffect = position;
        renderFrames();
    }

    @Override
    public void onTextSelected(int position) {
        textEffect = position;
        renderFrames();
    }

    @Override
    public void onDelete(int position) {
        AppSession.imagePaths.remove(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera adds nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ADD_PHOTOS) {
            // New picks are the tail of selectedImages past the frames already loaded; the copy
            // detaches them from the subList view. Example: with 3 frames and 5 selected images,
            // indices 3 and 4 load. selectedImages must hold at least photoItems.size() entries.
            addFrames(new ArrayList<>(AppSession.selectedImages.subList(photoItems.size(), AppSession.selectedImages.size())));
        } else if (requestCode == ADD_SHOTS) {
            // sourcePaths reads the list that sourceType names; for camera sessions that is
            // selectedFrames, which it clears as it reads.
            addFrames(sourcePaths());
        }
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * Encodes the frames off the main thread, then opens the share screen on the GIF.
     */
    private class GifTask extends AsyncTask<Void, Void, String> {
        /**
         * The list is copied when the task is built on the main thread, so frames that an effect
         * change replaces afterwards don't alter what this task encodes.
         */
        private final ArrayList<Bitmap> gifFrames = new ArrayList<>(frames);

        @Override
        protected String doInBackground(Void... params) {
            try {
                // No video path is given because only encode runs, with FPS setting the delay; a
                // failed save returns null, which onPostExecute reports.
                return new FrameGrabber(MainActivity.this, null, FPS).encode(gifFrames).save(MainActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            if (path == null) {
                Toast.makeText(MainActivity.this, R.string.gif_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            File gif = new File(path);
            Intent intent = new Intent(MainActivity.this, Share_Image_Activity.class);
            intent.putExtra("path_2", path);
            // Size and date are read back from the written file and passed already formatted to
            // the share screen.
            intent.putExtra("size", Formatter.formatFileSize(MainActivity.this, gif.length()));
            intent.putExtra("date", DateFormat.getDateTimeInstance().format(new Date(gif.lastModified())));
            intent.putExtra("isfrom", false);
            startActivity(intent);
        }
    }
}
