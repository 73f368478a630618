package com.valravia.social.tmp;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valravia.plugins.ContainerActivity;
import com.valravia.social.application.AppContext;
import com.valravia.social.compat.ISocialCompat;
import com.valravia.social.model.UserAccount;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.model.GroupModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
    @Test public void all() {
        try {
            AppContext.initialize(RuntimeEnvironment.getApplication());
            ISocialCompat c = (ISocialCompat) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ISocialCompat.class}, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    if (m.getName().equals("getUserAccount")) { UserAccount u = new UserAccount(); u.setNumber(5); return u; }
                    if (m.getName().equals("getApiHost")) return "http://localhost:9";
                    if (m.getName().equals("consumeApiAuth")) return a[1] != null ? a[1] : new java.util.ArrayList();
                    if (m.getReturnType() == boolean.class) return false;
                    if (m.getReturnType() == int.class) return 0;
                    return null;
                }
            });
            AppContext.getInstance().setSocialHandler(c);
            System.out.println("INIT " + AppContext.getInstance());
        } catch (Throwable e) { print("init", e); }
        String[] names = {"main.SocialFragment","feed.PhotoFragment","vote.PublishVoteThreadFragment","feed.PublishFragment","feed.ThreadDetailFragment","forbidandreport.ReportFragment","forbidandreport.ForbidFragment","community.CommunityHomeFragment","community.CommunityCollectListFragment","community.CommunityPublishListFragment","message.MessageListFragment","feed.PostDetailFragment","group.NewGroupHomeFragment","guide.PhotoNameFragment","image.ImageBrowserFragment","authority.ApplyAdministratorFragment","vote.VoteValidPeriodFragment","group.GroupListFragment","thread.HotThreadListFragment","feed.PublishToolbarFragment","feed.ImageToolbarFragment"};
        for (String n : names) {
            String cls = "com.valravia.social.ui.activity." + n;
            try {
                Intent intent = new Intent("com.valravia.plugins.social");
                intent.putExtra("FRAGMENT", cls);
                ThreadModel t = new ThreadModel(); t.setId(3);
                intent.putExtra("param_thread", t);
                GroupModel g = new GroupModel(); g.setGroupId(4);
                intent.putExtra("item", g);
                intent.putExtra("post_id", 8L);
                ContainerActivity a = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
                Fragment f = a.getSupportFragmentManager().findFragmentById(android.R.id.content);
                System.out.println("OK " + n + " view=" + (f != null && f.getView() != null));
            } catch (Throwable e) { print(n, e); }
        }
    }
    static void print(String n, Throwable e) {
        Throwable r = e; while (r.getCause() != null) r = r.getCause();
        StringBuilder sb = new StringBuilder("FAIL " + n + ": " + r);
        for (StackTraceElement s : r.getStackTrace()) if (s.getClassName().startsWith("com.valravia") || s.getClassName().startsWith("me.") || s.getClassName().startsWith("com.melvovio")) { sb.append("\n   at " + s); }
        System.out.println(sb.toString().substring(0, Math.min(sb.length(), 900)));
    }
}
