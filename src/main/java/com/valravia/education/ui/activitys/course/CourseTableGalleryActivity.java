/*
 * Shows lesson entries, passed as a JSON string extra "events", as a cover-flow of coloured text
 * cards, and opens the matching lesson-detail screen when a card is tapped. onCreate parses the
 * extra into mJsons and moves entries whose nested "object" status is "10" to the front. It then
 * attaches FancyCoverFlowAdapter, which reads the same mJsons for its count, its items and each
 * card's text and colour. A tap picks the target activity from the entry's serial_number, type and
 * status, passes the entry on as encoded JSON under "data", and finishes this screen. Tapping
 * rl_layout also just finishes it.
 */
package com.valravia.education.ui.activitys.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.common.AppConfig;
import com.valravia.education.ui.activitys.course.classes.ClassCourseDetailActivity;
import com.valravia.education.ui.activitys.timetable.FinishedLessonDetailActivity;
import com.valravia.education.ui.activitys.timetable.OtherLessonDetailActivity;
import com.valravia.education.ui.activitys.timetable.WaitConfirmLessonDetailActivity;
import com.valravia.education.ui.activitys.timetable.WaitDoLessonDetailActivity;
import com.valravia.education.ui.activitys.timetable.WaitPayLessonDetailActivity;
import com.valravia.education.ui.viewsupport.fancycoverflow.FancyCoverFlow;
import com.valravia.education.ui.viewsupport.fancycoverflow.FancyCoverFlowItemWrapper;

import util.misc.JsonUtils;
import util.misc.TimeUtils;

