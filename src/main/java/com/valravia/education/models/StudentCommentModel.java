/*
 * One comment by a student: its creation time, id, face type, total score, text, the author as a
 * UserModel and the course as a CommentCourseModel. The fields are package-private with getters
 * and setters, and fastjson maps create_time, face_type and total_score onto them.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;

public class StudentCommentModel {

    @JSONField(name = "create_time")
    String createTime;
    String id;
    @JSONField(name = "face_type")
    int faceType;
    @JSONField(name = "total_score")
    float totalScore;
    String info;
    UserModel user;
    CommentCourseModel course;
    /**
     * The annotation gives no name, so the key stays fr. No getter or setter exists for it, so
     * only code in this package, or reflection, can read it.
     */
    @JSONField
    int fr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFaceType() {
        return faceType;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public CommentCourseModel getCourse() {
        return course;
    }

    public void setCourse(CommentCourseModel course) {
        this.course = course;
    }
}
