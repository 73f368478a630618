/*
 * LinearLayout base class that calls the onCreate hook from both constructors and lets subclasses
 * add an inflated layout that fills the view through setContentView.
 */
package com.valravia.education.common;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BaseView extends LinearLayout {
    private LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    public Context context;

    public BaseView(Context context) {
        super(context);
        this.context = context;
        // onCreate runs inside the constructor, before a subclass's own field initializers have
        // run, so overrides must not rely on them.
        onCreate();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        onCreate();
    }


    public void onCreate() {

    }

    public void setContentView(int id) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent and then given the shared MATCH_PARENT params object, so the
        // layout's own root size attributes are replaced.
        View v = mLayoutInflater.inflate(id, (ViewGroup) null);
        v.setLayoutParams(params);
        addView(v);
    }

    public void refresh(int channelId,int position) {

    }

    @SuppressWarnings("unchecked")
    public <T> T findView(@IdRes int id) {
        return (T) findViewById(id);
    }

}
