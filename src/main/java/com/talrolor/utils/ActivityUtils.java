package com.talrolor.utils;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.gson.internal.$Gson$Preconditions;
import com.talrolor.xxtt.R;

/**
 * This provides methods to help Activities load their UI.
 */
public class ActivityUtils {

    /**
     * The {@code fragment} is added to the container view with id {@code frameId}. The operation is
     * performed by the {@code fragmentManager}.
     */
    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                             int frameId, @NonNull Fragment fragment, String fragmentTag) {
        // These checks throw NullPointerException before any transaction is begun.
        $Gson$Preconditions.checkNotNull(fragmentManager);
        $Gson$Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment, fragmentTag);
        // commit runs asynchronously, and it throws IllegalStateException after the activity has
        // saved its state.
        transaction.commit();
    }

    public static void switchFragment(@NonNull FragmentManager fragmentManager,
                                      @NonNull Fragment fragmentShow, @NonNull Fragment fragmentHide) {
        $Gson$Preconditions.checkNotNull(fragmentShow);
        $Gson$Preconditions.checkNotNull(fragmentHide);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Animations must be set before show and hide, because they apply only to operations added
        // after them.
        transaction.setCustomAnimations(R.anim.in_right_to_left,R.anim.out_righttoleft);
        transaction.show(fragmentShow).hide(fragmentHide);
        transaction.commit();
    }

}
