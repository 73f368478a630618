/*
 * Empty fragment class that declares no members of its own.
 */
package com.valravia.education.fragments;

import android.support.v4.app.Fragment;

public class CreateCourseFragment extends Fragment {

}
