package com.valravia.social.ui.viewsupport.convenientbanner.transforms;

/**
 * The social banner's name for {@link com.valravia.education.ui.viewsupport.convenientbanner.transforms.ABaseTransformer}.
 */
public abstract class ABaseTransformer extends com.valravia.education.ui.viewsupport.convenientbanner.transforms.ABaseTransformer {
}
