/*
 * Declares a per-position layout resource id and a data-changed notification for adapters.
 */
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {
    public int getSwipeLayoutResourceId(int position);
    public void notifyDatasetChanged();
}
