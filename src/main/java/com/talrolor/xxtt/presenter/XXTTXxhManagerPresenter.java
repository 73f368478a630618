/*
 * Backs an article management screen: it loads summary counts, pages the user's articles into a
 * list that also backs a list adapter, and deletes single articles. `mDataSource` is the shared
 * state. List loading appends to it and deletion removes from it, and each change is followed by
 * `articleAdapter.notifyDataSetChanged()`. That call assumes `getAdapter` has already created the
 * adapter before a list or delete reply arrives.
 */
package com.talrolor.xxtt.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListAdapter;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.xxh.XxhArticleListModel;
import com.talrolor.model.xxh.XxhArticleModel;
import com.talrolor.model.xxh.XxhChannelsModel;
import com.talrolor.model.xxh.XxhSourceDataModel;
import com.talrolor.utils.CustomeToast;
import com.talrolor.xxtt.ItemView.XxhArticleItem;
import com.talrolor.xxtt.adapter.baseadapter.AdapterItem;
import com.talrolor.xxtt.adapter.baseadapter.CommonListVAdapter;
import com.talrolor.xxtt.contract.XXTTXxhManagerContract;

import java.util.ArrayList;
import java.util.List;

public class XXTTXxhManagerPresenter implements XXTTXxhManagerContract.presenter {

    private Context mContext;
    private XXTTXxhManagerContract.viewActivity viewActivity;

    private CommonListVAdapter articleAdapter;
    /**
     * This same list instance is passed to the adapter, so items added or removed here are what
     * `notifyDataSetChanged` refreshes.
     */
    private List<XxhArticleModel> mDataSource = new ArrayList<>();

    public XXTTXxhManagerPresenter(@NonNull XXTTXxhManagerContract.viewActivity  viewActivity){
        // The view must itself be a `Context`, since it is cast to one here and used for toasts
        // and item views.
        this.mContext = (Context) viewActivity;
        this.viewActivity = viewActivity;
        viewActivity.setPresenter(this);
    }

    @Override
    public void httpArticleManagerDetail() {
       // The three counts from the response are passed to the view unchanged. Only `onSuccess` is
       // overridden.
       new XXTT_NEWAPi().xxhData(new XXTT_ApiListenerImp<XxhSourceDataModel>() {
           @Override
           public void onSuccess(XxhSourceDataModel xxhSourceDataModel, String info) {
               viewActivity.setTopData(xxhSourceDataModel.subCount,xxhSourceDataModel.avCount,xxhSourceDataModel.pvCount);
           }

       });
    }

    @Override
    public void httpArticleManagerList(int page,int size) {
        // The API takes `size` before `page`, the reverse of this method's parameters.
        new XXTT_NEWAPi().xxhArticleList(size, page, new XXTT_ApiListenerImp<XxhArticleListModel>() {
            @Override
            public void onSuccess(XxhArticleListModel xxhArticleListModel, String info) {
                viewActivity.stopLoading();
                // Results are appended, not replacing earlier ones, so successive pages accumulate
                // in the list.
                if (xxhArticleListModel != null)
                    mDataSource.addAll(xxhArticleListModel.result);
                // The empty layout is hidden first, then shown again only if the total list is
                // still empty. For example, an empty first page on an empty list leaves it
                // visible.
                viewActivity.setNoArticleLayoutState(View.GONE);
                if (mDataSource.size() == 0) {
                    viewActivity.setNoArticleLayoutState(View.VISIBLE);
                }
                articleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int result, String info) {
                viewActivity.stopLoading();
            }

            @Override
            public void onError(int code, String info) {
                viewActivity.stopLoading();
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        if (articleAdapter == null) {
            // One view type is used, and every row is an `XxhArticleItem`.
            articleAdapter = new CommonListVAdapter<XxhArticleModel>(mDataSource, 1) {
                @Override
                public AdapterItem<XxhArticleModel> getItemView(Object type) {
                    return new XxhArticleItem(mContext);
                }
            };
        }
        return articleAdapter;
    }

    @Override
    public void deleteXxhArticleItem(final int  position, int id) {
        // `position` must be valid when this is called. The server is given `id`, which is passed
        // separately from the position.
        final XxhArticleModel item = mDataSource.get(position);
        new XXTT_NEWAPi().xxHDeleteArticleItem(id, new XXTT_ApiListenerImp<List<XxhChannelsModel.ChannelsBean>>() {
            @Override
            public void onSuccess(List<XxhChannelsModel.ChannelsBean> channelsBeen, String info) {
                // The item was captured when the delete was requested, so it is removed by
                // reference even if the list changed before the server replies.
                mDataSource.remove(item);
                articleAdapter.notifyDataSetChanged();
                CustomeToast.showToastNoRepeat(mContext, "删除成功");
            }

            @Override
            public void onError(int code, String info) {
                // Only `onError` shows the failure toast. `onFailed` is left to the base listener.
                CustomeToast.showToastNoRepeat(mContext, "删除失败");
            }
        });
    }
}
