package com.valravia.social.ui.viewsupport.convenientbanner.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer that resets a page's position, scale, rotation and alpha before onTransform
 * applies its effect. A transformer that is no paging one holds the page in place against the
 * pager's own scrolling.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View page, float position) {
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        page.setTranslationX(isPagingEnabled() ? 0f : -page.getWidth() * position);
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        onTransform(page, position);
    }
}
