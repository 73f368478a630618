package com.baijiahulian.liveplayer.viewmodels;

import com.baijiahulian.liveplayer.context.LPSDKContext;

/**
 * Base of the room's view models: the session, and the router that changes the screen.
 */
public class LPBaseViewModel {

    private final LPSDKContext sdkContext;
    private LPRouterViewModel routerViewModel;

    public LPBaseViewModel(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    public LPSDKContext getLPSdkContext() {
        return sdkContext;
    }

    public LPRouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    public void setRouterViewModel(LPRouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }
}
