/*
 * Wraps the course-tag and course-ordering endpoints of the teacher API: listing, creating,
 * renaming and bulk-saving tags; listing and saving the courses under a tag; listing and sorting
 * recommended courses; and the on-sale course list. Each method builds a string map of values and
 * makes one get or post call with this instance as the first argument. Save methods take a
 * prebuilt data string and forward it unchanged, so the caller decides its format. cancelAll hands
 * the same instance to the manager's cancel.
 */
package com.valravia.education.faketeacherlibrary.api;

import com.valravia.education.faketeacherlibrary.model.AllPresentCourseListModel;
import com.valravia.education.faketeacherlibrary.model.ChangeCourseTypeListModel;
import com.valravia.education.faketeacherlibrary.model.ChangeTagsNameModel;
import com.valravia.education.faketeacherlibrary.model.CourseTypeSortModel;
import com.valravia.education.faketeacherlibrary.model.CreateNewCourseTypeModel;
import com.valravia.education.faketeacherlibrary.model.NewRecommendCourseModel;
import com.valravia.education.faketeacherlibrary.model.RecommendedCourseListModel;
import com.valravia.education.faketeacherlibrary.model.SaveTagCourseModel;
import com.valravia.education.faketeacherlibrary.model.TagsCourseListModel;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程分类类接口api层
 */
public class CourseSortApi extends TeacherBaseApi {

    /**
     * 课程分类类型列表
     */
    public void getCourseSortTypeList(
            NetworkManager.NetworkListener<CourseTypeSortModel> listener) {
        get(this, "v1/courses/tags/list", null, null, CourseTypeSortModel.class, listener);
    }

    /**
     * 添加新的课程类型
     */
    public void createNewCourseType(String tag_name, NetworkManager.NetworkListener<CreateNewCourseTypeModel> listener) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("tag_name", tag_name);

        // The reply is parsed as CreateNewCourseTypeModel. A null tag_name is still stored,
        // because HashMap accepts null values.
        post(this, "v1/courses/tags/create", params, null,  CreateNewCourseTypeModel.class, listener);
    }

    /**
     * 保存(修改)课程分类
     */
    public void saveChangedCourseTypeList(String data, NetworkManager.NetworkListener<ChangeCourseTypeListModel> listener) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("data", data);
        post(this, "v1/courses/tags/save-list", params, null, ChangeCourseTypeListModel.class, listener);
    }

    /**
     * 推荐课程排序列表
     */
    public void getRecommendedCourseList(
            NetworkManager.NetworkListener<RecommendedCourseListModel> listener) {

        get(this, "v1/courses/recommend/list", null, null, RecommendedCourseListModel.class, listener);
    }

    /**
     * 保存（推荐课程排序）
     */
    public void saveChangedRecommondedCourseList(String data, NetworkManager.NetworkListener<ChangeCourseTypeListModel> listener) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("data", data);

        // This save reuses ChangeCourseTypeListModel, the same response type as the tag list save
        // above, so both saves share one result shape.
        post(this, "v1/courses/recommend/sort", params, null, ChangeCourseTypeListModel.class, listener);
    }

    /**
     * 推荐课程新版列表
     */
    public void getNewRecommendedCourseList(
            NetworkManager.NetworkListener<NewRecommendCourseModel[]> listener) {
        get(this, "v1/courses/all-courses/list-by-sort", null, null, NewRecommendCourseModel[].class, listener);
    }

    /**
     * 标签课程列表
     */
    public void getTagsCourseList(int tag_id, int page, NetworkManager.NetworkListener<TagsCourseListModel> listener) {

        // tag_id and page are sent as decimal strings; for tag 7 and page 2 the map holds
        // tag_id="7" and page="2".
        Map<String, String> params = new HashMap<String, String>();
        params.put("tag_id", String.valueOf(tag_id));
        params.put("page", String.valueOf(page));

        get(this, "v1/courses/tags/courses-list", params, null, TagsCourseListModel.class, listener);
    }

    /**
     * 在售课程列表
     */
    public void getAllCourseList(String type, int page, NetworkManager.NetworkListener<AllPresentCourseListModel> listener) {

        // type is forwarded unchanged, so its accepted values are whatever the endpoint defines.
        // page is sent in its decimal form.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("page", String.valueOf(page));

        get(this, "v1/courses/all-courses/list", params, null, AllPresentCourseListModel.class, listener);
    }

    /**
     * 保存(添加)标签课程
     */
    public void saveTagsCourseList(int tag_id, String data, NetworkManager.NetworkListener<SaveTagCourseModel> listener) {

        // HashMap keeps no insertion order, so the order of these puts carries no meaning.
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", data);
        params.put("tag_id", String.valueOf(tag_id));

        post(this, "v1/courses/tags/save-courses", params, null, SaveTagCourseModel.class, listener);
    }

    /**
     * 修改标签名
     */
    public void changeTagsName(String tag_name, int tag_id, NetworkManager.NetworkListener<ChangeTagsNameModel> listener) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("tag_name", tag_name);
        params.put("tag_id", String.valueOf(tag_id));

        post(this, "v1/courses/tags/change-name", params, null, ChangeTagsNameModel.class, listener);
    }

    /**
     * Passes this instance to the manager's cancel. Every request method here also passes this
     * instance first, which is what ties the two together.
     */
    public void cancelAll() {
        getNetworkManager().cancel(this);
    }
}
