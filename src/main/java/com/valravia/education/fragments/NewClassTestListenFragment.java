/*
 * Declares an empty fragment type that adds nothing to BaseFragment.
 */
package com.valravia.education.fragments;

public class NewClassTestListenFragment extends BaseFragment {
}
