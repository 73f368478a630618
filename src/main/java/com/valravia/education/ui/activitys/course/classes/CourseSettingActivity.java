/*
 * Runs a four-page sequence of pd fragments in one container, moving forward and back by index.
 * Pages are built on first visit and cached in an array, so later visits reuse them. Shared data
 * lives in ll.i().a: start seeds it, and it is saved and restored together with the current index
 * when the activity is recreated. A page can register itself as back handler to take the back
 * press first.
 */
package com.valravia.education.ui.activitys.course.classes;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.valravia.education.R;

import unnamed.ll;
import unnamed.nq;
import unnamed.pc;
import unnamed.pd;
import unnamed.vb;
import unnamed.vh;
import unnamed.vm;
import unnamed.vz;

public class CourseSettingActivity extends pc implements pd.a {

    /**
     * The number goes into the shared record, not the Intent, so it has to be set before
     * launching; null clears any earlier value.
     */
    public static void start(Activity context, String number) {
        Intent intent = new Intent(context, CourseSettingActivity.class);
        ll.i().a.result.base_info.class_course_number = number;
        context.startActivity(intent);
    }

    private int currentIndex;
    private FrameLayout container;
    /**
     * Pages cached by index 0 to 3; a slot stays null until showPage first builds it.
     */
    private pd[] fragments = new pd[4];
    private pd currentFragment;
    /**
     * Set by a page through a(pd); when set, its h() decides whether a back press was consumed.
     */
    private pd backHandler;

    @Override
    protected int a() {
        return R.layout.activity_course_setting;
    }

    @Override
    protected boolean f() {
        return false;
    }

    @Override
    protected void b() {
        container = (FrameLayout) findViewById(R.id.fragment_container);
    }

    @Override
    protected void a(IntentFilter intentFilter) {

    }

    @Override
    protected void a(Bundle savedInstanceState) {
        // Always opens on the first page; a saved index is applied later in
        // onRestoreInstanceState.
        showPage(0);
    }

    public void showPage(int idx) {
        // Out-of-range indices are ignored, so stepping past either end cannot overrun the array.
        if (idx < 0 || idx >= 4) {
            return;
        }
        currentFragment = fragments[idx];
        if (currentFragment != null) {
            // Reselecting the page already shown calls g() on it instead of attaching it again.
            if (currentIndex == idx) {
                currentFragment.g();
            } else {
                currentIndex = idx;
                a(R.id.fragment_container, currentFragment, false);
            }
        } else {
            // First visit: build the page for this index, cache it, then attach it.
            switch (idx) {
                case 0:
                    currentFragment = new vb();
                    break;
                case 1:
                    currentFragment = new vh();
                    break;
                case 2:
                    currentFragment = new vm();
                    break;
                case 3:
                    currentFragment = new vz();
                    break;
            }
            if (currentFragment != null) {
                fragments[idx] = currentFragment;
                currentIndex = idx;
                a(R.id.fragment_container, currentFragment, false);
            }
        }
    }

    public void showNextPage() {
        // From page 2 this moves to page 3; from page 3 the activity finishes.
        if (currentIndex == 3) {
            finish();
        } else {
            showPage(currentIndex + 1);
        }
    }

    public void showPreviousPage() {
        if (currentIndex == 0) {
            finish();
        } else {
            showPage(currentIndex - 1);
        }
    }

    @Override
    public void onBackPressed() {
        // A registered handler gets the first chance. Only when h() returns false does back step
        // to the previous page, and from page 0 it finishes.
        if (backHandler == null || !backHandler.h()) {
            showPreviousPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void a(pd handler) {
        backHandler = handler;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("index", currentIndex);
        outState.putSerializable("item", ll.i().a);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The record is put back before showPage runs, so the page opens on the restored data.
            ll.i().a = (nq) savedInstanceState.getSerializable("item");
            int index = savedInstanceState.getInt("index", 0);
            showPage(index);
        }
    }
}
