package com.baijiahulian.liveplayer.viewmodels;

import android.graphics.Rect;

import com.baijiahulian.liveplayer.context.LPSDKContext;

/**
 * Passes the view models' screen changes on to the room screen.
 */
public class LPRouterViewModel extends LPBaseViewModel {

    /**
     * The room screen.
     */
    public interface LPRouterInterface {
        void changeTeacherVideoVisibility(boolean visible);

        void changeStudentVideoVisibility(boolean visible);

        /**
         * type 0 none, 1 teacher video, 2 student video in full screen; rect is where the video
         * was on screen.
         */
        void switchFullScreen(int type, Rect rect);
    }

    private final LPRouterInterface routerInterface;

    public LPRouterViewModel(LPSDKContext sdkContext, LPRouterInterface routerInterface) {
        super(sdkContext);
        this.routerInterface = routerInterface;
    }

    public void changeTeacherVideoVisibility(boolean visible) {
        routerInterface.changeTeacherVideoVisibility(visible);
    }

    public void changeStudentVideoVisibility(boolean visible) {
        routerInterface.changeStudentVideoVisibility(visible);
    }

    public void switchFullScreen(int type, Rect rect) {
        routerInterface.switchFullScreen(type, rect);
    }
}
