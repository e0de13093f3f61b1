/*
 * Starts each of the three flows with the session flags it needs: the camera with adShown cleared,
 * and the picker with frameMode cleared and up to 20 photos allowed. The video flow goes through
 * the system picker for a result. It turns the returned content URI into a file path with a
 * MediaStore query and hands that path to the trim screen, which reads the file itself.
 */
package com.velradex.gif.maker.editor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velradex.gif.maker.editor.AppSession;
import com.velradex.gif.maker.editor.R;
import com.velradex.gif.maker.editor.activities.CameraActivity;
import com.velradex.gif.maker.editor.activities.Video_TrimActivity;
import com.velradex.gif.maker.editor.mygallery.PhotoPickerActivityForFrames;

/**
 * Home content: the three ways to make a GIF, from camera shots, gallery photos or a video.
 */
public class HomeFragment extends Fragment {
    /**
     * Request code matched in onActivityResult; the result reaches this fragment because the
     * fragment itself started the pick.
     */
    private static final int PICK_VIDEO = 7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        rootView.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From home, the camera opens a new editor rather than returning its shots.
                AppSession.adShown = false;
                startActivity(new Intent(getActivity(), CameraActivity.class));
            }
        });
        rootView.findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that the picker acts for home and not for adding to an open editor.
                AppSession.frameMode = false;
                Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                intent.putExtra("MULTI_CHOOSE", true);
                intent.putExtra("MAX_COUNT", 20);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external video table returns the chosen video's content URI
                // in data.getData().
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO);
            }
        });
        return rootView;
    }

    /**
     * Opens the trim screen on the file of the picked video.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is checked because a result can arrive without one.
        if (requestCode == PICK_VIDEO && resultCode == Activity.RESULT_OK && data != null) {
            // Only the DATA column is asked for, so the path is column 0. A null or empty cursor
            // opens nothing, and any cursor that was returned is closed.
            Cursor cursor = getActivity().getContentResolver().query(data.getData(),
                    new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Intent intent = new Intent(getActivity(), Video_TrimActivity.class);
                    intent.putExtra("path", cursor.getString(0));
                    startActivity(intent);
                }
                cursor.close();
            }
        }
    }
}
