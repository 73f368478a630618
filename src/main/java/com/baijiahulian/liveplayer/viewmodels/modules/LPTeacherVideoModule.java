/*
 * Supplies LPTeacherVideoViewModel for injection into LPTeacherVideoFragment, on top of the
 * LPContextModule graph that resolves the SDK context and the router, global and video view
 * models. The one callback interface passed in is handed to each instance this module builds.
 */
package com.baijiahulian.liveplayer.viewmodels.modules;

import com.baijiahulian.liveplayer.context.LPContextModule;
import com.baijiahulian.liveplayer.context.LPSDKContext;
import com.baijiahulian.liveplayer.fragments.LPTeacherVideoFragment;
import com.baijiahulian.liveplayer.viewmodels.LPGlobalViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPRouterViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPTeacherVideoViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPVideoViewModel;

import dagger.Module;
import dagger.Provides;

@Module(
        addsTo = LPContextModule.class,
        injects = LPTeacherVideoFragment.class
)
public final class LPTeacherVideoModule {

    private LPTeacherVideoViewModel.LPTeacherVideoInterface videoInterface;

    public LPTeacherVideoModule(LPTeacherVideoViewModel.LPTeacherVideoInterface videoInterface) {
        this.videoInterface = videoInterface;
    }

    @Provides
    LPTeacherVideoViewModel provideVideoViewModel(LPSDKContext context, LPRouterViewModel routerViewModel, LPGlobalViewModel globalViewModel, LPVideoViewModel videoViewModel) {
        LPTeacherVideoViewModel videoModule = new LPTeacherVideoViewModel(context, videoInterface, globalViewModel, videoViewModel);
        videoModule.setRouterViewModel(routerViewModel);
        return videoModule;
    }
}
