/*
 * Installs a dynamic proxy as the app's social handler, so fragments under test can ask for the
 * user, the API host and auth parameters without a host app. AppContext has to be initialized with
 * the context before the handler is set on its instance.
 */
package com.valravia.social;

import android.content.Context;

import com.valravia.social.application.AppContext;
import com.valravia.social.compat.ISocialCompat;
import com.valravia.social.model.UserAccount;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * The host app's side of the forum, as the first commit's BJTSocialProcessor plays it: user 5 is
 * signed in, the API host answers nothing, and request parameters pass through unchanged.
 */
public class SocialTestHost {

    public static void start(Context context) {
        AppContext.initialize(context);
        AppContext.getInstance().setSocialHandler((ISocialCompat) Proxy.newProxyInstance(
                ISocialCompat.class.getClassLoader(), new Class[]{ISocialCompat.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getUserAccount")) {
                            UserAccount account = new UserAccount();
                            account.setNumber(5);
                            return account;
                        }
                        if (method.getName().equals("getApiHost")) {
                            // Requests go to a loopback address rather than to any real server.
                            return "http://127.0.0.1:9";
                        }
                        if (method.getName().equals("consumeApiAuth")) {
                            // Returns the parameters passed in as the second argument, or an empty
                            // list when they are null.
                            return args[1] != null ? args[1] : new ArrayList<Object>();
                        }
                        // Every other method gets a default value. boolean and int returns are
                        // handled explicitly, because returning null for a primitive return type
                        // would fail when the proxy result is unboxed.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE
                                : method.getReturnType() == int.class ? Integer.valueOf(0) : null;
                    }
                }));
    }
}
