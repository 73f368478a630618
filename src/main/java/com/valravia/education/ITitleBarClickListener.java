/*
 * Title bar callbacks; the back-button handler returns a boolean.
 */
package com.valravia.education;

public interface ITitleBarClickListener {
    void onFinishClick();

    boolean onBackButtonClick();
}
