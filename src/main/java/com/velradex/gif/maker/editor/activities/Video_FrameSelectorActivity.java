/*
 * Loads a trimmed span of a video as frame bitmaps, shows them in a selectable grid, and writes
 * the chosen frames as PNG files for the next screen. onCreate reads the trim values from the
 * launching intent and estimates the memory the frames need. When the estimate is too high, the
 * frame grab waits until the user answers a dialog; otherwise it starts at once. The grabbed
 * frames feed a SelectableFrameAdapter. The create button saves the selected frames into a hidden
 * folder, fills the shared AppSession.imagePaths list, and after an interstitial ad opens
 * MainActivity. The task, adapter and started flag are handed to the next instance through
 * onRetainNonConfigurationInstance, so a rotation reuses the loaded frames instead of grabbing
 * them again.
 */
package com.velradex.gif.maker.editor.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.velradex.gif.maker.editor.AppSession;
import com.velradex.gif.maker.editor.R;
import com.velradex.gif.maker.editor.adapters.SelectableFrameAdapter;
import com.velradex.gif.maker.editor.ads.AdDisplayHelper;
import com.velradex.gif.maker.editor.utils.SeekBarSettings;
import com.velradex.gif.maker.editor.utils.SeekValues;
import com.velradex.gif.maker.editor.video.FrameGrabber;
import com.velradex.gif.maker.editor.video.GrabResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class Video_FrameSelectorActivity extends Activity {
    /**
     * Built once in prepareFrameParams and passed as the single argument of the frame grab task.
     */
    private SeekValues gifParams;
    /**
     * Holder from the previous instance, or null on a fresh start; it is also a fallback source of
     * the adapter in the deselect-all handler.
     */
    private SeekBarSettings retained;
    private FrameGrabTask frameTask;
    private GifEncodeTask saveTask;
    private FrameGrabber frameGrabber;
    /**
     * Stays true after a grab has finished and frameTask was cleared, so startFrameGrab in a later
     * instance does not grab the frames a second time.
     */
    private boolean started = false;
    private SelectableFrameAdapter frameAdapter;
    private File imageDir;
    /**
     * Reset at the start of every saveBitmap call, so it only ever holds the path of the most
     * recent save.
     */
    String savedPath = null;
    private int requestCode = 433;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frameselector);
        AppSession.sourceType = AppSession.PickModeType.FROMVIDEO;
        // Must follow setContentView because it looks up the grid view, and must precede
        // startFrameGrab so that a task carried over from the previous instance is found.
        restoreRetainedState();
        bindTouchListeners();


        // True means the memory estimate is over the limit; the grab then starts only if the user
        // picks the cancel button in the dialog.
        boolean warning = prepareFrameParams();

        if (warning) {
            WarningDialog warningDialog = new WarningDialog();
            warningDialog.show();
        } else {
            startFrameGrab();
        }

    }

    /**
     * There are three cases: with no task and no earlier start, a new grab runs; with a retained
     * task, it is re-attached; with no task but started set, nothing runs because the frames
     * already came from the retained adapter.
     */
    private void startFrameGrab() {
        if (frameTask == null) {
            if (!started) {
                frameTask = new FrameGrabTask(this);
                frameTask.execute(gifParams);
                started = true;
            }
        } else {
            frameTask.attach(this);
        }
    }


    private void bindTouchListeners() {
        findViewById(R.id.createGifButton).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent event) {


                // ACTION_DOWN returns true so that the view also receives the matching ACTION_UP,
                // where the actual work happens; the orange color marks the press.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        view.setBackgroundColor(0xffffa500);
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {

                        // Only more than 100 selected frames is refused, so exactly 100 proceeds.
                        if (frameAdapter != null && frameAdapter.getSelectedBitmaps().size() > 100) {
                            Toast.makeText(Video_FrameSelectorActivity.this, "Selected Images should be Below 100 ", Toast.LENGTH_SHORT).show();
                            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.my_color));

                        } else {
                            // The background step always returns null; the choice of what to do
                            // next is made in onGifReady on the main thread, based on the
                            // adapter's selection.
                            new AsyncTask<String, Integer, Bitmap>() {

                                ProgressDialog progressDialog = null;

                                @Override
                                protected Bitmap doInBackground(String... params) {


                                    return buildGif(params);

                                }

                                @Override
                                protected void onPostExecute(Bitmap bitmap) {
                                    onGifReady(bitmap);
                                }

                                @Override
                                protected void onPreExecute() {


                                    view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.my_color));

                                    // The spinner can't be cancelled by the user and is dismissed
                                    // only in onGifReady.
                                    progressDialog = new ProgressDialog(Video_FrameSelectorActivity.this);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setMessage(getString(R.string.gifCreatorSpinner));
                                    progressDialog.setCancelable(false);
                                    if (progressDialog != null) {
                                        progressDialog.show();
                                    }
                                }

                                // Runs off the main thread. The old image folder is cleared and
                                // the selected frames are written before the result is checked, so
                                // an empty selection, or none before the frames are loaded, leaves
                                // imagePaths empty.
                                protected Bitmap buildGif(String... strings) {
                                    clearVideoImages();

                                    // Before showFrames has run there is no adapter, so an empty
                                    // list is saved, which only clears the path list.
                                    ArrayList<Bitmap> bitmaps = frameAdapter == null ? new ArrayList<Bitmap>() : frameAdapter.getSelectedBitmaps();
                                    saveSelectedFrames(bitmaps);


                                    return null;

                                }

                                protected void onGifReady(Bitmap bitmap) {

                                    // The decision rests on the adapter's selection, not on how
                                    // many files were saved, so frames whose save returned null
                                    // still let the flow continue.
                                    if (frameAdapter == null || !frameAdapter.hasSelection()) {
                                        Toast.makeText(Video_FrameSelectorActivity.this, getString(R.string.WARNING_SELECT_FRAME), Toast.LENGTH_SHORT).show();

                                    } else {

                                        // MainActivity starts only once the interstitial is
                                        // dismissed, with request code 222; onActivityResult only
                                        // passes results on to super.
                                        AdDisplayHelper.AdDisplayCallback dismissListener = new AdDisplayHelper.AdDisplayCallback() {
                                            @Override
                                            public void onAdDismissed() {

                                                Intent intent = new Intent(Video_FrameSelectorActivity.this, MainActivity.class);

                                                startActivityForResult(intent, 222);
                                                System.gc();

                                            }
                                        };
                                        AdDisplayHelper.showInterstitial(Video_FrameSelectorActivity.this, dismissListener);



                                    }

                                    // The button color is restored on both branches, whether or
                                    // not frames were selected.
                                    view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.my_color));

                                    // Any exception from dismiss only clears the reference, so it
                                    // never reaches the caller.
                                    try {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                    } catch (Exception exception) {
                                        progressDialog = null;
                                    }

                                }

                            }.execute();


                        }
                        return true;
                    }

                }

                // Other actions, such as moves and cancels, are not consumed.
                return false;
            }
        });

        // Select-all and deselect-all both need the adapter that showFrames creates; before the
        // frames load, touches here only change the button color.
        findViewById(R.id.selectAllFrameButton).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        view.setBackgroundColor(0xffffa500);
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.seek_color));
                        if (frameAdapter != null)
                            frameAdapter.selectAll((GridView) findViewById(R.id.bitmapgridview));
                        return true;
                    }
                }
                // Any action other than down or up resets the color to seek_color here, while the
                // deselect button resets to black instead.
                view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.seek_color));
                return false;
            }
        });
        findViewById(R.id.deselectAllFrameButton).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        view.setBackgroundColor(0xffffa500);
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.seek_color));
                        {if (frameAdapter != null)
                            frameAdapter.deselectAll((GridView) findViewById(R.id.bitmapgridview));
                        else if (retained != null) {
                            // This branch covers a null adapter field by taking the adapter kept
                            // in the retained holder.
                            frameAdapter = retained.getFrameAdapter();
                            if (frameAdapter != null) {
                                frameAdapter.deselectAll((GridView) findViewById(R.id.bitmapgridview));
                            }
                        }}
                        return true;
                    }
                }
                view.setBackgroundColor(Color.BLACK);
                return false;
            }
        });
    }


    /**
     * Clears the shared path list first and then adds one entry per saved frame, in selection
     * order.
     */
    private void saveSelectedFrames(ArrayList<Bitmap> selectedFrames) {

        // Clearing first keeps a repeated create tap from appending to the old paths. Saves that
        // return null are skipped, so the list can be shorter than the selection.
        AppSession.imagePaths.clear();
        for (int i = 0; i < selectedFrames.size(); i++) {

            String path = saveBitmap(selectedFrames.get(i));

            if (path != null)
                AppSession.imagePaths.add(path);
        }
    }

    /**
     * Returns the path of this file, or null on failure.
     */
    public String saveBitmap(Bitmap bitmap) {
        savedPath = null;

        try {
            // This is the same folder that clearVideoImages empties and deletes just before the
            // saves. The mkdirs result is not checked; a failure shows up when the stream is
            // opened.
            imageDir = new File(Environment.getExternalStorageDirectory() + "/GifEditor//.video_images/");

            imageDir.mkdirs();
            // Names use a random number from 0 to 9999, drawn again while a file of that name
            // exists.
            String iname = "Image-" + new Random().nextInt(10000) + ".png";
            File file = new File(imageDir, iname);

            while (file.exists()) {
                file = new File(imageDir, "Image-" + new Random().nextInt(10000) + ".png");
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // The path is set only after close succeeds. An exception during compress or close
                // leaves null, while one from getUriForFile or the broadcast still returns the
                // path.
                savedPath = file.getAbsolutePath();
                Uri uri;
                // Above API 22 a FileProvider content URI is built with the authority in
                // R.string.provider; older versions use a file URI. Either way, the broadcast asks
                // the media scanner to index the new file.
                if (Build.VERSION.SDK_INT > 22) {
                    uri = FileProvider.getUriForFile
                            (this, getString(R.string.provider), file);

                } else
                    uri = Uri.fromFile(file);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Returns true when the frames are likely to exceed the memory limit. Start and end arrive in
     * seconds and become milliseconds; for example, start 2 and end 7 give 2000 and 7000, a 5000
     * ms span. Without extras the defaults are fps 1.0, zero sizes and a null path.
     */
    private boolean prepareFrameParams() {
        double fps = 1.0;
        int startMs = 0;
        int endMs = 0;
        int delay = 0;
        int width = 0;
        int height = 0;
        String path = null;

        Bundle params = getIntent().getExtras();
        if (params != null) {
            fps = params.getDouble("fps");
            startMs = params.getInt("start") * 1000;
            endMs = params.getInt("end") * 1000;
            path = params.getString("path");
            width = params.getInt("width");
            height = params.getInt("height");
            delay = params.getInt("delay");
        }

        // The grabber is created here even when path is null; it is used later by the grab task
        // and by the encode task.
        frameGrabber = new FrameGrabber(this, path, fps);
        boolean exceedsBufferLimit = exceedsMemoryLimit(fps, width, height, endMs - startMs);
        gifParams = new SeekValues(fps, startMs, endMs, width, height, delay);


        return exceedsBufferLimit;
    }



    // Estimates the memory needed for all grabbed frames at 4 bytes per pixel.
    private boolean exceedsMemoryLimit(double fps, int width, int height, int duration) {
        long bytes = 0;
        // One pass per second of the duration, which is in milliseconds. A duration of zero or
        // less runs no pass, so the estimate stays 0 and no warning is shown.
        for (int timeMs = 0; timeMs < duration; timeMs += 1000) {
            // Example: a 320 by 240 frame at 10 fps over 5000 ms gives 5 passes of 3,072,000
            // bytes, or 15,360,000 in total, which is below the limit.
            bytes += width * height * 4 * fps;
        }
        // The limit equals 48 × 1024 × 1024 bytes; only a larger estimate triggers the warning.
        return bytes > 50331648L;
    }


    private void clearFrameTask() {
        frameTask = null;
    }

    private void clearSaveTask() {
        saveTask = null;
    }

    /**
     * A null result means a fresh start, and all fields keep their defaults. A retained adapter is
     * put straight back on the grid, since its bitmaps are already loaded.
     */
    private void restoreRetainedState() {
        retained = (SeekBarSettings) getLastNonConfigurationInstance();

        if (retained != null) {
            frameTask = retained.getFrameTask();
            saveTask = retained.getSaveTask();
            started = retained.isStarted();
            frameAdapter = retained.getFrameAdapter();
            if (frameAdapter != null) {
                GridView gv = (GridView) findViewById(R.id.bitmapgridview);
                gv.setAdapter(frameAdapter);
            }
        }
    }

    /**
     * Empties the folder that saveBitmap writes to, then removes it. File.delete only removes an
     * empty directory, so its files go first.
     */
    private void clearVideoImages() {

        File folder = new File(Environment.getExternalStorageDirectory() + "/GifEditor//.video_images/");
        // Because the folder is created first, the exists check normally passes; listFiles then
        // returns its files, which are deleted before the folder itself.
        folder.mkdirs();

        if (folder.exists()) {
            for (File file : folder.listFiles()) {
                file.delete();
            }
            folder.delete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is cleared whenever the activity comes to the front, including on return from
        // MainActivity, so paths from an earlier create don't carry over.
        AppSession.imagePaths.clear();


    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The holder is reused if one was restored. The adapter stored in it keeps the grabbed
        // bitmaps alive for the next instance, and restoreRetainedState reads each field back.
        if (retained == null) {
            retained = new SeekBarSettings();
        }
        if (frameTask != null) {
            frameTask.detach();
        }


        retained.setFrameTask(frameTask);
        retained.setSaveTask(saveTask);
        retained.setStarted(started);
        retained.setFrameAdapter(frameAdapter);

        return retained;
    }

    /**
     * Called from onFramesGrabbed on the main thread; the new adapter replaces any earlier one,
     * along with its selection.
     */
    public void showFrames(ArrayList<Bitmap> frames) {


        GridView gv = (GridView) findViewById(R.id.bitmapgridview);
        frameAdapter = new SelectableFrameAdapter(this, frames);
        gv.setAdapter(frameAdapter);


    }


    /**
     * The ok button finishes the activity and the cancel button starts the grab anyway. Dismissing
     * the dialog by back or by an outside touch runs neither, which leaves the grid empty.
     */
    public class WarningDialog {
        private Dialog dialog;

        WarningDialog() {
            dialog = new Dialog(Video_FrameSelectorActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(((LayoutInflater) Video_FrameSelectorActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.waringdailog, null));
            dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.getWindow().getAttributes().windowAnimations = R.style.vaniAnimation;
            dialog.setCanceledOnTouchOutside(true);
            Button btn_quality_ok = (Button) dialog.findViewById(R.id.quality_ok);
            Button btn_quality_cancel = (Button) dialog.findViewById(R.id.quality_cancel);

            btn_quality_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    finish();


                }
            });
            btn_quality_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(Video_FrameSelectorActivity.this, "You've been warned!", Toast.LENGTH_SHORT).show();
                    // The grab starts before the dialog closes; its own spinner then shows over
                    // the activity.
                    startFrameGrab();

                    dialog.dismiss();

                }
            });


        }

        public void show() {
            if (!isShowing()) {
                dialog.show();
            }
        }

        boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

    }

    /**
     * Shows a spinner, grabs the frames off the main thread with the activity's grabber and
     * gifParams, then shows them on the grid or closes the activity when no result is returned.
     */
    public class FrameGrabTask extends AsyncTask<SeekValues, Integer, GrabResult> {

        private ProgressDialog progressDialog = null;


        FrameGrabTask(Video_FrameSelectorActivity activity) {
            attach(activity);
        }

        void detach() {


        }

        void attach(Video_FrameSelectorActivity activity) {

        }

        @Override
        protected GrabResult doInBackground(SeekValues... params) {


            return grabFrames(params);
        }

        @Override
        protected void onPostExecute(GrabResult result) {
            onFramesGrabbed(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Video_FrameSelectorActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.frameGrabberSpinner));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected GrabResult grabFrames(SeekValues... params) {
            GrabResult result = null;
            try {
                // Only OutOfMemoryError is caught here, and it leaves the result null, which makes
                // onFramesGrabbed show an error toast and finish.
                result = frameGrabber.grab(params[0]);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onFramesGrabbed(GrabResult result) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception e) {
                progressDialog = null;
            }

            if (result != null) {
                ArrayList<Bitmap> frames = result.getFrames();
                showFrames(frames);
            } else {
                Toast.makeText(Video_FrameSelectorActivity.this, getString(R.string.ERROR_GRAB_FRAMES), Toast.LENGTH_LONG).show();
                // Finishing returns to the previous screen, because there are no frames to choose
                // from.
                finish();

            }
            // Clearing the task while started stays true means a later startFrameGrab neither
            // re-attaches nor grabs again.
            clearFrameTask();
        }
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();


    }

    /**
     * Encodes a list of bitmaps through the grabber and saves the result, returning its path.
     * Every activity call goes through its activity field: the dialog context, the strings, the
     * grabber and clearSaveTask.
     */
    public class GifEncodeTask extends AsyncTask<ArrayList<Bitmap>, Integer, String> {
        private ProgressDialog progressDialog;
        Video_FrameSelectorActivity activity;

        @Override
        protected String doInBackground(ArrayList<Bitmap>... params) {


            return encodeGif(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onGifEncoded(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(activity.getString(R.string.gifCreatorSpinner));
            progressDialog.setCancelable(false);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        protected String encodeGif(ArrayList<Bitmap>... params) {
            String path = null;
            try {
                // Any exception from encoding or saving leaves the path null, and the null is
                // handed to onGifEncoded.
                path = activity.frameGrabber.encode(params[0]).save(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }

        protected void onGifEncoded(String path) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception exception) {
                progressDialog = null;
            }

            // Clears the activity's reference so that the next onRetainNonConfigurationInstance
            // stores no finished task.
            activity.clearSaveTask();
        }
    }
}
