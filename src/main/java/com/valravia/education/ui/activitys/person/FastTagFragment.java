/*
 * Shows one group of tags in a TagPannelView and lets the user toggle each tag in or out of the
 * person's tag list, with a cap of 10. The group and the person's list come either from the
 * two-argument constructor or, in refreshContent, from PersonInfoManager, using a group index read
 * from the arguments. Each successful toggle redraws the panel and hands the same list object to
 * the host, which must be a MeInfoTagActivity.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.valravia.education.R;
import com.valravia.education.manager.PersonInfoManager;
import com.valravia.education.models.MeInfoTagModel;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.views.TagPannelView;

import java.util.List;

public class FastTagFragment extends BaseFragment {
    /**
     * Tags of the current group, taken from mGroupItem. When no group is known this is null and
     * showGroupItemTags draws nothing.
     */
    private List<MeInfoTagModel.TagItem> mGroupItemTags;

    private TagPannelView mTagPannel;
    /**
     * The person's chosen tags. The click listener edits this list in place, so whoever passed it
     * in sees the changes.
     */
    private List<MeInfoTagModel.TagItem> mPersonalTags;
    private MeInfoTagModel.GroupItem mGroupItem = null;

    /**
     * Argument keys. initGroupItemTags reads the group-position key.
     */
    public static final String INTENT_GROUPITEM_POSITION_BUNDLE_KEY = "INTENT_GROUPITEM_POSITION_BUNDLE_KEY";
    public static final String INTENT_PERSONTALS_OBJECT_BUNDLE_KEY = "INTENT_PERSONTALS_OBJECT_BUNDLE_KEY";
    public static final String INTENT_GROUPITEM_OBJECT_BUNDLE_KEY = "INTENT_GROUPITEM_OBJECT_BUNDLE_KEY";

    public FastTagFragment() {
    }

    //打开这个页面的时候传递过来的当前组的GroupItem实体
    public FastTagFragment(MeInfoTagModel.GroupItem groupItem, List<MeInfoTagModel.TagItem> personTags) {
        this.mGroupItem = groupItem;
        this.mPersonalTags = personTags;
        if (mGroupItem != null)
            mGroupItemTags = mGroupItem.tags;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fast_tag;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        mTagPannel = (TagPannelView) parentView.findViewById(R.id.tag_pannel);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mTagPannel.setOnTagItemClickListener2(itemClickListener2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Draws whatever the constructor supplied. With the no-argument constructor both lists are
        // still null, and nothing shows until refreshContent runs.
        showGroupItemTags(mGroupItemTags, mPersonalTags);
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    private void initGroupItemTags() {
        //这个就是每次这个activity创建出来的时候传递过来的一个参数。打开当前这个活动的时候传递过来的组索引值
        int groupItemIndex = getArguments().getInt(INTENT_GROUPITEM_POSITION_BUNDLE_KEY, -1);
        // -1 means the arguments hold no index. In that case both group fields keep their current
        // values.
        if (groupItemIndex != -1) {
            try {//索引越界时置为空
                mGroupItem = (MeInfoTagModel.GroupItem) PersonInfoManager.getInstance().getGroupItems().get(groupItemIndex);
            } catch (IndexOutOfBoundsException e) {
                mGroupItem = null;
            }
            //当传递过来的key值有异常
            if (mGroupItem == null) {
                mGroupItemTags = null;
            } else {
                //当前标签页下的所有标签
                mGroupItemTags = mGroupItem.tags;
            }
        }
    }

    private void initPersonTags() {
        //所有的个人标签数据
        mPersonalTags = PersonInfoManager.getInstance().getPersonalTags();
    }

    /**
     * 显示Tag的组
     *
     * @param groupItemTags
     * @param personTags
     */
    private void showGroupItemTags(List<MeInfoTagModel.TagItem> groupItemTags, List<MeInfoTagModel.TagItem> personTags) {
        // A null or empty group list, or a panel not yet created, is skipped without drawing.
        if (groupItemTags != null && groupItemTags.size() > 0) {
            if (mTagPannel != null) {
                mTagPannel.setMODE(TagPannelView.TAG_MODE);
                mTagPannel.setTagItems(groupItemTags, personTags);
            }
        }
    }

    /**
     * Reloads both lists from PersonInfoManager, then redraws. It needs arguments to be set and,
     * to draw anything, createView to have run.
     */
    public void refreshContent() {
        initGroupItemTags();
        initPersonTags();
        showGroupItemTags(mGroupItemTags, mPersonalTags);
    }

    TagPannelView.OnTagItemClickListener2 itemClickListener2 = new TagPannelView.OnTagItemClickListener2() {
        @Override
        public void onItemClick(View v, MeInfoTagModel.TagItem item, int position) {
            // isRemove ends up true whenever the list changed, by either a removal or an addition.
            boolean isContain = false;
            boolean isRemove = false;
            if (mPersonalTags != null && item != null) {
                if (mPersonalTags.contains(item)) {
                    isContain = true;
                }
            }
            // An exception here, for example from a null or fixed-size list, is logged and treated
            // as no change.
            try {
                if (isContain) {
                    isRemove = mPersonalTags.remove(item);
                } else {//容器中没有此数据，已达到最大标签数量时不添加
                    // With 10 tags already chosen, tapping an unchosen tag leaves both the list
                    // and the panel unchanged.
                    if (mPersonalTags.size() >= 10) {
                        isRemove = false;
                    } else {
                        isRemove = mPersonalTags.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                isRemove = false;
            }

            if (isRemove) {
                showGroupItemTags(mGroupItemTags, mPersonalTags);
                ((MeInfoTagActivity) getActivity()).callBackData(mPersonalTags);
                // Reaching the cap of 10 after a change hides the soft keyboard for the tapped
                // view's window.
                if (mPersonalTags.size() >= 10) {
                    //收起键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
    };

    /**
     * Declares a callBackData method with the same shape as the one the tag listener calls on
     * MeInfoTagActivity.
     */
    public interface dataCallBack {
        void callBackData(List<MeInfoTagModel.TagItem> mPersonalTags);
    }
}
