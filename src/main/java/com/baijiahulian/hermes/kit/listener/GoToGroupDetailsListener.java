/*
 * Declares a single callback that receives an untyped object for opening group details.
 */
package com.baijiahulian.hermes.kit.listener;

public interface GoToGroupDetailsListener {

    void goToGroupDetails(Object v);

}
