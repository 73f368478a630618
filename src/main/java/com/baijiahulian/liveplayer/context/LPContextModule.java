package com.baijiahulian.liveplayer.context;

import com.baijiahulian.liveplayer.viewmodels.LPGlobalViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPRouterViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPVideoViewModel;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger 1 module of one room session; the video modules are added onto its graph. It hands out
 * the same session and view models to every fragment of the room.
 */
@Module(library = true, complete = false)
public final class LPContextModule {

    private final LPSDKContext sdkContext;
    private final LPRouterViewModel routerViewModel;
    private final LPGlobalViewModel globalViewModel;
    private final LPVideoViewModel videoViewModel;

    public LPContextModule(LPSDKContext sdkContext, LPRouterViewModel.LPRouterInterface router) {
        this.sdkContext = sdkContext;
        this.routerViewModel = new LPRouterViewModel(sdkContext, router);
        this.globalViewModel = new LPGlobalViewModel(sdkContext);
        this.videoViewModel = new LPVideoViewModel(sdkContext);
        globalViewModel.setRouterViewModel(routerViewModel);
        videoViewModel.setRouterViewModel(routerViewModel);
    }

    @Provides
    LPSDKContext provideSDKContext() {
        return sdkContext;
    }

    @Provides
    LPRouterViewModel provideRouterViewModel() {
        return routerViewModel;
    }

    @Provides
    LPGlobalViewModel provideGlobalViewModel() {
        return globalViewModel;
    }

    @Provides
    public LPVideoViewModel provideVideoViewModel() {
        return videoViewModel;
    }
}
