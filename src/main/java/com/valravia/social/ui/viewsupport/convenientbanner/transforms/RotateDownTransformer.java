/*
 * Swings pages about their bottom-centre point, with the rotation growing in proportion to
 * position.
 */
package com.valravia.social.ui.viewsupport.convenientbanner.transforms;

import android.view.View;

/**
 * 描述:旋转向下
 *
 */
public class RotateDownTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        // The two factors combine to 18.75 degrees per unit of position. Position 1 gives 18.75
        // degrees, and position -1 gives -18.75.
        final float rotation = ROT_MOD * position * -1.25f;

        view.setPivotX(width * 0.5f);
        view.setPivotY(height);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
