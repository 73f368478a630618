/*
 * Shows blocked users in a swipeable list, each with a name, a role label and an avatar, plus a
 * swipe-revealed button that asks the listener to remove that user. Each bind swaps the row's
 * swipe listener, which blocks taps while the row moves. Each bind also installs a touch listener
 * that records the horizontal travel of the last press in the shared distance field. A row tap
 * reaches the listener only when that travel is under 5 pixels either way, so a short drag is not
 * treated as a tap. The adapter does not change the list itself; removal is left to the listener.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiahulian.hermes.dao.User;
import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.listeners.BlackListStateChangeListener;
import com.valravia.education.views.ResourceImageView;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表的Adapter
 */
public class BlackListAdapter extends RecyclerSwipeAdapter<BlackListAdapter.BlackListViewHolder> {

    private ArrayList<User> dataList = new ArrayList<>();
    private Context context;
    /**
     * Shared by all rows, so only the most recent press counts.
     */
    private int distance;   //标记ACTION_UP & DOWN中的横向位移距离

    public BlackListAdapter(Context context, ArrayList<User> list) {
        this.context = context;
        dataList = list;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter for the rows to change.
     */
    public void setDataList(ArrayList<User> list) {
        dataList = list;
    }

    public List<User> getDataList() {
        return dataList;
    }

    @Override
    public BlackListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // 加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.item_black_list, viewGroup, false);
        return new BlackListViewHolder(view);
    }

    private BlackListStateChangeListener listener;

    public void setBlackListListener(BlackListStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final BlackListViewHolder blackListViewHolder, final int position) {

        final User user = dataList.get(position);

        //获取用户姓名
        String tmp = user.getRemark_name();
        // Uses the remark name unless it is null or empty, and then falls back to the user's name.
        tmp = (tmp != null && tmp.equals("")) || tmp == null ? user.getName() : tmp;
        blackListViewHolder.tvContent.setText(tmp);

        //设置用户的角色
        blackListViewHolder.tvUserRole.setText(getUserRole(user.getRole().value()));

        //获取头像
        blackListViewHolder.ivAvatar.setImageUrl(user.getAvatar());

        //设置滑动效果
        blackListViewHolder.slItem.setShowMode(SwipeLayout.ShowMode.LayDown);
        //设置分割线
        if (position == dataList.size() - 1) {
            // The last row hides its divider and every other row shows one.
            blackListViewHolder.divider.setVisibility(View.GONE);
        } else {
            blackListViewHolder.divider.setVisibility(View.VISIBLE);
        }

        //设置UI更新
        blackListViewHolder.tvContent.invalidate();
        blackListViewHolder.tvUserRole.invalidate();
        blackListViewHolder.tvAdd.invalidate();
        blackListViewHolder.slItem.invalidate();

        // Removes the listener left by the previous bind before adding a new one, so a recycled
        // row never carries more than one.
        blackListViewHolder.slItem.removeSwipeListener(blackListViewHolder.swipeListener);
        blackListViewHolder.swipeListener = new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                // The row stops taking taps while it opens, is open or closes; onClose makes it
                // tappable again.
                blackListViewHolder.slItem.setClickable(false);

            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                blackListViewHolder.slItem.setClickable(false);

            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {
                blackListViewHolder.slItem.setClickable(false);

            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                blackListViewHolder.slItem.setClickable(true);

            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {
            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {
            }
        };
        blackListViewHolder.slItem.addSwipeListener(blackListViewHolder.swipeListener);

        blackListViewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调移出黑名单
                if (listener != null) {
                    // Passes the id, the role and the bound position; the list itself is not
                    // changed here.
                    listener.onBlackListDelete(user.getUser_id(), user.getRole(), position);
                }
                // Closes the open row after the callback.
                mItemManger.closeAllItems();
            }
        });

        blackListViewHolder.slItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a press at x=100 released at x=103 gives distance -3, so the tap
                // passes; a release at x=120 gives -20 and the tap is dropped.
                if (listener != null && distance < 5 && distance > -5) {
                    listener.onBlackListItemClick(user.getUser_id(), user.getRole());
                }
            }
        });

        // A new listener is made on each bind, and startX belongs to that instance.
        blackListViewHolder.slItem.setOnTouchListener(new View.OnTouchListener() {
            int startX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = (int) event.getX();

                        break;
                    case MotionEvent.ACTION_UP:
                        // Positive when the finger moved left; it is set on release, before the
                        // click runs, because a touch listener sees the event before the view's
                        // own touch handling.
                        distance = (int) (startX - event.getX());
                        break;
                }
                // Returning false lets the swipe layout and the click handling still receive every
                // event.
                return false;
            }
        });

        mItemManger.bind(blackListViewHolder.itemView, position);
    }

    /**
     * 获取用户角色
     */
    private String getUserRole(int value) {
        // Maps role codes 0, 2 and 7 to the teacher, student and customer-service labels; any
        // other code gives an empty string.
        String userRole = "";
        switch (value) {
            case 0://老师
                userRole = "老师";
                break;
            case 2://学生
                userRole = "学生";
                break;
            case 7://客服
                userRole = "客服";
                break;
            default:

                break;

        }
        return userRole;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // 配合SwipeLayout，修改ViewHolder
    class BlackListViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout slItem;
        /**
         * tvAdd is the swipe-revealed button that triggers removal.
         */
        TextView tvAdd, tvContent, tvUserRole;
        ResourceImageView ivAvatar;
        TextView divider;
        /**
         * Holds the listener added by the latest bind so the next bind can remove it.
         */
        SwipeLayout.SwipeListener swipeListener;

        public BlackListViewHolder(View itemView) {
            super(itemView);
            slItem = (SwipeLayout) itemView.findViewById(R.id.setting_black_list_swipe_item);
            tvAdd = (TextView) itemView.findViewById(R.id.setting_black_list_tv_delete);
            tvContent = (TextView) itemView.findViewById(R.id.setting_black_list_tv_content);
            tvUserRole = (TextView) itemView.findViewById(R.id.setting_black_list_role);
            ivAvatar = (ResourceImageView) itemView.findViewById(R.id.setting_black_list_avatar);
            divider = (TextView) itemView.findViewById(R.id.setting_black_list_divider);
        }
    }

    // 必须重写此方法
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // 获取SwipeLayout的resId
        return R.id.setting_black_list_swipe_item;
    }

}
