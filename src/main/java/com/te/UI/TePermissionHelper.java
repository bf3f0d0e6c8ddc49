/*
 * Gates the app on runtime permissions. allowPermission collects storage permissions (only up to
 * API S), fine location and phone state when they are not yet granted, and requests the missing
 * ones under one request code. It returns true only when nothing is missing. The activity's
 * permission result goes through onRequestPermissionsResult here, which relaunches the activity if
 * every permission was granted. Otherwise it shows a dialog whose OK button ends the process.
 * shouldAskPermission decides whether runtime checks apply at all.
 */
package com.te.UI;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import sw.programme.te.R;

public class TePermissionHelper {

    //request code
    private final static int TE_REQUEST_CODE_ASK_PERMISSIONS = 1333;

    //allow three permissions
    //1 - Storage
    //2 - GPS
    //3 - Phone
    public static boolean allowPermission(Activity activity) {

        // A null activity returns false, the same value returned when a request has just been
        // launched.
        if (activity == null)
            return false;

        //no need permission below M
        if (!shouldAskPermission())
            return true;

        // Only permissions not yet granted are added, so a repeated call asks just for what is
        // still missing.
        List<String> permissions = new ArrayList<>();

        //Check storage permission
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            // On releases above API S (Android 12), read and write external storage are neither
            // checked nor requested.
            int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        //Check GPS Permission
        int perm = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        //Check Phone Permission
        int permsPhoneState = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        if (permsPhoneState != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        //all permissions already granted
        if (permissions.size() < 1) {
            return true;
        } else {
            String[] permissionPart = new String[permissions.size()];
            permissions.toArray(permissionPart);
            ActivityCompat.requestPermissions(activity, permissionPart, TE_REQUEST_CODE_ASK_PERMISSIONS);
        }

        // False means a request is in flight. Its answer arrives later through
        // onRequestPermissionsResult with request code 1333, so the caller should not proceed yet.
        return false;
    }


    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        if (activity == null)
            return;

        // Below API 23 allowPermission never sends a request, so any result reaching this method
        // is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        if (requestCode == TE_REQUEST_CODE_ASK_PERMISSIONS) {
            // An interrupted request has no results and decides nothing. Otherwise every entry of
            // grantResults must be granted for the outcome to be.
            if (grantResults.length == 0)
                return;
            // The result starts as granted and is overwritten by any other entry; for example,
            // {GRANTED, DENIED, GRANTED} ends as DENIED.
            int result = PackageManager.PERMISSION_GRANTED;
            for (int grantResult : grantResults)
                if (grantResult != PackageManager.PERMISSION_GRANTED)
                    result = grantResult;
            if (result == PackageManager.PERMISSION_GRANTED) {
                //restart operation
                activity.finish();
                // Relaunching with the activity's own intent repeats its startup, so the next
                // allowPermission call can return true.
                activity.startActivity(activity.getIntent());
                return;
            } else {

                //no permission, this app will full stop

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle(activity.getString(R.string.app_name));
                alertDialog.setMessage(activity.getString(R.string.permissions_allow));
                alertDialog.setPositiveButton(
                        activity.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // System.exit(1) ends the whole process, not just this activity.
                                System.exit(1);
                            }
                        }
                );
                alertDialog.show();

            }
        } else {
            // Results for any other request code go back to the activity's own handler.
            activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }


    public static boolean shouldAskPermission() {
        // True from API 23 onward, the level after LOLLIPOP_MR1, where dangerous permissions are
        // granted at runtime.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

}
