/*
 * Checks and requests Android runtime permissions for one activity and reports the outcome as an
 * RxJava Observable. request checks every permission with isGranted and answers true at once when
 * none is missing; otherwise it finds or adds a RequestFragment under FRAGMENT_TAG and defers the
 * ask until subscription. The fragment holds the subject that waits for the answer and completes
 * it from onRequestPermissionsResult.
 */
package com.baijiahulian.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Asks an activity's user for runtime permissions. request emits once: true when every
 * permission is granted. Permissions not yet granted are asked for in one system dialog,
 * through a fragment without a view that this class adds to the activity.
 */
public class AppPermissions {
    private static final String FRAGMENT_TAG = "AppPermissions";
    /**
     * onRequestPermissionsResult ignores any result that carries another code.
     */
    private static final int REQUEST_CODE = 42;

    private final Activity mActivity;

    private AppPermissions(Activity activity) {
        mActivity = activity;
    }

    public static AppPermissions newPermissions(Activity activity) {
        return new AppPermissions(activity);
    }

    public boolean isGranted(String permission) {
        // Before Android 6.0 permissions are granted at install, so each counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // The overlay permission is not granted through checkSelfPermission but by a settings
        // switch, read with canDrawOverlays.
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(mActivity);
        }
        return mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        // Starts true, so an empty permission list yields true without asking.
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= isGranted(permission);
        }
        if (allGranted) {
            return Observable.just(true);
        }
        FragmentManager fm = mActivity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            // Runs the add now so the fragment is attached by the time ask calls
            // requestPermissions.
            fm.executePendingTransactions();
        }
        final RequestFragment requester = fragment;
        // Defer holds off the system dialog until someone subscribes, and each subscription asks
        // again with a fresh subject. Returning the subject after ask works because the answer
        // only arrives later through onRequestPermissionsResult.
        return Observable.defer(new rx.functions.Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                PublishSubject<Boolean> result = PublishSubject.create();
                requester.ask(permissions, result);
                return result;
            }
        });
    }

    /**
     * Asks for the permissions and hands the answer to the waiting subject.
     */
    public static class RequestFragment extends Fragment {
        private PublishSubject<Boolean> mResult;

        void ask(String[] permissions, PublishSubject<Boolean> result) {
            // One subject waits at a time; asking again before the answer replaces it.
            mResult = result;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mResult == null) {
                return;
            }
            // An empty result, as when the dialog is interrupted, counts as not granted.
            boolean granted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                granted &= grantResults[i] == PackageManager.PERMISSION_GRANTED
                        || (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissions[i]) && Settings.canDrawOverlays(getActivity()));
            }
            PublishSubject<Boolean> result = mResult;
            // Cleared before emitting, so a later result with no ask in between is ignored.
            mResult = null;
            result.onNext(granted);
            result.onCompleted();
        }
    }
}