public class CourseTableGalleryActivity extends BaseActivity {
    /**
     * Parsed array of lesson entries that the reordering loop, the click handler (through the
     * adapter) and the adapter all share. It is set once in onCreate, before the adapter is
     * attached.
     */
    private Object mJsons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);

        String events = getIntent().getStringExtra("events");
        mJsons = JsonUtils.Parse(events);
        // Move items waiting for confirmation to the front
        for (int i = 0; i < JsonUtils.length(mJsons); i++) {
            Object json = JsonUtils.getObject(mJsons, i);
            Object obj = JsonUtils.getObject(json, "object");
            String status = JsonUtils.getString(obj, "status", "0");
            if ("10".equals(status)) {
                JsonUtils.remove(mJsons, i);
                JsonUtils.insert(mJsons, json, 0);
            }
        }
        FancyCoverFlow fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
        fancyCoverFlow.setAdapter(new FancyCoverFlowAdapter());
        fancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Routing: an entry with no serial_number opens OtherLessonDetailActivity keyed by
                // its numeric id, which is 0 if missing. Type "2" opens ClassCourseDetailActivity.
                // Any other entry goes by top-level status: 10 to wait-confirm, 20 or 30 to
                // wait-do, 40 to wait-pay, and anything else to the finished screen, which also
                // gets the status as "lesson_status".
                Object json = adapterView.getItemAtPosition(position);
                String serial_number = JsonUtils.getString(json, "serial_number", "");
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Context context = CourseTableGalleryActivity.this;
                if (TextUtils.isEmpty(serial_number)) {
                    int Id = JsonUtils.getInteger(json, "id", 0);
                    intent.setClass(context, OtherLessonDetailActivity.class);
                    intent.putExtra("lesson_id", String.valueOf(Id));
                } else {
                    String type = JsonUtils.getString(json, "type", "");
                    if ("2".equals(type)) {
                        intent.setClass(context, ClassCourseDetailActivity.class);
                        intent.putExtra("serial_number", serial_number);
                    } else {
                        // Integer.valueOf throws NumberFormatException if status is present but
                        // not numeric. A missing status defaults to "0" and lands in the finished
                        // branch.
                        int status = Integer.valueOf(JsonUtils.getString(json, "status", "0"));
                        if (10 == status) {
                            intent.setClass(context, WaitConfirmLessonDetailActivity.class);
                        } else if (20 == status || 30 == status) {
                            intent.setClass(context, WaitDoLessonDetailActivity.class);
                        } else if (40 == status) {
                            intent.setClass(context, WaitPayLessonDetailActivity.class);
                        } else {
                            intent.setClass(context, FinishedLessonDetailActivity.class);
                            intent.putExtra("lesson_status", status);
                        }
                        intent.putExtra("serial_number", serial_number);
                    }
                }
                // Every branch also receives the whole entry, re-encoded as JSON, under "data".
                intent.putExtra("data", JsonUtils.Encode(json));
                startActivityWithStandTransition(intent);
                // The gallery finishes itself after starting the detail screen instead of staying
                // open behind it.
                finish();
            }
        });
        findViewById(R.id.rl_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adapter over mJsons. getView wraps each card in a FancyCoverFlowItemWrapper so the cover
     * flow can draw reflections, while getCoverFlowItem builds and fills the card itself.
     */
    public class FancyCoverFlowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return JsonUtils.length(mJsons);
        }

        @Override
        public Object getItem(int i) {
            return JsonUtils.getObject(mJsons, i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        /**
         * Builds a new TextView card or refills a reused one; reusableView must be a TextView
         * returned here earlier. New cards are half the screen width and three sevenths of its
         * height from AppConfig, e.g. a 1080x1920 screen gives 540x822, since 3*1920/7 is 822.857
         * and integer division truncates it.
         */
        private View getCoverFlowItem(int position, View reusableView, ViewGroup viewGroup) {
            TextView text;
            if (reusableView != null) {
                text = (TextView) reusableView;
            } else {
                text = new TextView(viewGroup.getContext());
                text.setLayoutParams(new FancyCoverFlow.LayoutParams(AppConfig.screenWidth / 2, 3 * AppConfig.screenHeight / 7));
                text.setMinWidth(AppConfig.screenWidth / 2);
                text.setMinHeight(3 * AppConfig.screenHeight / 7);
                text.setGravity(Gravity.TOP);
                text.setPadding(20, 20, 20, 20);
                text.setTextAppearance(MyApplication.mInstance, R.style.white_16);
                // Calling setTextSize after setTextAppearance fixes the size at 16sp whatever size
                // the style sets.
                text.setTextSize(16);
            }
            String content = "";
            Object json = getItem(position);
            String schedule_id = JsonUtils.getString(json, "schedule_id", "");
            // Entries without schedule_id take course name, student and location from the nested
            // "course" object. Other entries read subject_name, student_name and address from the
            // top level. Both build the same text: name, blank line, student, blank line, date,
            // time, blank line, address.
            if (TextUtils.isEmpty(schedule_id)) {
                Object course = JsonUtils.getObject(json, "course");
                String course_name = JsonUtils.getString(course, "course_name", "");
                String student = JsonUtils.getString(course, "real_student", "");
                // Names longer than seven characters are cut to their first seven followed by
                // "...", e.g. a ten-character name shows seven characters and the ellipsis.
                if (student.length() > 7) {
                    student = student.substring(0, 7) + "...";
                }
                String address = JsonUtils.getString(course, "location", "");
                String startTime = JsonUtils.getString(json, "start_time", "");
                String endTime = JsonUtils.getString(json, "end_time", "");
                String date = TimeUtils.getFormatDay3(TimeUtils.parse(startTime));
                String time = TimeUtils.getFormatTime(TimeUtils.parse(startTime), TimeUtils.parse(endTime));
                content = course_name + "\n\n" + student + "\n\n" + date + "\n" + time + "\n\n"
                        + address;
            } else {
                String subject = JsonUtils.getString(json, "subject_name", "");
                String name = JsonUtils.getString(json, "student_name", "");
                if (name.length() > 7) {
                    name = name.substring(0, 7) + "...";
                }
                String address = JsonUtils.getString(json, "address", "");
                String startTime = JsonUtils.getString(json, "start_time", "");
                String endTime = JsonUtils.getString(json, "end_time", "");
                String date = TimeUtils.getFormatDay3(TimeUtils.parse(startTime));
                String time = TimeUtils.getFormatTime(TimeUtils.parse(startTime), TimeUtils.parse(endTime));
                content = subject + "\n\n" + name + "\n\n" + date + "\n" + time + "\n\n"
                        + address;
            }

            // At most 11 lines are shown. The text above is eight lines before any wrapping, and
            // type "2" adds one more label line.
            text.setMaxLines(11);
            text.setText(content);
            String serial_number = JsonUtils.getString(json, "serial_number", "");
            // The background follows the same split as click routing but skips the type check.
            // There is one colour for no serial_number and one each for status 10, 20 or 30, 40,
            // and all other statuses.
            if (TextUtils.isEmpty(serial_number)) {
                text.setBackgroundColor(Color.parseColor("#fff25c8a"));
            } else {
                // Same parsing as in the click handler, so a non-numeric status throws here while
                // the card is bound.
                int status = Integer.valueOf(JsonUtils.getString(json, "status", "0"));
                if (10 == status) {
                    text.setBackgroundColor(Color.parseColor("#ff9900"));
                } else if (20 == status || 30 == status) {
                    text.setBackgroundColor(Color.parseColor("#ff5fac4e"));
                } else if (40 == status) {
                    text.setBackgroundColor(Color.parseColor("#ff6187dc"));
                } else {
                    text.setBackgroundColor(Color.parseColor("#cccccc"));
                }
            }
            String type = JsonUtils.getString(json, "type", "");
            // Class-type entries get a fixed label line at the top. setText is called again
            // because the plain content was already set above.
            if ("2".equals(type)) {
                text.setText(content = "班课\n" + content);
            }

            return text;
        }

        @Override
        public final View getView(int position, View reuseableView, ViewGroup viewGroup) {
            FancyCoverFlow fancyCoverFlow = (FancyCoverFlow) viewGroup;
            View coverFlowItem;
            // Re-use the wrapper if possible
            FancyCoverFlowItemWrapper wrapper;
            if (reuseableView != null) {
                wrapper = (FancyCoverFlowItemWrapper) reuseableView;
                coverFlowItem = wrapper.getChildAt(0);
                wrapper.removeAllViews();
            } else {
                wrapper = new FancyCoverFlowItemWrapper(viewGroup.getContext());
                coverFlowItem = null;
            }

            coverFlowItem = getCoverFlowItem(position, coverFlowItem, viewGroup);
            if (coverFlowItem == null) {
                throw new NullPointerException(
                        "getCoverFlowItem() was expected to return a view, but null was returned.");
            }

            final boolean isReflectionEnabled = fancyCoverFlow.isReflectionEnabled();
            wrapper.setReflectionEnabled(isReflectionEnabled);
            if (isReflectionEnabled) {
                wrapper.setReflectionGap(fancyCoverFlow.getReflectionGap());
                wrapper.setReflectionRatio(fancyCoverFlow.getReflectionRatio());
            }

            wrapper.addView(coverFlowItem);
            // The wrapper takes the card's layout params, so it gets the same half-width,
            // three-sevenths-height size.
            wrapper.setLayoutParams(coverFlowItem.getLayoutParams());

            return wrapper;
        }
    }
}
