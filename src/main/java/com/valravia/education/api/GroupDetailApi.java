/*
 * Posts an IM group id and delivers the parsed GroupDetailModel through the typed listener.
 */
package com.valravia.education.api;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.GroupDetailModel;

public class GroupDetailApi {

    public static RequestCall requestGroupDetail(long groupId,INetRequestListener<GroupDetailModel> resultListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.GET_GROUP_DETAIL_URL);
        // The long id is sent as a decimal string under "im_group_id", so 12345 becomes "12345".
        params.put("im_group_id",String.valueOf(groupId));
        return ServiceApi.getInstance().doNewHttpRequest(params, resultListener, GroupDetailModel.class);
    }
}
