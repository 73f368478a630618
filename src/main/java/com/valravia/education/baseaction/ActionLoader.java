/*
 * Registers action handlers from a list of class names by handing the work to DispatchAsync's
 * background step, leaving its main-thread step empty. Each name is loaded with Class.forName, and
 * only classes that implement BJAction.BJActionHandler and carry an ActionType annotation with a
 * non-empty value are instantiated and registered under that value. A class that fails to load or
 * construct is printed and skipped, and the loop goes on with the next name.
 */
package com.valravia.education.baseaction;

import android.text.TextUtils;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;

/**
 * Action 加载工具类
 */
public class ActionLoader {

    public static void loadActions(final String[] classes) {
        
        DispatchAsync.dispatchAsync(new DispatchAsync.DispatchRunnable() {
            
            @Override
            public void runInMain() {
                
            }
            
            @Override
            public void runInBackground() {
                _loadActions(classes);
            }
        });
    }
    
    private static void _loadActions(String []classes) {

        for(String actionClass : classes) {
            try {
                Class<?> clazz = Class.forName(actionClass);

                if (null != clazz && BJAction.BJActionHandler.class.isAssignableFrom(clazz)) {
                    ActionType tpye = clazz.getAnnotation(ActionType.class);

                    if (null != tpye && !TextUtils.isEmpty(tpye.value())) {
                        BJAction.BJActionHandler actionHandler = (BJAction.BJActionHandler) clazz.newInstance();
                        BJAction.getInstance().on(tpye.value(), actionHandler);
                    }
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
    }
}
