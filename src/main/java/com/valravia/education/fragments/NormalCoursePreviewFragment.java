/*
 * Preview screen for normal courses; it adds nothing to CoursePreviewFragment.
 */
package com.valravia.education.fragments;

public class NormalCoursePreviewFragment extends CoursePreviewFragment {
}
