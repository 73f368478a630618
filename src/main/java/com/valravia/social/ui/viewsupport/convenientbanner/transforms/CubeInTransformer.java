/*
 * Rotates each page about a vertical edge by -90 degrees per unit of position, like the inner
 * faces of a cube.
 */
package com.valravia.social.ui.viewsupport.convenientbanner.transforms;

import android.view.View;

/**
 * 描述:立方体向内翻转
 *
 */
public class CubeInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Positive positions hinge on the left edge, all others on the right. Position 0.5 gives a
        // rotation of -45 degrees.
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(0f);
        view.setRotationY(-90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
