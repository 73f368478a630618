/*
 * Searches the members of one group, whose id comes from the launching intent, and lists the
 * matches in a RecyclerView. Typing, pressing Enter and each onResume all call
 * searchMemberFromGroup, which sends the trimmed query to BJIMManager. A sequence counter makes
 * sure only the reply to the newest query reaches the list. A successful reply copies the member
 * array into dataList and attaches a fresh GroupSearchAdapter that reads it. Tapping a row passes
 * that member to a GoToGroupDetailsListener, and Cancel or Back finishes with RESULT_OK.
 */
package com.baijiahulian.hermes.kit.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.engine.models.SearchResultModel;
import com.baijiahulian.hermes.kit.R;
import com.baijiahulian.hermes.kit.listener.GoToGroupDetailsListener;
import com.baijiahulian.hermes.kit.utils.BJToast;
import com.baijiahulian.hermes.kit.utils.IMListenerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupSearchActivity extends Activity {

    private EditText etSearch;
    private TextView tvCancel;
    private TextView hintText;
    private RelativeLayout listEmpty;
    private RecyclerView searchList;
    private ImageView imgCut;
    /**
     * Holds -1 when the intent carries no "groupId" extra; it is sent to searchGroupMember as it
     * is.
     */
    private int groupId;
    /**
     * Raised once for each non-empty query; each callback compares its own captured value against
     * it.
     */
    private int searchSeq;
    /**
     * Owned by the activity and read by the inner adapter; it is replaced as a whole on each
     * non-empty result.
     */
    private List<SearchResultModel.SearchItemModel> dataList;
    private GroupSearchAdapter groupSearchAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Stays null until the first row click, which loads it from IMListenerUtil and keeps it for
     * later clicks.
     */
    private GoToGroupDetailsListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // The layout manager must exist before this call, because the RecyclerView is given it at
        // the end of findViewById.
        findViewById();
        initData();
    }

    public void findViewById(){
        etSearch = (EditText)findViewById(R.id.et_search);
        // The watcher uses listEmpty, hintText and imgCut, which are set further down; this works
        // because it only fires on text changes after setup has finished.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit clears the old hint and shows the empty panel until a new successful
                // reply hides it again.
                listEmpty.setVisibility(View.VISIBLE);
                hintText.setText("");
              if(s!=null && !s.toString().equals("")){
                  imgCut.setVisibility(View.VISIBLE);
                  searchMemberFromGroup();
              }else{
                  imgCut.setVisibility(View.GONE);
              }

            }

        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_UP makes a single Enter press start one search, not one for
                // key-down and one for key-up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    searchMemberFromGroup();
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // usual handling.
                return false;
            }
        });


        imgCut = (ImageView)findViewById(R.id.img_cut);
        imgCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also runs afterTextChanged with empty input, which hides
                // imgCut and starts no search.
                etSearch.getText().clear();
                imgCut.setVisibility(View.GONE);
            }
        });

        tvCancel = (TextView)findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and Back both end the screen with RESULT_OK, so the caller cannot tell
                // them apart.
                setResult(RESULT_OK);
                finish();
            }
        });

        listEmpty = (RelativeLayout)findViewById(R.id.list_empty);
        hintText = (TextView)findViewById(R.id.hint_tv);
        searchList = (RecyclerView)findViewById(R.id.search_list);
        searchList.setLayoutManager(mLinearLayoutManager);
        searchList.setHasFixedSize(true);
    }

    public void initData(){
        //获得当前群成员的groupid
        groupId = this.getIntent().getIntExtra("groupId", -1);
    }

    public void searchMemberFromGroup() {
        // Whitespace-only input trims to empty and sends no request.
        String searchName = etSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(searchName)) {
            //搜索
            final int seq = ++searchSeq;
            // For example, typing "a" and then "ab" gives seq 1 and then 2; if the reply for "a"
            // comes back last, searchSeq is already 2 and that reply is dropped.
            BJIMManager.getInstance().searchGroupMember(groupId, searchName, new BJIMManager.OnSearchGroupMemberListener() {
                @Override
                public void onSearchGroupMemberSuccess(SearchResultModel resultModel) {
                    // Only the answer to the most recent search updates the list.
                    if (seq != searchSeq) {
                        return;
                    }
                    // A null data, a null list or a zero-length array all count as no results and
                    // show the hint text.
                    if (resultModel.data != null && resultModel.data.list != null && resultModel.data.list.length != 0) {
                        listEmpty.setVisibility(View.GONE);
                        // A new adapter is set on every hit instead of notifying the old one, so
                        // the list always shows the latest dataList.
                        dataList = new ArrayList<>(Arrays.asList(resultModel.data.list));
                        groupSearchAdapter = new GroupSearchAdapter();
                        searchList.setAdapter(groupSearchAdapter);

                    } else {
                        listEmpty.setVisibility(View.VISIBLE);
                        hintText.setText("抱歉,暂无搜索结果");
                    }
                }

                @Override
                public void onSearchGroupMemberFailed(String errorMsg) {
                    // Failure replies skip the sequence check, so a failure from any query is
                    // shown as a toast.
                    showErrorMsg(errorMsg);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the screen comes back into view, the text still in the box is searched again; on
        // first launch the box is empty and nothing is sent.
        searchMemberFromGroup();
    }



    public void showErrorMsg(String msg) {
        BJToast.makeToastAndShow(this, msg);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Reads the activity's dataList directly and does not keep a copy of its own.
     */
    class GroupSearchAdapter extends RecyclerView.Adapter<GroupSearchAdapter.GroupSearchViewHolder> {
        @Override
        public GroupSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hermes_item_group_search, parent, false);
            return new GroupSearchViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GroupSearchViewHolder holder, final int position) {
            final SearchResultModel.SearchItemModel item = dataList.get(position);
            // Each row's avatar is loaded from the member's avatar string, parsed as a URI, into a
            // NetworkImageView.
            holder.memberPic.setImageURI(Uri.parse(item.avatar));
            holder.memberName.setText(item.user_name);
            //1-管理员 2-群主
            if(item.is_admin == 1){
                holder.memberRole.setText("管理员");
            }else if(item.is_admin == 2){
                holder.memberRole.setText("群主");
            }else{
                // Any is_admin value other than 1 or 2 shows no role text.
                holder.memberRole.setText("");
            }

            // The item is captured as final so that each row's click handler passes its own
            // member.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        listener = IMListenerUtil.listener;
                        listener.goToGroupDetails(item);
                    } else {
                        listener.goToGroupDetails(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first successful search, when dataList has not been set yet.
            return dataList == null ? 0 : dataList.size();
        }

        class GroupSearchViewHolder extends RecyclerView.ViewHolder {
            protected NetworkImageView memberPic;
            protected TextView memberName;
            protected TextView memberRole;

            public GroupSearchViewHolder(View itemView) {
                super(itemView);
                memberPic = (NetworkImageView) itemView.findViewById(R.id.member_pic);
                memberName = (TextView)itemView.findViewById(R.id.member_name) ;
                memberRole = (TextView)itemView.findViewById(R.id.member_role);
            }
        }

    }
}
