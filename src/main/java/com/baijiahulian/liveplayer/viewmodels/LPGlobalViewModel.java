package com.baijiahulian.liveplayer.viewmodels;

import com.baijiahulian.liveplayer.context.LPSDKContext;

/**
 * Room-wide state shared by the view models of one session.
 */
public class LPGlobalViewModel extends LPBaseViewModel {

    public LPGlobalViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }
}
