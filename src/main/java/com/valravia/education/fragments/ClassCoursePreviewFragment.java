/*
 * Class-course preview screen that adds nothing to CoursePreviewFragment.
 */
package com.valravia.education.fragments;

public class ClassCoursePreviewFragment extends CoursePreviewFragment {
}
