/*
 * Manages one media account's articles: a header shows subscriber, article and read counts above a
 * paged ListView that only loads more when scrolled, with no pull-to-refresh. initView reads the
 * title and "state" extras and inflates the header. initialize registers on the application's Otto
 * bus, creates the presenter, attaches the header and the presenter's adapter, and requests the
 * header figures and the first page. The presenter reports back through setTopData, stopLoading
 * and setNoArticleLayoutState. A bus event deletes a row, and returning from an article detail
 * refreshes the list and the counts.
 */
package com.talrolor.xxtt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.talrolor.api.common.ConstantKey;
import com.talrolor.model.BusEvent;
import com.talrolor.xxtt.adapter.baseadapter.CommonListVAdapter;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.contract.XXTTXxhManagerContract;
import com.talrolor.xxtt.presenter.XXTTXxhManagerPresenter;
import com.talrolor.xxtt.view.RefreshLayout;

/**
 * 自媒体管理界面
 */
public class XXTT_XxhManagerActivity extends BaseActivity implements XXTTXxhManagerContract.viewActivity{

    public static final String TITLE = "title";
    //从第几页开始
    private int page = 0, size = 6;
    private ListView mListview;
    private RefreshLayout mRefreshLayout;
    private LinearLayout mHeadItemLayout;
    private TextView mSubscribeNumberTv;
    private TextView mArticleNumberTv;
    private TextView mReadNumberTv;
    private LinearLayout mNoArticleLayout;
    private LinearLayout mLineTitleLayout;
    /**
     * Remains -1 when the intent has no extras, otherwise it takes the int stored under "state".
     */
    private int status = -1;
    private XXTTXxhManagerContract.presenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.xxtt_toutiao_xxh_manager_activity,true,false,false);
    }

    @Override
    protected void initView() {
       Bundle bundle =  getIntent().getExtras();
        if(bundle!=null){
            String titleStr = bundle.getString(TITLE);
            status = bundle.getInt("state");
            setTitleText(titleStr);
        }
        mListview = (ListView) findViewById(R.id.xxtt_toutiao_xxh_manager_activity_article_list);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.xxtt_toutiao_xxh_manager_activity_refresh_layout);

        // The header is inflated without a parent, so it has no layout params until the ListView
        // adds it.
        mHeadItemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.xxtt_toutiao_xxh_manager_listview_item,null);
        //上部订阅 文章阅读数据布局控件
        mSubscribeNumberTv = (TextView)mHeadItemLayout.findViewById(R.id.xxtt_toutiao_xxh_manager_activity_subscribe);
        mArticleNumberTv = ((TextView)mHeadItemLayout.findViewById(R.id.xxtt_toutiao_xxh_manager_activity_article_price));
        mReadNumberTv = (TextView) mHeadItemLayout.findViewById(R.id.xxtt_toutiao_xxh_manager_activity_all_read_number);
        mNoArticleLayout = (LinearLayout) mHeadItemLayout.findViewById(R.id.xxtt_toutiao_xxh_manager_activity_no_article_layout);
        mLineTitleLayout = (LinearLayout) mHeadItemLayout.findViewById(R.id.xxtt_toutiao_xxh_manager_activity_line_title_layout);

    }

    @Override
    protected void initialize() {
        // Registration here is balanced by unregister in onDestroy.
        ToutiaoApplication.bus.register(this);
        mPresenter = new XXTTXxhManagerPresenter(this);

        mRefreshLayout.setPullDownEnable(false);
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Each load-more asks for the next page, and stopLoading ends the footer's loading
                // state.
                mPresenter.httpArticleManagerList(++page, size);
            }
        });

        // The header must be added before setAdapter, because older Android ListViews throw if a
        // header is added after the adapter is set.
        mListview.addHeaderView(mHeadItemLayout);
        mListview.setAdapter(mPresenter.getAdapter());
        mPresenter.httpArticleManagerDetail();
        mPresenter.httpArticleManagerList(page, size);
    }



    @Override
    protected void initClickListener() {

    }

    @Override
    protected void initHttpListener() {

    }

    @Override
    protected void onClickRightLayout() {

    }

    @Subscribe
    public void deleteXxhArticleItem(BusEvent busEvent) {
        // Event 288 carries a Bundle with the row position and the article id, which are passed on
        // to the presenter for removal.
        if(busEvent.getWhat() == 288){
            Bundle bundle = (Bundle) busEvent.getData();
            int position = bundle.getInt("position");
            int id = bundle.getInt("id");
            mPresenter.deleteXxhArticleItem(position,id);
        }
    }
    @Override
    public void setTopData(int subscribeNumber, int articleNumber, int readNumber) {
        mSubscribeNumberTv.setText(String.valueOf(subscribeNumber));
        mArticleNumberTv.setText(String.valueOf(articleNumber));
        mReadNumberTv.setText(String.valueOf(readNumber));
    }

    /**
     * 停止加载
     */
    @Override
    public void stopLoading() {
        mRefreshLayout.setLoading(false);
    }

    @Override
    public void setNoArticleLayoutState(int visibility) {
        // VISIBLE hides the column title row, turns off the load-more footer and drops item
        // clicks. GONE only shows the title row again and restores neither the footer nor the
        // listener. Any other value only changes the empty layout.
        switch (visibility) {
            case View.VISIBLE:
                mLineTitleLayout.setVisibility(View.GONE);
                mRefreshLayout.setNoFoot(true);
                mListview.setOnItemClickListener(null);
                break;
            case View.GONE:
                mLineTitleLayout.setVisibility(View.VISIBLE);
                break;
        }
        mNoArticleLayout.setVisibility(visibility);
    }

    @Override
    public void setPresenter(XXTTXxhManagerContract.presenter presenter) {
        // Lets the presenter replace the reference that initialize assigned.
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToutiaoApplication.bus.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Matches on the request code alone, whatever the result code. The adapter is redrawn and
       // the header counts are fetched again, while the list pages are not reloaded.
       if (requestCode == ConstantKey.REQUESTCODE.REQUESTCODE_ARTICLE_DETAIL) {
           ((CommonListVAdapter)mPresenter.getAdapter()).notifyDataSetChanged();
           mPresenter.httpArticleManagerDetail();
       }
    }
}
