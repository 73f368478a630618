/*
 * Supplies LPStudentVideoViewModel for injection into LPStudentVideoFragment, as an extension of
 * the graph built from LPContextModule. That graph must provide the SDK context and the router,
 * global and video view models. The interface given to the constructor is shared by every view
 * model this module creates.
 */
package com.baijiahulian.liveplayer.viewmodels.modules;

import com.baijiahulian.liveplayer.context.LPContextModule;
import com.baijiahulian.liveplayer.context.LPSDKContext;
import com.baijiahulian.liveplayer.fragments.LPStudentVideoFragment;
import com.baijiahulian.liveplayer.viewmodels.LPGlobalViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPRouterViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPStudentVideoViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPVideoViewModel;

import dagger.Module;
import dagger.Provides;

@Module(
        addsTo = LPContextModule.class,
        injects = LPStudentVideoFragment.class
)
public final class LPStudentVideoModule {

    private LPStudentVideoViewModel.LPStudentVideoInterface studentVideoInterface;

    public LPStudentVideoModule(LPStudentVideoViewModel.LPStudentVideoInterface studentVideoInterface) {
        this.studentVideoInterface = studentVideoInterface;
    }

    @Provides
    LPStudentVideoViewModel provideVideoViewModel(LPSDKContext context, LPRouterViewModel routerViewModel, LPGlobalViewModel globalViewModel, LPVideoViewModel videoViewModel) {
        LPStudentVideoViewModel videoModule = new LPStudentVideoViewModel(context, studentVideoInterface, globalViewModel, videoViewModel);
        videoModule.setRouterViewModel(routerViewModel);
        return videoModule;
    }
}
