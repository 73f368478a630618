/*
 * Lists the available templates and opens a preview of the one tapped. The list is fetched in
 * onViewCreated and only then attached to the list view. Tapping an item passes its URL, the
 * template itself and its selected flag to IndexTemplatePreviewFragment, which is started for a
 * result.
 */
package com.valravia.education.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.CourseApi;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.TemplateModel;
import com.valravia.education.views.dialog.BJToast;

import java.util.List;

public class IndexTemplateSelectFragment extends TemplateSelectFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getNavBar().setTitle(R.string.template_select_title);
        // The progress dialog is dismissed in both callbacks; on failure only a toast with the
        // server message is shown.
        showProgressDialog();
        CourseApi.requestGetTeacherTemplateList(new ServiceApi.HttpListResultListener<TemplateModel>(TemplateModel.class) {
            @Override
            public void onSuccess(List<TemplateModel> list, RequestParams params) {
                dismissProgressDialog();
                // The data is added before the adapter is attached, so the list is drawn once it
                // has its items.
                mAdapter.addCollection(list);
                mList.setAdapter(mAdapter);
            }

            @Override
            public void onFailure(int errorCode, String strMsg, RequestParams params) {
                dismissProgressDialog();
                BJToast.makeToastAndShow(getActivity(), strMsg);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TemplateModel model = mAdapter.getItem(position);
        Bundle bundle = new Bundle();
        // extra_url holds the template's own URL for the preview fragment, next to the parcelled
        // model itself.
        bundle.putString("extra_url", model.getUrl());
        bundle.putParcelable(IndexTemplatePreviewFragment.EXTRA_TEMPLATE, model);
        // The flag mirrors model.isSelected(), so a template that is already chosen opens with its
        // submit button disabled.
        if (model.isSelected()) {
            bundle.putBoolean(IndexTemplatePreviewFragment.EXTRA_TEMPLATE_SELECTED, true);
        } else {
            bundle.putBoolean(IndexTemplatePreviewFragment.EXTRA_TEMPLATE_SELECTED, false);
        }
        // The preview is opened for a result rather than as a plain fragment.
        startFragmentForResult(IndexTemplatePreviewFragment.class, bundle);
    }
}
