/*
 * Opens a page in WebViewActivity built from UrlConstainer.getMHost() plus "/" and the account's
 * person id, for example host/12345. The url extra is put on the intent before super.onCreate, so
 * it is already present when WebViewActivity's setup runs.
 */
package com.valravia.education.ui.activitys.person;

import android.os.Bundle;

import com.valravia.education.application.AppContext;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.utils.WebViewActivity;

public class MyHomePageActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long id = AppContext.getInstance().userAccount.getPersonID();
        String url = UrlConstainer.getMHost() + "/" + id;
        getIntent().putExtra("url",url);
        super.onCreate(savedInstanceState);
    }
}
