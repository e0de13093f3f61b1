/*
 * Treats the three permissions as one set and asks for all of them together after an explanation
 * dialog. isPermissionGranted is false as soon as any one is missing, and showPermissionPrompt
 * uses it to skip the dialog once all are held.
 */
package com.velradex.gif.maker.editor.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.velradex.gif.maker.editor.R;

/**
 * The permissions that making a GIF needs: storage for photos, videos and GIFs, and the camera.
 */
public class PermissionHelper {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    public static boolean isPermissionGranted(Context context) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Explains why the app needs the permissions, then asks for them; does nothing when they are
     * all granted.
     */
    public static void showPermissionPrompt(final Activity activity, String appName) {
        if (isPermissionGranted(activity)) {
            return;
        }
        // The dialog has only an OK button, so the request runs only when it is tapped, and
        // closing the dialog any other way asks for nothing; appName fills the message's
        // placeholder.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.permission_explanation, appName))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 1 is what the activity's onRequestPermissionsResult
                        // receives for this request.
                        ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
                    }
                })
                .show();
    }
}
