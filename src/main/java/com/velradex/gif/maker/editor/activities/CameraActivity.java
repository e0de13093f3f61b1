/*
 * Captures camera pictures into a capped strip of frames and hands them on to the rest of the app.
 * The camera view starts on every resume once the CAMERA permission is held, and stops on every
 * pause. Without the permission it asks for it, either directly or after an explanation dialog.
 * Each shot's bytes are written to a hidden .camera folder on a background thread, and a FrameItem
 * for the file is then added on the main thread to the shared AppSession.frames list that the
 * horizontal strip adapter displays. The select button moves those frames into
 * AppSession.selectedFrames and then either opens MainActivity after an interstitial or returns
 * RESULT_OK. onDestroy deletes the folder's files.
 */
package com.velradex.gif.maker.editor.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.cameraview.CameraView;
import com.velradex.gif.maker.editor.AppSession;
import com.velradex.gif.maker.editor.FrameItem;
import com.velradex.gif.maker.editor.R;
import com.velradex.gif.maker.editor.ads.AdDisplayHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class CameraActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback
{

     /**
      * The three arrays are parallel, so one index picks a flash mode, its menu icon and its label
      * together. flashIndex is that index.
      */
     private static final int [] flashModes = {CameraView.FLASH_AUTO, CameraView.FLASH_OFF, CameraView.FLASH_ON};
     private static final int [] flashIcons = {R.drawable.ic_flash_auto, R.drawable.ic_flash_off, R.drawable.ic_flash_on};
     private static final int [] flashLabels = {R.string.flash_auto, R.string.flash_off, R.string.flash_on};
    private CameraView cameraView;
    /**
     * Created lazily by getBackgroundHandler on the first picture, and quit and cleared in
     * onDestroy.
     */
    private Handler backgroundHandler;
    /**
     * Cap on the size of AppSession.frames, set to 20 in onCreate. Both the shutter button and the
     * main-thread add check it.
     */
    private int maxFrames;
    private FrameAdapter adapter;
    /**
     * Last file written by the picture callback, assigned on the background thread. It is null
     * until the first picture, and the select button checks for that before computing a URI or a
     * rotation.
     */
    private File outputFile;
    /**
     * Starts at 0 (auto). Each press of the flash item adds one modulo 3, so the cycle is 0 to 1
     * (off), 1 to 2 (on), then 2 back to 0 (auto).
     */
    private int flashIndex;
    /**
     * Reads the file's EXIF orientation tag and maps it to degrees: ROTATE_90 gives 90, ROTATE_180
     * gives 180 and ROTATE_270 gives 270. Any other tag, including the default NORMAL, gives 0.
     * Before reading, it notifies the content resolver of a change at uri. Any exception, such as
     * an unreadable file, is printed and leaves the result at 0.
     */
    public int getExifRotation(Context context, Uri uri, String path) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(uri, null);

            File imageFile = new File(path);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_main);
        maxFrames = 20;

        // Each visit starts a fresh capture session: the source type is recorded, and frames left
        // from an earlier visit are dropped before the adapter binds to the list.
        AppSession.sourceType = AppSession.PickModeType.FROMCEMERA;
        AppSession.frames.clear();

        cameraView = findViewById(R.id.camera);
        if (cameraView != null) {
            cameraView.addCallback(cameraListener);
        }

        FloatingActionButton takePicture = findViewById(R.id.take_picture);
        if (takePicture != null) {
            takePicture.setOnClickListener(clickListener);
        }

        ImageButton btnSelect = findViewById(R.id.btnSelect);
        if (btnSelect != null) {
            btnSelect.setOnClickListener(clickListener);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }


        // The adapter keeps a reference to the AppSession.frames list itself, so adds, removes and
        // clears made anywhere in this class appear in the strip after notifyDataSetChanged.
        adapter = new FrameAdapter(AppSession.frames);

        RecyclerView frameRecyleView = findViewById(R.id.recycleview);
        if(frameRecyleView != null) {
            frameRecyleView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
            frameRecyleView.setAdapter(adapter);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the camera restarts after each pause. Both the rationale dialog
        // and the direct request use request code 1, which onRequestPermissionsResult handles.
        if (ContextCompat.checkSelfPermission(CameraActivity.this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            cameraView.start();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(CameraActivity.this, Manifest.permission.CAMERA)) {
            CameraActivity.PermissionDialog.newInstance(
                    R.string.camera_permission_confirmation,
                    new String[]{Manifest.permission.CAMERA},
                    1, R.string.camera_permission_not_granted)
                    .show(getSupportFragmentManager(), "dialog");
        } else {
            ActivityCompat.requestPermissions(CameraActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    1);
        }
    }

    @Override
    protected void onPause() {
        // The camera is stopped on every pause, and onResume starts it again when the permission
        // is held.
        cameraView.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On API 18 and later, quitSafely lets messages already due, such as a queued picture
        // write, run before the looper stops. Older versions use quit.
        if (backgroundHandler != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                backgroundHandler.getLooper().quitSafely();
            } else {
                backgroundHandler.getLooper().quit();
            }
            backgroundHandler = null;
        }
        // Deletes each entry of the hidden .camera folder, then the folder itself, so pictures
        // taken in this activity live only as long as it does.
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.camera/");
        if (folder.exists() && folder.isDirectory()){
            String[] children = folder.list();
            for (int i = 0; i < children.length; i++) {
                new File(folder, children[i]).delete();
            }
            folder.delete();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 1 (camera) is handled. Exactly one permission and one result are
        // expected; any other shape throws. Any result other than PERMISSION_GRANTED means denied.
        switch (requestCode) {
            case 1: {
                if (permissions.length != 1 || grantResults.length != 1) {
                    throw new RuntimeException("Error on requesting camera permission.");
                }
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(CameraActivity.this, R.string.camera_permission_not_granted,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.switch_flash:
                if (cameraView != null) {
                    // Advances to the next flash mode, wrapping from index 2 back to 0, and
                    // updates the menu item's title and icon to match the mode sent to the camera.
                    flashIndex = (flashIndex + 1) % flashModes.length;
                    item.setTitle(flashLabels[flashIndex]);
                    item.setIcon(flashIcons[flashIndex]);
                    cameraView.setFlash(flashModes[flashIndex]);
                }
                return false;
            case R.id.switch_camera:
                if (cameraView != null) {
                    // Toggles the facing: front becomes back, and any other facing becomes front.
                    int facing = cameraView.getFacing();
                    cameraView.setFacing(facing == CameraView.FACING_FRONT ?
                            CameraView.FACING_BACK : CameraView.FACING_FRONT);
                }
                return false;
        }
        return false;
    }

    /**
     * Creates one HandlerThread on first use and reuses its looper for every later post. Picture
     * writes therefore run one at a time, in the order they were posted.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.take_picture:
                    // This check counts only frames already added, not pictures still being
                    // written. That is why the main-thread add checks the cap again.
                    if (cameraView != null && AppSession.frames.size() < maxFrames) {
                        cameraView.takePicture();
                    }else {
                        Toast.makeText(CameraActivity.this,"Maximum frames selected.",Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.btnSelect:

                    Uri uri;
                    // Above API 22 a content URI is built through the FileProvider authority from
                    // R.string.provider. Older versions use a plain file URI. Before any picture
                    // there is no file, so no uri and no rotation.
                    if (outputFile == null) {
                        uri = null;
                    } else if (Build.VERSION.SDK_INT > 22) {

                        uri = FileProvider
                                .getUriForFile(CameraActivity.this, getString(R.string.provider),outputFile);
                    } else {
                        uri = Uri.fromFile(outputFile);
                    }


                    // The rotation comes from the last picture written, not from each frame, and
                    // is 0 when no picture was taken in this visit.
                    final int rotation = outputFile == null ? 0 : getExifRotation(CameraActivity.this, uri, outputFile.getAbsolutePath());
                    // The result of AppSession.copyFrames on the capture list is appended to
                    // selectedFrames. The capture list and the strip are then emptied.
                    AppSession.selectedFrames.addAll(AppSession.copyFrames(AppSession.frames));
                    AppSession.frames.clear();
                    adapter.notifyDataSetChanged();
                    // When AppSession.adShown is false, the interstitial is shown and MainActivity
                    // opens only from its dismissal callback. Otherwise the activity returns
                    // RESULT_OK with an empty intent to its caller and finishes.
                    if (!AppSession.adShown){
                        AdDisplayHelper.showInterstitial(CameraActivity.this, new AdDisplayHelper.AdDisplayCallback() {
                            @Override
                            public void onAdDismissed() {


                                Intent intent = new Intent(CameraActivity.this, MainActivity.class);
                                intent.putExtra("angle",rotation);
                                // The capture list was cleared before the ad, so this extra reads
                                // the list's size at dismissal time.
                                intent.putExtra("tell",AppSession.frames.size());
                                startActivity(intent);
                                System.gc();


                            }
                        });
                    }
                    else
                    {


                        Intent i=new Intent();
                        setResult(RESULT_OK,i);
                        finish();

                    }
                    break;
            }

        }

    };

    private CameraView.Callback cameraListener = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d("CameraActivity", "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d("CameraActivity", "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte [] data) {
            // data.length is the number of bytes the camera delivered. The write is queued here
            // and this method returns without waiting for it.
            Log.d("CameraActivity", "onPictureTaken " + data.length);
            // The captured bytes are written on the background thread. The frame is then added to
            // the session list back on the main thread.
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    File folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.camera/");
                    folder.mkdirs();


                    // The number is random in 0..9999, for example "Image-42.png", drawn again while
                    // a file of that name exists. The folder is the hidden .camera directory that
                    // onDestroy empties.
                    String fileName = "Image-" + new Random().nextInt(10000) + ".png";
                    outputFile = new File(folder, fileName);
                    // Draws again until a free name is found among the 10000 possible numbers.
                    while (outputFile.exists()) {
                        outputFile = new File(folder, "Image-" + new Random().nextInt(10000) + ".png");
                    }
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(outputFile);
                        // The captured bytes are written unchanged. On an IOException the task
                        // logs and returns, so that shot adds no frame.
                        os.write(data);
                        os.close();
                    } catch (IOException e) {
                        Log.w("CameraActivity", "Cannot write to " + outputFile, e);
                        return;
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                // Ignore
                            }
                        }
                    }

                    final FrameItem frameItem = new FrameItem();
                    frameItem.setPath(outputFile.getAbsolutePath());
                    // The frame joins the list on the main thread, which the strip reads it from,
                    // unless shots taken in quick succession have filled it meanwhile.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppSession.frames.size() < maxFrames) {
                                AppSession.frames.add(frameItem);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            System.out.println("jdoelllllllllllll" + AppSession.frames.size());
            // The toast appears as soon as the write is queued, before the file exists on disk.
            Toast.makeText(cameraView.getContext(), R.string.picture_taken, Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Dialog that stores its message, permission list, request code and denial message in its
     * argument bundle, so it can be rebuilt from them. OK requests the permissions for the hosting
     * activity, and Cancel shows the denial message as a toast.
     */
    public static class PermissionDialog extends DialogFragment
    {
        public static CameraActivity.PermissionDialog newInstance(int msg,
                                                                  String[] permissions,
                                                                  int requestCode,
                                                                  int messageNotGranted) {
            CameraActivity.PermissionDialog dialog = new CameraActivity.PermissionDialog();
            Bundle args = new Bundle();
            args.putInt("message", msg);
            args.putStringArray("permissions", permissions);
            args.putInt("request_code", requestCode);
            args.putInt("not_granted_message", messageNotGranted);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            return new AlertDialog.Builder(getActivity())
                    .setMessage(args.getInt("message"))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String[] permissions = args.getStringArray("permissions");
                            // A bundle without the permissions array throws instead of issuing an
                            // empty request.
                            if (permissions == null) {
                                throw new IllegalArgumentException();
                            }
                            ActivityCompat.requestPermissions(getActivity(),
                                    permissions, args.getInt("request_code"));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getActivity(), args.getInt("not_granted_message"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    })
                    .create();
        }

    }





    /**
     * Shows each frame as a centre-cropped thumbnail with a close button. Removing a frame edits
     * the shared list directly.
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder>
    {

        ArrayList<FrameItem> frames;

        FrameAdapter(ArrayList<FrameItem> frames)
        {
            this.frames = frames;
        }

        @Override
        public FrameAdapter.FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.grid_type, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, final int position) {
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured when the row was bound, then rebinds every
                    // row so the remaining rows capture their new positions.
                    frames.remove(position);
                    FrameAdapter.this.notifyDataSetChanged();
                }
            });
            // Glide loads the file path and first shows a thumbnail at a tenth of full size. The
            // addphoto placeholder shows while loading, and no_image shows if loading fails.
            Glide.with(CameraActivity.this).load(frames.get(position).getPath()).centerCrop().thumbnail(0.1f).placeholder(R.mipmap.addphoto).error(R.drawable.no_image).into(holder.imageView);

        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

     /**
      * Holds the image view and close button, looked up once per inflated row and reused on each
      * rebind.
      */
     class FrameViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ImageButton closeButton;

        FrameViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv);
            closeButton = itemView.findViewById(R.id.close);

        }

     }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
