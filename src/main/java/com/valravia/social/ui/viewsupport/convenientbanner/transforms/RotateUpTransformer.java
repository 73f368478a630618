/*
 * Swings pages about their top-centre point by -15 degrees per unit of position.
 */
package com.valravia.social.ui.viewsupport.convenientbanner.transforms;

import android.view.View;

/**
 * 描述:旋转向上
 *
 */
public class RotateUpTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();

        final float rotation = ROT_MOD * position;

        view.setPivotX(width * 0.5f);
        view.setPivotY(0f);
        // The horizontal translation is reset to zero on each call, so no offset from an earlier
        // transform is carried over.
        view.setTranslationX(0f);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
