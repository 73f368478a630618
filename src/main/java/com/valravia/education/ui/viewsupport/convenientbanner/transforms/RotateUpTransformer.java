/*
 * Tilts pages about their top centre by -15 degrees per page of offset, so position 1 turns 15
 * degrees counter-clockwise; each call also resets any X translation to 0.
 */
package com.valravia.education.ui.viewsupport.convenientbanner.transforms;

import android.view.View;

public class RotateUpTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View page, float position) {

        final float width = page.getWidth();
        final float rotation = ROT_MOD * position;
        
        page.setPivotX(width * 0.5f);
        page.setPivotY(0f);
        page.setTranslationX(0f);
        page.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
