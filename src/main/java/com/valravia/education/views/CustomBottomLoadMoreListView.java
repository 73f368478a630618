/*
 * A list with a footer for paging: when scrolling stops with the last row visible, it shows the
 * footer and asks the OnLoadMore callback for the next page. isLoading blocks repeat requests
 * until onLoadComplete. onNoMoreData turns paging off and swaps in an optional no-more-data
 * footer, which onLoadComplete swaps back. Scroll events also toggle a back-to-top button and
 * report the first row's remaining offset to a callback.
 */
package com.valravia.education.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.utils.DipPixUtil;
import com.valravia.education.R;

public class CustomBottomLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadMore onLoadMore;
    private View footer;
    private TextView txtBottom;
    /**
     * isLoading marks a request in flight, and enable is false after onNoMoreData.
     */
    private boolean isLoading,enable;
    private LayoutInflater inflater;
    private int totalItem,lastItem;
    private View noMoredata;
    private ImageView backToTop;
    public CustomBottomLoadMoreListView(Context context) {
        super(context);
        init(context);
    }
    private OnScrollCallBack callBack;
    public CustomBottomLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setScrollCallBack(OnScrollCallBack callBack){
        this.callBack = callBack;
    }

    @SuppressLint("InflateParams")
    private void init(Context context){
        inflater=LayoutInflater.from(context);
        // The footer stays hidden until a load starts.
        footer=inflater.inflate(R.layout.view_foot_custom_loadmore_list, null, false);
        txtBottom=(TextView)footer.findViewById(R.id.view_load_more_text);
        footer.setVisibility(View.GONE);
        addFooterView(footer);
        setOnScrollListener(this);
        enable=true;
    }

    public void changeFooter(String s){
        txtBottom.setText(s);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastItem equals totalItem when the final row, footers included, is on screen.
        lastItem=(firstVisibleItem+visibleItemCount);
        totalItem=totalItemCount;

        if(backToTop!=null){
            // The button shows once more than six rows have scrolled above the top.
            if(firstVisibleItem>6){
                backToTop.setVisibility(View.VISIBLE);
            }else{
                backToTop.setVisibility(View.GONE);
            }
        }
        getFirstVisiblePosition();
        if(getChildCount()>0&&callBack!=null){
            if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop()+DipPixUtil.dip2px(getContext(),180)> 0) {
                callBack.scrollCallBack(getChildAt(0).getTop()+DipPixUtil.dip2px(getContext(),180));
            }else{
                callBack.scrollCallBack(-500);
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(totalItem==lastItem&&scrollState==SCROLL_STATE_IDLE){
            if(!isLoading&&enable){
                isLoading=true;
                footer.setVisibility(View.VISIBLE);
                // onLoadMore must be set before the list reaches its end, because it is called
                // without a null check.
                onLoadMore.loadMore();
            }

        }
    }

    public void setLoadMoreListen(OnLoadMore onLoadMore){
        this.onLoadMore=onLoadMore;
    }

    public interface OnLoadMore{
        void loadMore();
    }

    public void onLoadComplete(){
        // Runs only after onNoMoreData: removes the no-more-data footer and restores the loading
        // footer.
        if(!enable){
            removeFooterView(noMoredata);
            addFooterView(footer);
            enable=true;
        }
        footer.setVisibility(View.GONE);
        isLoading=false;
    }

    public void onNoMoreData(){
        isLoading=false;
        enable=false;
        footer.setVisibility(View.GONE);
        removeFooterView(footer);
        if(noMoredata != null){
            // Removing the view first keeps it from being added twice on repeated calls.
            removeFooterView(noMoredata);
            addFooterView(noMoredata);
        }

    }

    /**
     * Only replaces the reference used by later show, hide, add and remove calls and does not add
     * the view to the list. changeFooter still writes to the text view of the footer made in init.
     */
    public void setFooterView(View footer){
        this.footer=footer;
    }

    public void setNoMoreDataView(View noMoredata){
        this.noMoredata=noMoredata;
    }

    public void setBackToTop(ImageView v){
        this.backToTop=v;
    }

    public interface OnScrollCallBack{
        void scrollCallBack(int position);
    }


}
