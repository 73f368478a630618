/*
 * Handles server status codes that end the session: it logs off through AppContext, shows a toast
 * and returns true. Any other code returns false and nothing else happens.
 */
package com.valravia.education.faketeacherlibrary.network;

import com.valravia.common.utils.ToastUtils;
import com.valravia.education.MyApplication;
import com.valravia.education.application.AppContext;

public class NetErrorCodeFilter implements Filter<Integer> {

    @Override
    public boolean onFilter(Integer statusCode, String message) {
        // statusCode is unboxed here, so a null Integer throws NullPointerException.
        switch (statusCode) {
            case 1003:
            case 1005:
            case 2012000013:
            case 2012000014:
                // these codes log the user out and show the server's message
                AppContext.getInstance().onLogoff(true);
                ToastUtils.showShortToast(MyApplication.getInstance().getApplicationContext(), message);
                break;
            // Shows a fixed local message instead of the server's message.
            case 1004:
                AppContext.getInstance().onLogoff(true);
                ToastUtils.showShortToast(MyApplication.getInstance().getApplicationContext(),
                        "账户可能出现异常，请重新登录一下吧");
                break;
            default:
                return false;
        }
        return true;
    }

}
