/*
 * Tilts pages about their bottom centre by -15 * position * -1.25, which is 18.75 degrees per page
 * of offset, so position 1 leans 18.75 degrees clockwise.
 */
package com.valravia.education.ui.viewsupport.convenientbanner.transforms;

import android.view.View;

public class RotateDownTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View page, float position) {

        final float width = page.getWidth();
        final float rotation = ROT_MOD * position * -1.25f;

        page.setPivotX(width * 0.5f);
        page.setPivotY(page.getHeight());
        page.setRotation(rotation);

    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

}
