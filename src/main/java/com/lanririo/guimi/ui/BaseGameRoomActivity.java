/*
 * Base for screens that need the microphone. It makes the status bar transparent and, on API 19
 * and above, the navigation bar translucent. checkPermission requests RECORD_AUDIO under code 257
 * on API 23 and above, and calls the abstract initData once that permission is held, or right away
 * below API 23.
 */
package com.lanririo.guimi.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanririo.guimi.util.Tools;

public abstract class BaseGameRoomActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setTransparentStatusBar(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public void checkPermission () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        257);
            } else {
                initData();
            }
        } else {
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super still handles request code 1127 and passes the result to EasyPermissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 257: {
                boolean isPermissionAllGranted = true;
                // i and j move together. The first denied entry shows a toast with its name and
                // stops the loop. An empty grantResults leaves the flag true, so initData still
                // runs.
                for (int i = 0, j = 0; i < grantResults.length; i++, j++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isPermissionAllGranted = false;
                        Toast.makeText(this, String.format("Permission %s not granted", permissions[j]),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                if (isPermissionAllGranted) {
                    initData();
                }
            }
        }
    }

    public abstract  void initData();
}
