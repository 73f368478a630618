/*
 * Factory interface whose one method supplies a holder object for banner pages.
 */
package com.valravia.education.ui.viewsupport.convenientbanner;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
