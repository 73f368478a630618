/*
 * Public class with no fields or methods.
 */
package com.valravia.education.ui.viewsupport;

public class PullViewHelper {
}
