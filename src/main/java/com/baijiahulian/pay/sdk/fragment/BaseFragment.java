package com.baijiahulian.pay.sdk.fragment;

import android.support.v4.app.Fragment;

import com.baijiahulian.pay.sdk.listener.IGetTagListener;

/**
 * Fragment base class of the pay screens.
 */
public abstract class BaseFragment extends Fragment implements IGetTagListener {
}
