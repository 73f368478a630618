package com.baijiahulian.liveplayer.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiahulian.liveplayer.context.LPSDKContext;
import com.baijiahulian.liveplayer.dialogs.LPIOSPopupDialog;
import com.baijiahulian.liveplayer.viewmodels.LPRouterViewModel;

import javax.inject.Inject;

import dagger.ObjectGraph;

/**
 * Base of the room's video panels, which switch between their small window and full screen. The
 * panel's module (getModule) is added onto the room's graph and injects the panel, with the session
 * and router of this base, before its view is made; a tap on the view opens the panel's menu.
 */
public abstract class LPBaseAnimSwitchFragment extends Fragment {

    /**
     * The room screen, which holds the session's graph.
     */
    public interface LPGraphHost {
        ObjectGraph getObjectGraph();
    }

    protected View view;
    protected boolean isFullScreen;
    protected LPIOSPopupDialog popupDialog;
    @Inject
    protected LPSDKContext sdkContext;
    @Inject
    LPRouterViewModel routerViewModel;

    protected abstract Object getModule();

    public abstract int getLayoutId();

    /**
     * The panel's view when getLayoutId is 0.
     */
    protected View getLayoutView() {
        return null;
    }

    protected abstract void showMenu();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ObjectGraph graph = ((LPGraphHost) getActivity()).getObjectGraph().plus(getModule());
        graph.inject(this);
        view = getLayoutId() > 0 ? inflater.inflate(getLayoutId(), container, false) : getLayoutView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState);
    }

    public void init(Bundle savedInstanceState) {
    }

    public LPSDKContext getLPSdkContext() {
        return sdkContext;
    }

    public LPRouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    /**
     * Where the panel is on screen.
     */
    protected Rect getRect() {
        Rect rect = new Rect();
        if (view != null) {
            view.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
    }
}
