/*
 * Carries a teacher's profile as parsed from JSON by fastjson, where each @JSONField name picks
 * the JSON key that fills a field. The top level holds the profile fields, a list of field names
 * marked read-only, a verification block and a nested Result that can carry a second copy of the
 * profile fields. isRealOnly is the only logic here: it looks a caller-given tag up in the
 * read-only list. Every other member stores or returns a value unchanged. The InformationEntity
 * constants spell the JSON keys, so a tag passed to isRealOnly must be spelled exactly as those
 * keys are.
 */
package com.valravia.education.models;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.api.appcompat.BaseModel;
import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 老师信息-实体
 */

public class PersonalInfoModel extends BaseResultModel implements BaseModel, IBaseCacheModel, Serializable {

    /**
     * Fixed so that a serialized instance can still be read back after the class changes in ways
     * Java serialization tolerates; changing it makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = -3629547097987107998L;

    /**
     * Filled from the top-level "information" key; it is independent of result.information, and
     * neither getter falls back to the other.
     */
    private PersonalInfoModel.InformationEntity information;

    /**
     * Names of fields the user may not edit, as sent by the server; it stays null when the key is
     * absent, and isRealOnly then reports every tag as editable.
     */
    @JSONField(name = "read_only_fields")
    private List<String> readOnlyFields;

    /**
     * A second place where profile data can arrive, nested under "result"; callers must decide
     * which of the two copies to read.
     */
    private Result result;

    /**
     * Verification block shown with the profile; it is null when the JSON has no "verify" key.
     */
    private VerifyEntity verify;

    public VerifyEntity getVerify() {
        return verify;
    }

    public void setVerify(VerifyEntity verify) {
        this.verify = verify;
    }

    public void setInformation(PersonalInfoModel.InformationEntity informationEntity) {
        this.information = informationEntity;
    }

    public void setReadOnlyFields(List<String> readOnlyFields) {
        this.readOnlyFields = readOnlyFields;
    }

    public PersonalInfoModel.InformationEntity getInformation() {
        return information;
    }

    public List<String> getReadOnlyFields() {
        return readOnlyFields;
    }

