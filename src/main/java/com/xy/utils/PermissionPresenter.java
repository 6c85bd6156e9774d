/*
 * Keeps one shared list of permission names, asks the activity only for those it does not hold
 * yet, and reports the outcome to a PermissionView. The call order is init, which sets the view
 * and empties the list, then chained addPermission calls, then requestPermissions. The host
 * activity must pass its permission results to onRequestPermissionsResult. When nothing is
 * missing, the view hears success at once and no system request is made.
 */
package com.xy.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the activity for the added permissions it does not hold yet and tells the view the
 * answer.
 */
public class PermissionPresenter {
    /**
     * The same code is sent with the request and checked on the result, so results carrying any
     * other code are ignored.
     */
    private static final int REQUEST_CODE = 1001;
    private static PermissionPresenter permissionPresenter;
    /**
     * The list lives on the singleton until the next init clears it. Duplicates are kept as added.
     */
    private final List<String> permissions = new ArrayList<>();
    private PermissionView permissionView;

    public interface PermissionView {
        void onAuthSuccess();

        void onAuthFailure(String[] deniedPermission);
    }

    public static synchronized PermissionPresenter getInstance() {
        if (permissionPresenter == null) {
            permissionPresenter = new PermissionPresenter();
        }
        return permissionPresenter;
    }

    /**
     * Must run before requestPermissions, because that method calls the view without checking it
     * for null.
     */
    public PermissionPresenter init(PermissionView permissionView) {
        this.permissionView = permissionView;
        permissions.clear();
        return this;
    }

    public PermissionPresenter addPermission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void requestPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionView.onAuthSuccess();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissionView == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // grantResults is read at the same index as permissions. For example,
        // {WRITE_EXTERNAL_STORAGE} with {PERMISSION_DENIED} calls onAuthFailure with
        // {WRITE_EXTERNAL_STORAGE}.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            permissionView.onAuthSuccess();
        } else {
            permissionView.onAuthFailure(denied.toArray(new String[0]));
        }
    }
}
