/*
 * Checks each requested permission against the activity and hands only the ones not yet held to a
 * RequestFragment added under a tag. That fragment asks the system in onCreate and removes itself
 * once a result with its request code arrives. It then turns that result into a single callback.
 * Its fields are filled before the transaction commits, so they are in place when its onCreate
 * runs.
 */
package com.branerio.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request. Permissions already held are answered on the main looper after start
 * returns, as the system's answer comes after the request; the others are asked for through a
 * headless fragment, and the answer goes to OnGranted when every one was granted, else to
 * OnDenied (when given) with the refused ones.
 */
public class PermissionRequest {

    /**
     * The fragment ignores permission results that carry any other request code.
     */
    private static final int REQUEST_CODE = 0x7e;
    private static final String TAG = "com.branerio.permission.RequestFragment";

    private final Activity activity;
    private final String[] permissions;

    private PermissionRequest(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public static PermissionRequest of(Activity activity, String... permissions) {
        return new PermissionRequest(activity, permissions);
    }

    /**
     * Without an OnDenied, a refused permission produces no callback at all.
     */
    public void start(OnGranted granted) {
        start(granted, null);
    }

    public void start(OnGranted granted, OnDenied denied) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // The handler is bound to the main looper, so onGranted runs on the main thread even
            // when start is called from another thread.
            new Handler(Looper.getMainLooper()).post(granted::onGranted);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // Only the missing permissions are asked for. With CAMERA held and RECORD_AUDIO not, for
        // example, the denied list can only ever name RECORD_AUDIO.
        fragment.permissions = missing.toArray(new String[0]);
        fragment.granted = granted;
        fragment.denied = denied;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state; the framework fragment manager matches the android.app.Fragment subclass.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public interface OnGranted {
        void onGranted();
    }

    public interface OnDenied {
        void onDenied(List<String> deniedPermissions);
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        OnGranted granted;
        OnDenied denied;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment restored by the system has lost its request and callbacks.
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Because the request is made through this fragment, the answer comes back to its
            // onRequestPermissionsResult.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // The fragment is removed before either callback runs, so it does not stay in the
            // activity, whatever the answer.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> deniedPermissions = new ArrayList<>();
            if (permissions.length == 0) {
                // An interrupted request grants nothing.
                deniedPermissions.addAll(Arrays.asList(this.permissions));
            }
            // The answer is read by index from the system's arrays, not from this.permissions, and
            // a permission with no matching grant result counts as denied. For example, [A, B]
            // with grantResults [GRANTED] gives a denied list of [B].
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (deniedPermissions.isEmpty()) {
                // granted is called with no null check, and the method reference in start also
                // needs it, so every start call must pass a non-null OnGranted.
                granted.onGranted();
            } else if (denied != null) {
                denied.onDenied(deniedPermissions);
            }
        }
    }
}
