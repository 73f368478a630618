package com.baijiahulian.livecore.context;

/**
 * Kinds used by the live core.
 */
public class LPConstants {

    /**
     * The live platform the rooms run on.
     */
    public enum LPDeployType {
        Test, Beta, Product
    }
}
