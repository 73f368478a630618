package com.baijiahulian.livecore;

import com.baijiahulian.livecore.context.LPConstants;

/**
 * Settings of the live core shared by the process.
 */
public class LiveSDK {

    public static LPConstants.LPDeployType deployType = LPConstants.LPDeployType.Product;

    /**
     * Picks the live platform; a null type keeps Product.
     */
    public static void init(LPConstants.LPDeployType type) {
        deployType = type == null ? LPConstants.LPDeployType.Product : type;
    }
}
