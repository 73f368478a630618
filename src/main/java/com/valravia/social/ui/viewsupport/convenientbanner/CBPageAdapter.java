package com.valravia.social.ui.viewsupport.convenientbanner;

import java.util.List;

/**
 * The social banner's {@link com.valravia.education.ui.viewsupport.convenientbanner.CBPageAdapter},
 * its pages' holders made by the social creator.
 */
public class CBPageAdapter<T> extends com.valravia.education.ui.viewsupport.convenientbanner.CBPageAdapter<T> {

    @SuppressWarnings("unchecked")
    public CBPageAdapter(CBViewHolderCreator creator, List<T> data) {
        super(() -> (Holder<T>) creator.createHolder(), data);
    }
}
