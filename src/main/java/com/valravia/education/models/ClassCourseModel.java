/*
 * Models a class course for mapping to and from JSON. The outer object has an id, a url and a
 * have_student flag, and wraps a ResultModel that holds the course details. ResultModel in turn
 * nests small entity classes for subject, address, prices, student limits, intro content, allowed
 * actions and change notices. Every class here is Serializable, and most keep private fields
 * behind getters and setters. @JSONField annotations map camelCase fields to snake_case keys. Real
 * logic sits only in IntroEntity and its ItemsEntity, which keep text in two synchronized forms,
 * convert font sizes between "15px" strings and ints, and let each item's type decide what equals
 * and isValid compare.
 */
package com.valravia.education.models;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-level wrapper: id and url sit beside the nested course rather than inside it, and
 * ResultModel has its own id and url too, so callers must pick which level they read.
 */
public class ClassCourseModel implements IBaseCacheModel, Serializable {
    private ResultModel course;
    /**
     * Primitive boolean, so it reads false until set; its accessor isHave_student keeps the
     * field's underscore name.
     */
    private boolean have_student;
    
    
    public ResultModel getCourse() {
        return course;
    }
    
    public void setCourse(ResultModel course) {
        this.course = course;
    }
    
    /**
     * Boxed Long, so it stays null until set, where a primitive would read 0.
     */
    private Long id;
    public Long getId() {
        return id;
    }
    
    private String url;
    public String getUrl() {
        return url;
    }
    
