package com.valravia.education.ui.viewsupport.convenientbanner.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the banner's page transformers: resets the page to its plain state, lets the subclass
 * move it by onTransform, then hides pages that are fully off screen. Unless isPagingEnabled,
 * the page is held in place against the pager's own horizontal scroll.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    /**
     * position is -1 for the page left of the current one, 0 for the current page and 1 for the
     * page to its right.
     */
    protected abstract void onTransform(View page, float position);

    @Override
    public void transformPage(View page, float position) {
        onPreTransform(page, position);
        onTransform(page, position);
        onPostTransform(page, position);
    }

    protected boolean isPagingEnabled() {
        return false;
    }

    protected void onPreTransform(View page, float position) {
        float width = page.getWidth();
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        page.setTranslationX(isPagingEnabled() ? 0f : -width * position);
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
    }

    protected void onPostTransform(View page, float position) {
    }
}
