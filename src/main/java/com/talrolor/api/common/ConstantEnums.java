/*
 * Defines fixed value sets: check and article-state codes with int-to-constant lookups, display
 * modes that carry a changeable payload, app codes, per-variant configuration records, and the
 * server environments whose ordinal Constants saves. The lookups return the first constant for any
 * unknown code instead of failing.
 */
package com.talrolor.api.common;

public class ConstantEnums {

    public enum XxhCheckStatusEnum {
        /**
         * 0 未开通
         */
        nonCreate(0, "未创建"),
        /**
         * 1审核中
         */
        checking(1, "审核中"),
        /**
         * 2 审核通过
         */
        check_success(2, "通过审核"),
        /**
         * 3 审核失败
         */
        check_failed(3, "未通过审核"),
        /**
         * 4 冻结
         */
        freeze(4, "冻结");

        private int status;

        XxhCheckStatusEnum(int status, String desc) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Turns a stored code back into its constant. The cases follow declaration order, so 0 to
         * 4 give the same result as values()[status]. Any other value, such as 7 or -1, yields
         * nonCreate instead of throwing.
         */
        public static XxhCheckStatusEnum getStatusEnum(int status) {
            XxhCheckStatusEnum state;
            switch (status) {
                case 0:
                    state = nonCreate;
                    break;
                case 1:
                    state = checking;
                    break;
                case 2:
                    state = check_success;
                    break;
                case 3:
                    state = check_failed;
                    break;
                case 4:
                    state = freeze;
                    break;
                default:
                    state = nonCreate;
            }
            return state;
        }
    }

    public enum XxhArticleStateEnum {
        unpublish(0, "草稿"),
        checkSuccess(1, "已发表并审核通过,推荐"),
        checkFailed(2, "审核未通过"),
        checkProcessing(3, "审核中"),
        offRecommend(4, "已发表并审核通过,不推荐");

        private String desc;

        /**
         * Only the description is kept, so the mapping from code to constant lives only in the
         * switch of getArticleStatusEnum.
         */
        XxhArticleStateEnum(int status, String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * An unknown code falls back to unpublish; for example, 9 yields unpublish.
         */
        public static XxhArticleStateEnum getArticleStatusEnum(int status) {
            XxhArticleStateEnum state;
            switch (status) {
                case 0:
                    state = unpublish;
                    break;
                case 1:
                    state = checkSuccess;
                    break;
                case 2:
                    state = checkFailed;
                    break;
                case 3:
                    state = checkProcessing;
                    break;
                case 4:
                    state = offRecommend;
                    break;
                default:
                    state = unpublish;
            }
            return state;
        }
    }

    /**
     * Each constant is one shared instance, so its payload is global state: calling setObject on a
     * constant changes what getObject returns for every holder of that constant.
     */
    public enum AdapterControl {
        NormalMode("正常模式", null),
        DeleteMode("删除模式", null),
        /**
         * Starts with an Integer payload of -1, while the other two modes start with null.
         */
        DynamicTimeMode("动态时间显示模式", -1);

        String describe;
        Object object;

        AdapterControl(String describe, Object object) {
            this.describe = describe;
            this.object = object;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        /**
         * Returns the same constant so the call can be chained. For example,
         * DynamicTimeMode.setObject(5).getObject() gives 5, here and everywhere else afterwards.
         */
        public AdapterControl setObject(Object object) {
            this.object = object;
            return this;
        }

        public String getDescribe() {
            return describe;
        }

        public Object getObject() {
            return object;
        }
    }

    public enum SDKApp {
        STUDENT(3), TEACHER(5);

        private int appCode;

        SDKApp(int appCode) {
            this.appCode = appCode;
        }

        public int getAppCode() {
            return appCode;
        }
    }

    /**
     * Each constant bundles a display name, a WeChat app id, a QQ app id and a logo address;
     * Constants.MJ picks the active one.
     */
    public enum MaJiaConfiguration {
        XueXiTT("学习头条", "WX_APP_ID_1", "QQ_APP_ID_1", "http://img.cdn.example/logo/logo_1.png"),
        KaoYanTT("考研头条", "WX_APP_ID_2", "QQ_APP_ID_2", "http://img.cdn.example/logo/logo_2.png"),
        JiaZhangTT("家长头条", "WX_APP_ID_3", "QQ_APP_ID_3", "http://img.cdn.example/logo/logo_3.png");

        String string;
        String wxAppid;
        String qqAppic;
        String logo;

        MaJiaConfiguration(String string, String wxappid, String qqappid, String logo) {
            this.string = string;
            this.wxAppid = wxappid;
            this.qqAppic = qqappid;
            this.logo = logo;
        }

        public String getLogo() {
            return logo;
        }

        public String getWxAppid() {
            return wxAppid;
        }

        public String getQqAppic() {
            return qqAppic;
        }

        public String getString() {
            return string;
        }
    }

    /**
     * 网络环境
     */
    public enum NetEnvironment {
        /**
         * Declaration order matters because Constants saves and reads these by ordinal, so ONLINE
         * is 0. Reordering or inserting constants would change which server a saved value selects.
         */
        ONLINE,
        DEV,
        TEST,
        BETA
    }

}