    /**
     * Returns true only when the tag is non-empty, the list exists and List.contains finds an
     * equal string, so the match is exact and case-sensitive. With readOnlyFields
     * ["avatar","sex"], the tag "sex" gives true, "Sex" gives false, and "" or a null list gives
     * false.
     */
    public boolean isRealOnly(String tag) {
        if (!TextUtils.isEmpty(tag) && readOnlyFields != null) {
            return readOnlyFields.contains(tag);
        }

        return false;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult(){
        return result;
    }

    /**
     * Wrapper that lets the same InformationEntity be parsed from a payload nested under "result".
     * It declares no serialVersionUID, so Java derives one from the class shape.
     */
    public static class Result implements Serializable {

        private PersonalInfoModel.InformationEntity information;

        public void setInformation(PersonalInfoModel.InformationEntity informationEntity){
            this.information = informationEntity;
        }

        public PersonalInfoModel.InformationEntity getInformation(){
            return information;
        }
    }

    /**
     * Verification texts read from "title", "status_text" and "tips". All three are plain strings,
     * and any of them is null when its key is absent.
     */
    public static class VerifyEntity implements Serializable{

        private static final long serialVersionUID = 7452474594532630023L;

        private String title;

        @JSONField(name = "status_text")
        private String statusText;

        private String tips;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getStatusText() {
            return statusText;
        }

        public String getTips() {
            return tips;
        }
    }

    public static class InformationEntity implements Serializable {

        public static final String AVATAR = "avatar";
        public static final String INSTITUTION = "institution";
        public static final String PRIVATE_DOMAIN = "private_domain";
        public static final String PRIVATE_DOMAIN_FULL = "private_domain_full";
        public static final String PRIVATE_DOMAIN_PREFIX = "private_domain_prefix";
        public static final String REAL_NAME = "real_name";
        public static final String NICK_NAME = "nickname";
        public static final String INTRODUCE = "introduce";
        public static final String BIRTHDAY = "birthday";
        public static final String SEX = "sex";
        public static final String LOCATION = "location";//地址
        public static final String CATEGORY = "category";
        public static final String REGIONS = "regions";
        public static final String REGIONS_FORMATTED = "regions_formatted";
        public static final String SUBJECT_NAME = "subject_name";
        public static final String SUBJECT_PATH = "subject_path";
        public static final String SUBJECT_PATH_FORMATTED = "subject_path_formatted";
        public static final String SCHOOL_AGE = "school_age";
        public static final String EDU_BACK = "edu_back";
        public static final String GRADUATION_SCHOOL = "graduation_school";
        public static final String GRADUATION_MAJOR = "graduation_major";
        public static final String SHORT_INTRODUCE = "short_introduce";
        public static final String ORG_STATUS = "organization_status";
        public static final String OTHER_INFO = "other_info";
        public static final String TAG_NAMES = "tag_names";
        public static final String CASE_CONTENT = "case_content";
        public static final String BIO_CONTENT = "bio_content";
        public static final String EMAIL = "email";
        public static final String LESSONS_WAYS = "lessons_ways";

        /**
         * Bound to the "email" key through the EMAIL constant.
         */
        @JSONField(name = EMAIL)
        private String email;

        /**
         * List of integer codes from "lessons_ways". It is null when the key is absent and empty
         * when the server sends an empty array.
         */
        @JSONField(name = LESSONS_WAYS)
        private List<Integer> lessons_ways;

        /**
         * Held apart from regionsFormatted further down, and each has its own getter and setter,
         * so a value set through setRegions_formatted is not returned by getRegionsFormatted, nor
         * the reverse.
         */
        private String regions_formatted;

        public void setRegions_formatted(String regions_formatted) {
            this.regions_formatted = regions_formatted;
        }

        public String getRegions_formatted() {
            return regions_formatted;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setLessons_ways(List<Integer> lessons_ways) {
            this.lessons_ways = lessons_ways;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setNickname(String nickname){
            this.nickname = nickname;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setRegions(String regions) {
            this.regions = regions;
        }

        public void setRegionsFormatted(String regionsFormatted) {
            this.regionsFormatted = regionsFormatted;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public void setSubjectPathFormatted(String subjectPathFormatted) {
            this.subjectPathFormatted = subjectPathFormatted;
        }

        public void setSchoolAge(int schoolAge) {
            this.schoolAge = schoolAge;
        }

        public void setPrivateDomain(String privateDomain) {
            this.privateDomain = privateDomain;
        }

        public void setPrivateDomainPrefix(String privateDomainPrefix) {
            this.privateDomainPrefix = privateDomainPrefix;
        }

        public void setPrivateDomainFull(String privateDomainFull) {
            this.privateDomainFull = privateDomainFull;
        }

        public void setEduBack(int eduBack) {
            this.eduBack = eduBack;
        }

        public void setInstitution(String institution) {
            this.institution = institution;
        }

        public void setGraduationSchool(String graduationSchool) {
            this.graduationSchool = graduationSchool;
        }

        public void setGraduationMajor(String graduationMajor) {
            this.graduationMajor = graduationMajor;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setShortIntroduce(String shortIntroduce) {
            this.shortIntroduce = shortIntroduce;
        }

        public void setOrganizationStatus(String organizationStatus) {
            this.organizationStatus = organizationStatus;
        }

        public void setTagNames(String tagNames) {
            this.tagNames = tagNames;
        }

        public void setCaseContent(String caseContent) {
            this.caseContent = caseContent;
        }

        public void setBioContent(String bioContent) {
            this.bioContent = bioContent;
        }

        /**
         * Replaces the whole list reference; the entries are not copied.
         */
        public void setSubjectPath(List<SubjectPathEntity> subjectPath) {
            this.subjectPath = subjectPath;
        }

        public void setOtherInfo(String otherInfo) {
            this.otherInfo = otherInfo;
        }

        public String getEmail(){
            return email;
        }

        /**
         * Returns the stored list itself, so changes made by a caller show up in this entity.
         */
        public List<Integer> getLessons_ways(){
            return lessons_ways;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRealName() {
            return realName;
        }

        public String getNickname(){
            return nickname;
        }

        public String getBirthday() {
            return birthday;
        }

        public int getSex() {
            return sex;
        }

        public int getCategory() {
            return category;
        }

        public String getLocation() {
            return location;
        }

        public String getRegions() {
            return regions;
        }

        public String getRegionsFormatted() {
            return regionsFormatted;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getSubjectPathFormatted() {
            return subjectPathFormatted;
        }

        public int getSchoolAge() {
            return schoolAge;
        }

        public String getPrivateDomain() {
            return privateDomain;
        }

        public String getPrivateDomainPrefix() {
            return privateDomainPrefix;
        }

        public String getPrivateDomainFull() {
            return privateDomainFull;
        }

        public int getEduBack() {
            return eduBack;
        }

        public String getInstitution() {
            return institution;
        }

        public String getGraduationSchool() {
            return graduationSchool;
        }

        public String getGraduationMajor() {
            return graduationMajor;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getShortIntroduce() {
            return shortIntroduce;
        }

        public String getOrganizationStatus() {
            return organizationStatus;
        }

        public String getTagNames() {
            return tagNames;
        }

        public String getCaseContent() {
            return caseContent;
        }

        public String getBioContent() {
            return bioContent;
        }

        public List<SubjectPathEntity> getSubjectPath() {
            return subjectPath;
        }

        public String getOtherInfo() {
            return otherInfo;
        }

        @JSONField(name = AVATAR)
        private String avatar;

        @JSONField(name = REAL_NAME)
        private String realName;

        @JSONField(name = NICK_NAME)
        private String nickname;

        @JSONField(name = INTRODUCE)
        private String introduce;

        @JSONField(name = BIRTHDAY)
        private String birthday;

        /**
         * Stays 0 when the key is missing, since no other default is given.
         */
        @JSONField(name = SEX)
        private int sex;

        @JSONField(name = LOCATION)
        private String location;

        @JSONField(name = CATEGORY)
        private int category;

        @JSONField(name = SCHOOL_AGE)
        private int schoolAge;

        @JSONField(name = REGIONS)
        private String regions;

        @JSONField(name = REGIONS_FORMATTED)
        private String regionsFormatted;

        @JSONField(name = SUBJECT_NAME)
        private String subjectName;

        @JSONField(name = SUBJECT_PATH_FORMATTED)
        private String subjectPathFormatted;

        @JSONField(name = PRIVATE_DOMAIN)
        private String privateDomain;

        @JSONField(name = PRIVATE_DOMAIN_PREFIX)
        private String privateDomainPrefix;

        @JSONField(name = PRIVATE_DOMAIN_FULL)
        private String privateDomainFull;

        /**
         * Starts at -1 rather than 0, so a profile whose JSON has no "edu_back" key reads -1 and
         * can be told apart from one that sends 0.
         */
        @JSONField(name = EDU_BACK)
        private int eduBack = -1;

        @JSONField(name = INSTITUTION)
        private String institution;

        @JSONField(name = GRADUATION_SCHOOL)
        private String graduationSchool;

        @JSONField(name = GRADUATION_MAJOR)
        private String graduationMajor;

        @JSONField(name = SHORT_INTRODUCE)
        private String shortIntroduce;

        @JSONField(name = ORG_STATUS)
        private String organizationStatus;

        @JSONField(name = TAG_NAMES)
        private String tagNames;

        /**
         * Ordered id/name pairs from "subject_path"; the readable form of the same path arrives
         * separately in subjectPathFormatted.
         */
        @JSONField(name = SUBJECT_PATH)
        private List<SubjectPathEntity> subjectPath;

        @JSONField(name = OTHER_INFO)
        private String otherInfo;

        @JSONField(name = CASE_CONTENT)
        private String caseContent;

        @JSONField(name = BIO_CONTENT)
        private String bioContent;

        /**
         * One step of a subject path: a numeric id (0 when missing) and its display name.
         */
        public static class SubjectPathEntity implements Serializable {

            private int id;
            private String name;

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
