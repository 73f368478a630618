/*
 * Keeps one shared teacher search-info JSON object, set from outside, and reads review messages
 * from it. Its "data" array holds items keyed by "name" whose values match the INFO_NAME
 * constants. The getters look up an item's reason, detail_reason or verify flag, or list every
 * reason in numbered form. fillWarningView turns these strings into an activity's warning banner
 * and shows it only when there is text. Every reader returns an empty string or false when no info
 * has been set.
 */
package me.data;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravia.education.R;

import java.util.Iterator;

import util.misc.JsonUtils;

public class TeacherSearchInfoHelper {

    /**
     * Constants are compared through toString() with each data item's "name" field, so they must
     * match the server strings exactly.
     */
    public enum INFO_NAME{
        profile, //基本资料
        identity, //身份认证
        usableTime, //可约时间
        course //可授课程
    };

    /**
     * Static, so one value is shared by all callers until setInfo replaces it; null means there is
     * nothing to show.
     */
    private static JSONObject teacherSearchInfo;

    //set the data
    public static void setInfo(JSONObject res){
        teacherSearchInfo = res;
    }

    public static JSONObject getInfo(){
        return teacherSearchInfo;
    }

    /**
     * Only items with a non-empty reason are numbered. Example: reasons "A" and "B", with detail
     * "x" on A only, give "1. A\nx\n2. B" once the trailing newline is trimmed.
     */
    public static String getAllDetail(){
        String detail_reason = "";
        if(teacherSearchInfo==null)
            return detail_reason;

        String tmp = "";
        int count = 1;
        JSONArray data = (JSONArray) JsonUtils.getObject(teacherSearchInfo,"data");
        if(data==null)
            return detail_reason;
        for(Object item : data){
            String reason = JsonUtils.getString(item,"reason","");
            String detailReason = JsonUtils.getString(item,"detail_reason","");
            if(reason.length()>0){
                tmp += count+". "+reason+"\n";
                if(detailReason.length()>0)
                    tmp+=detailReason+"\n";
                count++;
            }
        }
        return tmp.trim();
    }

    /**
     * The first item whose name equals the constant wins and later duplicates are ignored; no
     * match gives "".
     */
    public static String getDetailReason(INFO_NAME name){
        if(teacherSearchInfo==null)
            return "";
        if(name==null)
            return "";

        String detailReason = "";
        JSONArray data = (JSONArray) JsonUtils.getObject(teacherSearchInfo,"data");
        if(data!=null){
            for(Object item : data){
                String dat = JsonUtils.getString(item, "name", "");
                if(dat.compareTo(name.toString()) == 0) {
                    detailReason = JsonUtils.getString(item, "detail_reason", "");
                    break;
                }
            }
        }
        return detailReason;
    }

    /**
     * True only when the matching item has a non-zero verify value; a missing item or field counts
     * as unverified.
     */
    public static boolean getVerify(INFO_NAME name){
        boolean ret = false;
        if(teacherSearchInfo==null)
            return ret;
        if(name==null)
            return ret;
        JSONArray data = (JSONArray) JsonUtils.getObject(teacherSearchInfo,"data");
        if(data!=null){
            for(Object item : data){
                String dat = JsonUtils.getString(item, "name", "");
                if(dat.compareTo(name.toString()) == 0) {
                    int verify = JsonUtils.getInteger(item, "verify", 0);
                    if(verify != 0)
                        ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns the matching item's "reason", which is used as the banner text for a single section.
     */
    public static String getDetailReasonTitle(INFO_NAME name){
        if(teacherSearchInfo==null)
            return "";
        if(name==null)
            return "";

        String detailReasonTitle = "";
        JSONArray data = (JSONArray) JsonUtils.getObject(teacherSearchInfo,"data");
        if(data!=null){
            for(Object item : data){
                String dat = JsonUtils.getString(item, "name", "");
                if(dat.compareTo(name.toString()) == 0){
                    detailReasonTitle = JsonUtils.getString(item, "reason", "");
                    break;
                }
            }
        }
        return detailReasonTitle;
    }

    /**
     * Top-level "reason" of the info object, used as the heading when every section is shown.
     */
    public static String getTitle(){
        String title = "";
        if(teacherSearchInfo==null)
            return title;
        title = JsonUtils.getString(teacherSearchInfo, "reason", "");
        return title;
    }

    /**
     * Needs the activity layout to have warning, warning_text and placeholder views; if any of
     * them is missing, nothing changes. The banner and the placeholder are always shown or hidden
     * together.
     */
    public static void fillWarningView(Activity activity,INFO_NAME name){
        if(activity==null)
            return;
        View warning = activity.findViewById(R.id.warning);
        TextView warningText = (TextView) activity.findViewById(R.id.warning_text);
        View warning_placeholder = activity.findViewById(R.id.placeholder);
        if(warning==null||warningText==null||warning_placeholder==null)
            return;
        String text = "";
        if(teacherSearchInfo==null){
            warning.setVisibility(View.GONE);
            warning_placeholder.setVisibility(View.GONE);
            warningText.setText("");
        }else{
            if(name==null){
                // With no section given, the heading and the numbered list of all reasons are
                // joined.
                text = getTitle() + "\n" + getAllDetail();
            }else {
                text = getDetailReasonTitle(name);
            }
            // When both parts are empty the text is "\n"; trimming turns it into an empty string,
            // so the banner is hidden.
            text = text.trim();
            if(!TextUtils.isEmpty(text)) {
                warning.setVisibility(View.VISIBLE);
                warning_placeholder.setVisibility(View.VISIBLE);
                warningText.setText(text);
            }else{
                warning.setVisibility(View.GONE);
                warning_placeholder.setVisibility(View.GONE);
                warningText.setText("");
            }
        }
    }
}
