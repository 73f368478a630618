/*
 * Edits an introduction text that starts from HTML content, in which coloured spans mark passages
 * that must be replaced before saving. While the cursor moves, the selection listener remembers
 * which coloured span the cursor is inside. The text watcher then swaps that whole span for
 * whatever was just typed. Save is refused while any coloured span remains; otherwise the plain
 * text is returned to the calling activity under EXTRA_CONTENT.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.education.R;
import com.valravia.education.ui.viewsupport.SelectionEditText;
import com.valravia.education.views.dialog.BJToast;

public class IntroExampleFragment extends BaseFragment {
    /**
     * Key for the initial HTML argument, and also the result key for the saved plain text.
     */
    public static final String EXTRA_CONTENT = "extra_content";
    /**
     * Optional argument for the nav bar title; the course intro string is used when it is absent.
     */
    public static final String EXTRA_TITLE = "extra_title";

    String mContent;
    String mTitle;
    SelectionEditText mEdit;
    /**
     * Coloured span that the cursor currently sits strictly inside, or null. The selection
     * listener sets it and afterTextChanged consumes it.
     */
    ForegroundColorSpan mSelectedSpan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mContent = getArguments().getString(EXTRA_CONTENT);
            // The default title applies only when arguments exist but lack EXTRA_TITLE; with no
            // arguments at all, both fields stay null.
            if (getArguments().containsKey(EXTRA_TITLE)) {
                mTitle = getArguments().getString(EXTRA_TITLE);
            } else {
                mTitle = getString(R.string.course_intro);
            }
        }
    }

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_intro, container, false);
        mEdit = (SelectionEditText) findViewById(view, android.R.id.edit);
        getNavBar().setTitle(mTitle);
        getNavBar().setHomeBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        getNavBar().setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case android.R.id.button1:
                        // Any ForegroundColorSpan left in the text means a marked passage was not
                        // replaced, so saving is blocked with a toast.
                        ForegroundColorSpan[] spans = mEdit.getEditableText().getSpans(0, mEdit.getEditableText().length(), ForegroundColorSpan.class);
                        if (spans != null && spans.length > 0) {
                            BJToast.makeToastAndShow(getActivity(), R.string.template_data_invalidate);
                            return true;
                        } else {
                            Intent intent = new Intent();
                            // toString drops all spans, so the result is plain text even though
                            // the input was HTML.
                            intent.putExtra(EXTRA_CONTENT, mEdit.getEditableText().toString());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                            return false;
                        }
                    default:
                        return false;
                }
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(android.R.id.button1, -1, R.string.save, 1, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {

            }

        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Html.fromHtml turns the argument into styled text; its ForegroundColorSpans are the
        // passages that the listeners below act on.
        mEdit.setText(Html.fromHtml(mContent));
        mEdit.setOnSelectionListener(new SelectionEditText.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selStart) {
                ForegroundColorSpan spans[] = mEdit.getText().getSpans(0, mEdit.getText().length() - 1, ForegroundColorSpan.class);
                if (spans == null) {
                    return;
                }
                // Cleared first, so moving the cursor out of every span drops the earlier choice.
                mSelectedSpan = null;
                for (ForegroundColorSpan span : spans) {
                    int spanStart = mEdit.getText().getSpanStart(span);
                    int spanEnd = mEdit.getText().getSpanEnd(span);
                    // Inside means strictly between the ends. With a span from 5 to 10, a cursor
                    // at 7 selects it, while a cursor at 5 or 10 does not, so typing at an edge
                    // leaves the span alone.
                    if (selStart < spanEnd && selStart > spanStart) {
                        mSelectedSpan = span;
                        break;
                    }
                }
            }
        });
        mEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("OnFocusChangeListener", "" + hasFocus);

            }
        });
        mEdit.addTextChangedListener(new TextWatcher() {
            String mInsertedText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the characters just inserted so afterTextChanged can substitute them; for
                // a pure deletion count is 0 and this is an empty string.
                mInsertedText = s.toString().substring(start, start + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSelectedSpan != null) {
                    int start = mEdit.getText().getSpanStart(mSelectedSpan);
                    int end = mEdit.getText().getSpanEnd(mSelectedSpan);
                    // Negative positions mean the span is no longer attached to the text.
                    if (start < 0 || end < 0) {
                        return;
                    }
                    CharacterStyle span = mSelectedSpan;
                    // Cleared before replace, because replace fires this watcher again and the
                    // nested call must find no span to act on.
                    mSelectedSpan = null;
                    mEdit.getText().removeSpan(span);
                    // The whole span range is replaced by the inserted text. For example, typing a
                    // inside a span that then covers 5 to 11 leaves just a at 5, with the cursor
                    // placed at 6.
                    mEdit.getText().replace(start, end, mInsertedText);
                    int newStart = start + mInsertedText.length();
                    mEdit.setSelection(newStart);
                }
            }
        });
        // The listeners are installed before the parent's onViewCreated runs.
        super.onViewCreated(view, savedInstanceState);
    }
}
