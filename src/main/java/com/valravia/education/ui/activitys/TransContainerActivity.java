/*
 * Declares a subclass of ContainerActivity that adds no members of its own.
 */
package com.valravia.education.ui.activitys;

public class TransContainerActivity extends ContainerActivity {

}
