/*
 * Builds explicit Intents that open screens of the social module inside this app. Each builder
 * uses one of two action strings and pins the package to the app's own package name from
 * AppContext. It puts the target fragment's class name under the "FRAGMENT" key and adds
 * per-screen arguments to the same Bundle. The extra keys used here are the contract with the
 * screens that read them, so renaming a key on one side alone breaks that screen. Callers start
 * the returned intents; nothing here starts an activity.
 */
package com.valravia.social.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valravia.social.application.AppContext;
import com.valravia.social.compat.ISocialCompat;
import com.valravia.social.model.GroupModel;
import com.valravia.social.model.ImageItem;
import com.valravia.social.model.PostModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.ui.activity.authority.ApplyAdministratorFragment;
import com.valravia.social.ui.activity.authority.TransparentApplyAdministratorFragment;
import com.valravia.social.ui.activity.community.CommunityCollectListFragment;
import com.valravia.social.ui.activity.community.CommunityHomeFragment;
import com.valravia.social.ui.activity.community.CommunityPublishListFragment;
import com.valravia.social.ui.activity.feed.PhotoFragment;
import com.valravia.social.ui.activity.feed.PostDetailFragment;
import com.valravia.social.ui.activity.feed.PublishFragment;
import com.valravia.social.ui.activity.feed.ThreadDetailFragment;
import com.valravia.social.ui.activity.forbidandreport.ForbidFragment;
import com.valravia.social.ui.activity.forbidandreport.ReportFragment;
import com.valravia.social.ui.activity.group.NewGroupHomeFragment;
import com.valravia.social.ui.activity.guide.PhotoNameFragment;
import com.valravia.social.ui.activity.image.ImageBrowserFragment;
import com.valravia.social.ui.activity.main.SocialFragment;
import com.valravia.social.ui.activity.message.MessageListFragment;
import com.valravia.social.ui.activity.vote.PublishVoteThreadFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class IntentCommonBuilder {
    /**
     * Action for the regular host screen; combined with setPackage it resolves only to a component
     * in this app's package.
     */
    public static final String ACTIVITY_ACTION = "com.valravia.plugins.social";
    /**
     * Action for the transparent host screen, used only by the admin-application and
     * profile-completion builders below.
     */
    public static final String ACTIVITY_TRANSPARENT_ACTION = "com.valravia.plugins.social.transparent";

    /**
     * The style value is passed through unchanged as an int extra; no range is checked here.
     */
    public static Intent getSocialMainIntent(int style) {
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putInt("style", style);
        b.putString("FRAGMENT", SocialFragment.class.getName());
        intent.putExtras(b);
        return intent;
    }

    /**
     * A null list leaves the "photo_selected" key absent rather than empty, so the receiver must
     * handle a missing key; count goes in unvalidated as MAX_COUNT.
     */
    public static Intent getPhotoIntent(ArrayList<Uri> list, int count) {
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", PhotoFragment.class.getName());

        if (list != null) {
            b.putParcelableArrayList("photo_selected", list);
        }

        b.putInt("MAX_COUNT", count);
        intent.putExtras(b);
        return intent;
    }

    /**
     * Shorthand for opening the picker with nothing preselected.
     */
    public static Intent getPhotoIntent(int count) {
        return getPhotoIntent(null, count);
    }

    /**
     * The id is stored under "id", whereas publishThreadIntent stores its id under "group_id".
     */
    public static Intent publishVoteThreadIntent(long id) {
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", PublishVoteThreadFragment.class.getName());

        b.putLong("id", id);
        intent.putExtras(b);
        return intent;
    }

    public static Intent publishThreadIntent(long id) {
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", PublishFragment.class.getName());

        b.putLong("group_id", id);
        intent.putExtras(b);
        return intent;
    }

    /**
     * The whole model is serialized into the Bundle, so it must stay Serializable and small enough
     * to fit in an Intent.
     */
    public static Intent getThreadDetailIntent(ThreadModel threadModel) {
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", ThreadDetailFragment.class.getName());
        b.putSerializable("param_thread", threadModel);
        intent.putExtras(b);
        return intent;
    }

    /**
     * Both report builders target ReportFragment and differ only in the key, "thread_id" here
     * versus "post_id", so the receiver tells them apart by which key is present.
     */
    public static Intent getReportThreadIntent(long threadId) {
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", ReportFragment.class.getName());
        b.putLong("thread_id", threadId);
        intent.putExtras(b);
        return intent;
    }

    public static Intent getReportPostIntent(long postId) {
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", ReportFragment.class.getName());
        b.putLong("post_id", postId);
        intent.putExtras(b);
        return intent;
    }

    /**
     * The user id goes under "id", next to the group id and the display name under "name".
     */
    public static Intent getForbidIntent(long uId, long groupId, String userName) {
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());

        Bundle b = new Bundle();
        b.putString("FRAGMENT", ForbidFragment.class.getName());
        b.putLong("id", uId);
        b.putLong("group_id", groupId);
        b.putString("name", userName);
        intent.putExtras(b);
        return intent;
    }

    /**
     * The community, collect, publish and message-list screens take no arguments, so only the
     * fragment name is sent.
     */
    public static Intent getCommunityHome() {
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();

        b.putString("FRAGMENT", CommunityHomeFragment.class.getName());
        intent.putExtras(b);
        return intent;
    }

    public static Intent getCommunityCollect() {
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", CommunityCollectListFragment.class.getName());
        intent.putExtras(b);
        return intent;
    }

    public static Intent getCommunityPublish() {
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", CommunityPublishListFragment.class.getName());
        intent.putExtras(b);
        return intent;
    }

    public static Intent getMessageListIntent() {
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", MessageListFragment.class.getName());
        intent.putExtras(b);
        return intent;
    }

    /**
     * Passes a null model, so only the post id travels and the "param_MODEL" key is left out.
     */
    public static Intent getReplyDetailIntent(long postId) {
        return getReplyDetailIntent(postId, null);
    }

    /**
     * "param_post" always holds the long id, never the model; the optional model is attached
     * separately under "param_MODEL".
     */
    public static Intent getReplyDetailIntent(long postId, PostModel model) {
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", PostDetailFragment.class.getName());
        b.putLong("param_post", postId);
        if (model != null) {
            b.putSerializable("param_MODEL", model);
        }
        intent.putExtras(b);
        return intent;
    }

    /**
     * Wraps the int id in a fresh GroupModel with only the group id set, so both overloads send a
     * GroupModel under "item".
     */
    public static Intent getGroupHomeIntent(int groupId) {
        GroupModel model = new GroupModel();
        model.setGroupId(groupId);
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", NewGroupHomeFragment.class.getName());
        b.putSerializable("item", model);
        intent.putExtras(b);
        return intent;
    }

    public static Intent getGroupHomeIntent(GroupModel model) {
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", NewGroupHomeFragment.class.getName());
        b.putSerializable("item", model);
        intent.putExtras(b);
        return intent;
    }

    /**
     * Each argument is URL-decoded as UTF-8, for example "a%20b+c" becomes "a b c". A malformed
     * escape such as "%zz" throws IllegalArgumentException and stops decoding. Arguments decoded
     * before it keep their decoded values, it and later ones stay raw, and the intent is still
     * built.
     */
    public static Intent getApplyAdminIntent(long groupId, String groupName, String url, String subUrl) {
        try {
            groupName = URLDecoder.decode(groupName, "UTF-8");
            url = URLDecoder.decode(url, "UTF-8");
            subUrl = URLDecoder.decode(subUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", ApplyAdministratorFragment.class.getName());
        b.putLong("id", groupId);
        b.putString("name", groupName);
        b.putString("url", url);
        b.putString("sub_url", subUrl);
        intent.putExtras(b);
        return intent;
    }

    /**
     * Uses the transparent action and serializes the authority item under "model".
     */
    public static Intent getTransparentApplyAdminIntent(long groupId, ISocialCompat.AdminApplyAuthority item) {
        Intent intent = new Intent(ACTIVITY_TRANSPARENT_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", TransparentApplyAdministratorFragment.class.getName());
        b.putLong("id", groupId);
        b.putSerializable("model", item);
        intent.putExtras(b);
        return intent;
    }

    /**
     * 激活社区账号完善资料
     *
     * @param url
     * @param name
     */
    public static Intent getCompleteIntent(String url, String name) {
        // Unlike getApplyAdminIntent, name and url are stored exactly as given, without
        // URL-decoding.
        Intent intent = new Intent(ACTIVITY_TRANSPARENT_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", PhotoNameFragment.class.getName());
        b.putString("name", name);
        b.putString("url", url);
        intent.putExtras(b);
        return intent;
    }

    /**
     * Opens at index 0, but "position" is only written when the list is non-empty.
     */
    public static Intent getImageBrowserItent(Context context, ArrayList<ImageItem> list) {
        return getImageBrowserItent(context, list, 0);
    }

    public static Intent getImageBrowserItent(Context context, ArrayList<ImageItem> list, int position) {
        Intent intent = new Intent(ACTIVITY_ACTION);
        intent.setPackage(AppContext.getInstance().getPackageName());
        Bundle b = new Bundle();
        b.putString("FRAGMENT", ImageBrowserFragment.class.getName());
        // A null list is replaced by an empty one, so the receiver always finds a "list" extra.
        if (list == null) {
            list = new ArrayList<ImageItem>();
        }
        b.putSerializable("list", list);

        // An out-of-range index is dropped rather than clamped. For 3 items, 0 to 2 are stored,
        // while -1 or 3 leave out the "position" key entirely.
        if (position >= 0 && position < list.size()) {
            b.putInt("position", position);
        }
        intent.putExtras(b);
        return intent;
    }

}