    public void setId(Long id) {
        this.id = id;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public boolean isHave_student() {
        return have_student;
    }
    
    public void setHave_student(boolean have_student) {
        this.have_student = have_student;
    }
    
    public static class ResultModel implements IBaseCacheModel, Serializable {
        private String name;
        
        /**
         * The subject_id key lands in subjectId; the setter takes a snake_case parameter but
         * writes the camelCase field, and the other annotated fields follow the same pattern.
         */
        @JSONField(name = "subject_id")
        private int subjectId;
        
        @JSONField(name = "lesson_way")
        private int lessonWay;
        
        /**
         * student_amount is a nested object with string min and max and an int autoIncrease flag,
         * not a single number.
         */
        @JSONField(name = "student_amount")
        private StudentAmountEntity studentAmount;
        
        private ChabanEntity chaban;
        
        private IntroEntity intro;
        private RetireEntity retire;
        /**
         * Stays null when never set, so callers that iterate it need a null check.
         */
        @JSONField(name = "cover_storage_ids")
        private List<Long> coverStorageIds;
        
        /**
         * Starts at 1, unlike the other int flags here which start at 0, so an object that never
         * receives this value reads as on.
         */
        private int auto_increase_max_student_amount = 1; //是否自动扩容，默认开启
        
        /**
         * Also starts at 1, so recording reads as enabled unless it is set to another value.
         */
        private int auto_playback_record = 1; //是否自动录制回放
        
        /**
         * Declared as ArrayList rather than List, so setSchedules accepts only ArrayList
         * instances.
         */
        private ArrayList<CourseScheduleModel> schedules;
        
        private Subject subject;
        
        private ArrayList<CourseCoverModel> covers;
        
        private Address address; //课程班地址
        
        private Long id; //课程班id
        private String url; //课程班详情地址
        
        /**
         * prices holds now and original as strings, which are left unparsed here.
         */
        private PriceEntity prices;
        /**
         * Defaults to 90 when never set, while the other int fields in this class default to 0.
         */
        private int playback_expire_day = 90;
        
        /**
         * An int rather than a boolean, reading 0 until set.
         */
        private int mobile_visible;//应用程序是否可以显示
        
        private List<AllowActions> allow_actions_app;
        
        /**
         * Reuses the Result type from ClassCourseRecommentModel, so each entry carries a display
         * name, prices and a time range.
         */
        private List<ClassCourseRecommentModel.Result> recommend_courses;
        
        private int trial_minutes;//试听课时长, 单位分钟
        
        /**
         * Boxed, so a missing number stays null rather than 0.
         */
        private Long number;  // 搜索时候返回的带班号的数据
        
        /**
         * Int flag that is 0 until set.
         */
        private int ignore_schedule_conflict;
        
        /**
         * verify_reasons maps to a whole VerifyModel object, not a string.
         */
        @JSONField(name = "verify_reasons")
        private VerifyModel verifyReasons;// 课程审核

        /**
         * Nested Templates object that holds one string, m.
         */
        private  Templates templates;

        private String  introduction;

        private ShareResultModel share_info;

        // 课程班更新日期改变显示数据
        @JSONField(name = "schedules_time_change_display")
        public SchedulesDisplay schedulesDisplay;
        /**
         * schedulesTimes and schedulesDisplay above are public with no accessors, so code reads
         * and writes them directly; schedulesTimes is 0 until set.
         */
        @JSONField(name = "schedules_time_change_times")
        public int schedulesTimes;

        public int getTrial_minutes() {
            return trial_minutes;
        }
        
        public void setTrial_minutes(int trial_minutes) {
            this.trial_minutes = trial_minutes;
        }

        public IntroEntity getIntro() {
            return intro;
        }
        
        public void setIntro(IntroEntity intro) {
            this.intro = intro;
        }
        
        public Long getId() {
            return id;
        }
        
        public String getUrl() {
            return url;
        }
        
        public void setId(Long id) {
            this.id = id;
        }
        
        public void setUrl(String url) {
            this.url = url;
        }
        
        public PriceEntity getPrices() {
            return prices;
        }
        
        public void setPrices(PriceEntity prices) {
            this.prices = prices;
        }
        
        public String getName() {
            return name;
        }
        
        public void setName(String name) {
            this.name = name;
        }
        
        public int getSubjectId() {
            return subjectId;
        }
        
        public void setSubjectId(int subject_id) {
            this.subjectId = subject_id;
        }
        
        public int getLessonWay() {
            return lessonWay;
        }
        
        public void setLessonWay(int lesson_way) {
            this.lessonWay = lesson_way;
        }
        
        public StudentAmountEntity getStudentAmount() {
            return studentAmount;
        }
        
        public void setStudentAmount(StudentAmountEntity student_amount) {
            this.studentAmount = student_amount;
        }
        
        public ChabanEntity getChaban() {
            return chaban;
        }
        
        public void setChaban(ChabanEntity chaban) {
            this.chaban = chaban;
        }
        
        public RetireEntity getRetire() {
            return retire;
        }
        
        public void setRetire(RetireEntity retire) {
            this.retire = retire;
        }
        
        public List<Long> getCoverStorageIds() {
            return coverStorageIds;
        }
        
        public void setCoverStorageIds(List<Long> cover_storage_ids) {
            this.coverStorageIds = cover_storage_ids;
        }
        
        /**
         * Returns the held list itself, so a caller's changes show in this model; it is null when
         * never set.
         */
        public ArrayList<CourseScheduleModel> getSchedules() {
            return schedules;
        }
        
        public void setSchedules(ArrayList<CourseScheduleModel> schedules) {
            this.schedules = schedules;
        }
        
        public Subject getSubject() {
            return subject;
        }
        
        public void setSubject(Subject subject) {
            this.subject = subject;
        }
        
        public int getPlayback_expire_day() {
            return playback_expire_day;
        }
        
        public void setPlayback_expire_day(int playback_expire_day) {
            this.playback_expire_day = playback_expire_day;
        }
        
        public int getAuto_playback_record() {
            return auto_playback_record;
        }
        
        public void setAuto_playback_record(int auto_playback_record) {
            this.auto_playback_record = auto_playback_record;
        }
        
        public int getMobile_visible() {
            return mobile_visible;
        }
        
        public void setMobile_visible(int mobile_visible) {
            this.mobile_visible = mobile_visible;
        }
        
        public Address getAddress() {
            return address;
        }
        
        public void setAddress(Address address) {
            this.address = address;
        }
        
        public void setCovers(ArrayList<CourseCoverModel> covers) {
            this.covers = covers;
        }
        
        public ArrayList<CourseCoverModel> getCovers() {
            return covers;
        }
        
        public int getAuto_increase_max_student_amount() {
            return auto_increase_max_student_amount;
        }
        
        public void setAuto_increase_max_student_amount(int auto_increase_max_student_amount) {
            this.auto_increase_max_student_amount = auto_increase_max_student_amount;
        }
        
        /**
         * Returns the held list of AllowActions, each holding a name, an action string and an
         * app_url.
         */
        public  List<AllowActions> getAllow_actions_app() {
            return allow_actions_app;
        }
        
        public void setAllow_actions_app(List<AllowActions> allow_actions_app) {
            this.allow_actions_app = allow_actions_app;
        }
        
        public List<ClassCourseRecommentModel.Result> getRecommend_courses() {
            return recommend_courses;
        }
        
        public void setRecommend_courses(List<ClassCourseRecommentModel.Result> recommend_courses) {
            this.recommend_courses = recommend_courses;
        }
        
        public Long getNumber() {
            return number;
        }
        
        public void setNumber(Long number) {
            this.number = number;
        }


        public int getIgnore_schedule_conflict() {
            return ignore_schedule_conflict;
        }

        public void setIgnore_schedule_conflict(int ignore_schedule_conflict) {
            this.ignore_schedule_conflict = ignore_schedule_conflict;
        }
        
        public VerifyModel getVerifyReasons() {
            return verifyReasons;
        }
        
        public void setVerifyReasons(VerifyModel verifyReasons) {
            this.verifyReasons = verifyReasons;
        }
        
        public Templates getTemplates() {
            return templates;
        }
        
        public void setTemplates(Templates templates) {
            this.templates = templates;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public ShareResultModel getShare_info() {
            return share_info;
        }

        public void setShare_info(ShareResultModel share_info) {
            this.share_info = share_info;
        }

        /**
         * Holds one string, m, with plain accessors.
         */
        public static class Templates implements IBaseCacheModel, Serializable{
            private String m;

            public String getM() {
                return m;
            }

            public void setM(String m) {
                this.m = m;
            }
        }
        
        /**
         * One allowed action made of action, app_url and name strings, all null until set.
         */
        public static class AllowActions implements IBaseCacheModel, Serializable {
            private String action;
            private String app_url;
            private String name;
            
            public void setAction(String action) {
                this.action = action;
            }
            
            public void setApp_url(String app_url) {
                this.app_url = app_url;
            }
            
            public void setName(String name) {
                this.name = name;
            }
            
            public String getAction() {
                return action;
            }
            
            public String getApp_url() {
                return app_url;
            }
            
            public String getName() {
                return name;
            }
            
        }
        
        
        /**
         * Address with an int id and a location_addr string.
         */
        public static class Address implements IBaseCacheModel, Serializable {
            private int id;
            private String location_addr;
            
            public String getLocation_addr() {
                return location_addr;
            }
            
            public void setLocation_addr(String location_addr) {
                this.location_addr = location_addr;
            }
            
            public int getId() {
                return id;
            }
            
            public void setId(int id) {
                this.id = id;
            }
        }

        /**
         * Subject with an int id, a name and a path_crumbs string; path_crumbs is declared after
         * its accessors but behaves like the other fields.
         */
        public static class Subject implements IBaseCacheModel, Serializable {
            private int id;
            private String name;

            public String getPath_crumbs() {
                return path_crumbs;
            }

            public void setPath_crumbs(String path_crumbs) {
                this.path_crumbs = path_crumbs;
            }

            private String path_crumbs;
            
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

        /**
         * Schedule with an int id, and start and end times kept as raw strings from began_at and
         * ended_at; nothing here parses them.
         */
        public static class SchedulesEntity implements IBaseCacheModel, Serializable {
            
            private int id;
            @JSONField(name = "began_at")
            private String beganAt;
            @JSONField(name = "ended_at")
            private String endedAt;
            
            public int getId() {
                return id;
            }
            
            public void setId(int id) {
                this.id = id;
            }
            
            public String getBeganAt() {
                return beganAt;
            }
            
            public void setBeganAt(String began_at) {
                this.beganAt = began_at;
            }
            
            public String getEndedAt() {
                return endedAt;
            }
            
            public void setEndedAt(String ended_at) {
                this.endedAt = ended_at;
            }
        }

        /**
         * Intro content: a style string plus an ordered list of items.
         */
        public static class IntroEntity implements IBaseCacheModel, Serializable {
            private String style;
            private List<ItemsEntity> items;
            
            public String getStyle() {
                return style;
            }
            
            public void setStyle(String style) {
                this.style = style;
            }
            
            public List<ItemsEntity> getItems() {
                return items;
            }
            
            public void setItems(List<ItemsEntity> items) {
                this.items = items;
            }
            
            /**
             * Two intros match when their styles match, with null and empty counting as the same,
             * and their item lists are both null or equal element by element through
             * ItemsEntity.equals.
             */
            @Override
            public boolean equals(Object object) {
                if (object == null || !(object instanceof IntroEntity)) {
                    return false;
                }
                
                IntroEntity entity = (IntroEntity) object;
                // Each field is checked from both sides. For example, a null style against "a"
                // passes the first term but fails the second, since "a" does not equal null, while
                // null against "" passes both. For items, an empty list against null fails,
                // because List.equals(null) is false.
                return (TextUtils.isEmpty(style) || style.equals(entity.style)) && 
                        (TextUtils.isEmpty(entity.style) || entity.style.equals(style)) &&
                        (items == null || items.equals(entity.items)) &&
                        (entity.items == null ||entity.items.equals(items));
            }
            
            /**
             * One block of intro content. Its type picks which fields matter: title and body use
             * text, image and audio use storageId, and video uses videoId.
             */
            public static class ItemsEntity implements IBaseCacheModel, Serializable {
                private String type;
                /**
                 * text holds the form with "<br />" tags and localFormatText holds the same
                 * content with newlines; setText and setLocalFormatText keep the two in step.
                 */
                private String text;
                private String localFormatText; // 本地格式化后或者待格式化的文本
                /**
                 * Defaults to "normal" when never set; isBold compares it with "bold".
                 */
                @JSONField(name = "font_weight")
                private String fontWeight = ItemsEntity.FONT_WEIGHT_NORMAL;
                /**
                 * Defaults to "15px", the string form of SMALL_SIZE.
                 */
                @JSONField(name = "font_size")
                private String fontSize = "15px";
                /**
                 * Pixel sizes as ints. setIntFontSize(BIG_SIZE) stores "17px", which is the exact
                 * string isBigSize tests for.
                 */
                public static final int SMALL_SIZE = 15;
                public static final int BIG_SIZE = 17;
                @JSONField(name = "text_align")
                private String textAlign = ItemsEntity.TEXT_ALIGN_LEFT;
                private String color;
                private String url;
                @JSONField(name = "storage_id")
                private long storageId;
                @JSONField(name = "video_id")
                private long videoId;
                private String cover;
                private int length;
                @JSONField(name = "image_path")
                private String imagePath;
                @JSONField(name = "video_path")
                private String videoPath;
                @JSONField(name = "audio_path")
                private String audioPath;
                
                /**
                 * Allowed values for fontWeight, textAlign and type; the type strings drive equals
                 * and isValid.
                 */
                public static final String FONT_WEIGHT_NORMAL = "normal";
                public static final String FONT_WEIGHT_BOLD = "bold";
                public static final String TEXT_ALIGN_LEFT = "left";
                public static final String TEXT_ALIGN_CENTER = "center";
                public static final String TYPE_TITLE = "title";
                public static final String TYPE_IMAGE = "image";
                public static final String TYPE_VIDEO = "video";
                public static final String TYPE_CONTENT = "body";
                public static final String TYPE_AUDIO = "audio";
                
                public String getType() {
                    return type;
                }
                
                public void setType(String type) {
                    this.type = type;
                }
                
                public String getText() {
                    return text;
                }
                
                /**
                 * Sets text and derives localFormatText by turning each "<br />" into a newline,
                 * so "a<br />b" becomes "a\nb". Only that exact tag form is converted, and "<br>"
                 * stays as is. A null text gives an empty localFormatText, while text itself stays
                 * null.
                 */
                public void setText(String text) {
                    this.text = text;
                    // 本地格式化
                    if (text != null) {
                        this.localFormatText = text.replace("<br />", "\n");
                    } else {
                        this.localFormatText = "";
                    }
                }
                
                /**
                 * Reverse of setText: newlines become "<br />" in text, so "a\nb" gives "a<br
                 * />b", and null gives an empty text. Whichever of the two setters ran last
                 * decides both fields.
                 */
                public void setLocalFormatText(String localFormatText) {
                    this.localFormatText = localFormatText;
                    // 服务器格式化
                    if (localFormatText != null) {
                        this.text = localFormatText.replace("\n", "<br />");
                    } else {
                        this.text = "";
                    }
                }
                
                public String getLocalFormatText() {
                    return this.localFormatText;
                }
                
                public String getFontWeight() {
                    return fontWeight;
                }
                
                public void setFontWeight(String font_weight) {
                    this.fontWeight = font_weight;
                }
                
                public String getFontSize() {
                    return fontSize;
                }
                
                public void setFontSize(String font_size) {
                    this.fontSize = font_size;
                }
                
                /**
                 * Stores the size with a px suffix, so 17 becomes "17px".
                 */
                public void setIntFontSize(int size) {
                    this.fontSize = size + "px";
                }
                
                /**
                 * Parses the pixel number out of fontSize, falling back to 15.
                 */
                public int getIntFontSize() {
                    // A null or empty size is first replaced with "15px", which also keeps the
                    // replace call below from running on null.
                    if (TextUtils.isEmpty(fontSize)) {
                        setIntFontSize(SMALL_SIZE);
                    }
                    int size = SMALL_SIZE;
                    try {
                        // Strips every "px" and parses the rest: "17px" gives 17, while "1.5em" or
                        // " 17px" throws and leaves size at 15.
                        size = Integer.valueOf(fontSize.replace("px", ""));
                    } catch (Exception e) {
                    }
                    return size;
                }
                
                public String getTextAlign() {
                    return textAlign;
                }
                
                public void setTextAlign(String text_align) {
                    this.textAlign = text_align;
                }
                
                public String getColor() {
                    return color;
                }
                
                public void setColor(String color) {
                    this.color = color;
                }
                
                public String getUrl() {
                    return url;
                }
                
                public void setUrl(String url) {
                    this.url = url;
                }
                
                public long getStorageId() {
                    return storageId;
                }
                
                public void setStorageId(long storage_id) {
                    this.storageId = storage_id;
                }
                
                public long getVideoId() {
                    return videoId;
                }
                
                public void setVideoId(long video_id) {
                    this.videoId = video_id;
                }
                
                public String getCover() {
                    return cover;
                }
                
                public void setCover(String cover) {
                    this.cover = cover;
                }
                
                public int getLength() {
                    return length;
                }
                
                public void setLength(int length) {
                    this.length = length;
                }
                
                public String getImagePath() {
                    return imagePath;
                }
                
                public void setImagePath(String imagePath) {
                    this.imagePath = imagePath;
                }
                
                public String getAudioPath() {
                    return audioPath;
                }
                
                public void setAudioPath(String audioPath) {
                    this.audioPath = audioPath;
                }
                
                public String getVideoPath() {
                    return videoPath;
                }
                
                public void setVideoPath(String videoPath) {
                    this.videoPath = videoPath;
                }
                
                public boolean isBold() {
                    return ItemsEntity.FONT_WEIGHT_BOLD.equals(fontWeight);
                }
                
                public boolean isCenter() {
                    return ItemsEntity.TEXT_ALIGN_CENTER.equals(textAlign);
                }
                
                /**
                 * Exact string match: "17px" counts as big, while "17" or "18px" does not.
                 */
                public boolean isBigSize() {
                    return "17px".equals(fontSize);
                }
                
                /**
                 * Items of the same type compare only the fields that type uses; items of
                 * differing types never match.
                 */
                @Override
                public boolean equals(Object object) {
                    if (object == null || !(object instanceof ItemsEntity)) {
                        return false;
                    }
                    
                    ItemsEntity entity = (ItemsEntity) object;
                    // This item's type must be non-null here, since equals is called on it.
                    if (type.equals(entity.type)) {
                        if (TYPE_TITLE.equals(type)) { 
                            // Non-empty text must match exactly, including case.
                            if (!TextUtils.isEmpty(text)) {
                                return text.equals(entity.text);
                            } else {
                                // Reached when this text is null or empty. A non-empty other text
                                // can never equal it, so this returns false, while two empty texts
                                // fall through to the final true.
                                if (!TextUtils.isEmpty(entity.text)) {
                                    return entity.text.equals(text);
                                }
                            }
                        } else if (TYPE_CONTENT.equals(type)) {
                            if (!TextUtils.isEmpty(text)) {
                                return text.equals(entity.text);
                            } else {
                                if (!TextUtils.isEmpty(entity.text)) {
                                    return entity.text.equals(text);
                                }
                            }
                        } else if (TYPE_IMAGE.equals(type)) {
                            // Image items match on storageId alone, so two images with storageId
                            // 42 are equal even if their cover or url differ.
                            return storageId == entity.storageId;
                        } else if (TYPE_VIDEO.equals(type)) {
                            // Video items match on videoId alone.
                            return videoId == entity.videoId;
                        } else if (TYPE_AUDIO.equals(type)) {
                            // Audio items, like images, match on storageId alone.
                            return storageId == entity.storageId;
                        }
                        // Any other shared type, or two title or body items that both have empty
                        // text, counts as equal.
                        return true;
                    }
                    return false;
                }
                
                /**
                 * 判断当前元素是否为有效值
                 */
                public boolean isValid() {
                    // An item is usable only when the field its type relies on is filled: title
                    // and body need non-empty text, image and audio need a positive storageId, and
                    // video needs a positive videoId.
                    if (TYPE_TITLE.equals(getType())) {
                        return !TextUtils.isEmpty(text);
                    } else if (TYPE_CONTENT.equals(getType())) {
                        return !TextUtils.isEmpty(text);
                    } else if (TYPE_IMAGE.equals(getType())) {
                        return storageId > 0;
                    } else if (TYPE_VIDEO.equals(getType())) {
                        return videoId > 0;
                    } else if (TYPE_AUDIO.equals(getType())) {
                        return storageId > 0;
                    }
                    // Unknown or null types are never valid.
                    return false;
                }
            }
        }

        /**
         * An int flag plus a length kept as a string.
         */
        public static class RetireEntity implements IBaseCacheModel, Serializable {
            private int flag;
            private String length;
            
            public String getLength() {
                return length;
            }
            
            public void setLength(String length) {
                this.length = length;
            }
            
            public int getFlag() {
                return flag;
            }
            
            public void setFlag(int flag) {
                this.flag = flag;
            }
        }

        /**
         * Two int flags, an int quota and a price kept as a string.
         */
        public static class ChabanEntity implements IBaseCacheModel, Serializable {
            private int flag;
            private int quota;
            private String price;
            private int price_flag;
            
            public int getFlag() {
                return flag;
            }
            
            public void setFlag(int flag) {
                this.flag = flag;
            }
            
            public int getPrice_flag() {
                return price_flag;
            }
            
            public int getQuota() {
                return quota;
            }
            
            public String getPrice() {
                return price;
            }
            
            public void setPrice(String price) {
                this.price = price;
            }
            
            public void setPrice_flag(int price_flag) {
                this.price_flag = price_flag;
            }
            
            public void setQuota(int quota) {
                this.quota = quota;
            }
        }

        /**
         * min and max arrive as strings rather than numbers, and autoIncrease is an int flag.
         */
        public static class StudentAmountEntity implements IBaseCacheModel, Serializable {
            private String min;
            private String max;
            @JSONField(name = "auto_increase")
            private int autoIncrease;//课程扩容设置：0，支持课程扩容：1
            
            public String getMin() {
                return min;
            }
            
            public void setMin(String min) {
                this.min = min;
            }
            
            public String getMax() {
                return max;
            }
            
            public void setMax(String max) {
                this.max = max;
            }
            
            public int getAutoIncrease() {
                return autoIncrease;
            }
            
            public void setAutoIncrease(int auto_increase) {
                this.autoIncrease = auto_increase;
            }
        }
        
        /**
         * Current and original prices, both kept as strings rather than numbers.
         */
        public static class PriceEntity implements IBaseCacheModel, Serializable {
            private String now;
            private String original;
            
            public String getNow() {
                return now;
            }
            
            public String getOriginal() {
                return original;
            }
            
            public void setNow(String now) {
                this.now = now;
            }
            
            public void setOriginal(String original) {
                this.original = original;
            }
        }
    }
    
    /**
     * Notice for changed schedule times, with public title, content and an int force and no
     * accessors. Unlike the classes above, it is Serializable but not IBaseCacheModel.
     */
    public static class SchedulesDisplay implements Serializable {
        public String title;
        public int force;
        public String content;
    }
}
