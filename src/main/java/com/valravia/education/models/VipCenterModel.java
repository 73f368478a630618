/*
 * Response model for the VIP center. Besides the code and message inherited from its base class,
 * it carries a purchase id and a Result. The Result holds the member's status, purchasable
 * packages, privileges with their instruction links, and payment and order details. Every value in
 * Result, including prices, money amounts and years, is kept as a String, so callers parse numbers
 * themselves. Nested classes hold plain private fields exposed through getter and setter pairs.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

public class VipCenterModel extends BaseResultModel implements Serializable,Cloneable{

    /**
     * Result does not override toString, so toString below shows it in the default class-name and
     * hash form.
     */
    private Result result;
    /**
     * Separate from Result's own purchase_id; setting one leaves the other unchanged.
     */
    private String purchase_id;

    /**
     * Writes the inherited code field, so these accessors read and change the same value the base
     * class holds.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public void setPurchase_id(String purchase_id) {
        this.purchase_id = purchase_id;
    }

    public String getPurchase_id() {
        return purchase_id;
    }

    /**
     * Joins result, purchase_id and code; message is left out, and a null result or purchase_id
     * prints as the text null through string concatenation.
     */
    @Override
    public String toString() {
        return "rsult:"+getResult()+
                "---,purchase_id:"+getPurchase_id()+
                "---,code:"+getCode();
    }

    /**
     * Static nested class, so it can be created without an outer VipCenterModel instance.
     */
    public static class Result {
        

        /**
         * List of purchasable options, each a packages object with type, level, money, days and
         * product id.
         */
        private List<packages> packages;
        private String end_time;
        private String verify_status;
        /**
         * Each privilege has a name and a list of instruction entries, each with its own name and
         * url.
         */
        private List<privilege> privilege;
        private String avatar;
        /**
         * Shares its name with the outer purchase_id but is a distinct field with its own
         * accessors.
         */
        private String purchase_id;
        /**
         * pay_money, deductible_money and price are Strings with no numeric checks in this class.
         */
        private String pay_money;
        /**
         * Held as a String here, while UserAccount keeps its level as an int.
         */
        private String vip_level;
        private String user_name;
        private String deductible_money;
        private String vip_status;
        private String description;
        private String kf_tel;
        private String term_url;
        private String order_id;
        private String mobile;
        private String price;
        private String platform_trade_no;
        /**
         * years is a String like every other Result value.
         */
        private String years;

        public void setPurchase_id(String purchase_id) {
            this.purchase_id = purchase_id;
        }

        public void setPlatform_trade_no(String platform_trade_no) {
            this.platform_trade_no = platform_trade_no;
        }

        public String getPlatform_trade_no() {
            return platform_trade_no;
        }

        public String getPurchase_id() {
            return purchase_id;
        }

        public void setYears(String years) {
            this.years = years;
        }

        public String getYears() {
            return years;
        }

        public void setVip_level(String vip_level) {
            this.vip_level = vip_level;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setDeductible_money(String deductible_money) {
            this.deductible_money = deductible_money;
        }

        public void setPay_money(String pay_money) {
            this.pay_money = pay_money;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getDeductible_money() {
            return deductible_money;
        }

        public String getPrice() {
            return price;
        }

        public String getVip_level() {
            return vip_level;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setKf_tel(String kf_tel) {
            this.kf_tel = kf_tel;
        }

        public void setTerm_url(String term_url) {
            this.term_url = term_url;
        }

        public String getDescription() {
            return description;
        }

        public String getKf_tel() {
            return kf_tel;
        }

        public String getTerm_url() {
            return term_url;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile() {
            return mobile;
        }

        public void setPackages(List<packages> packages) {
            this.packages = packages;
        }

        public List<packages> getPackages() {
            return packages;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setPrivilege(List<privilege> privilege) {
            this.privilege = privilege;
        }

        public void setVip_status(String vip_status) {
            this.vip_status = vip_status;
        }

        public void setVerify_status(String verify_status) {
            this.verify_status = verify_status;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getEnd_time() {
            return end_time;
        }

        public List<privilege> getPrivilege() {
            return privilege;
        }

        public String getVerify_status() {
            return verify_status;
        }

        public String getVip_status() {
            return vip_status;
        }

        /**
         * One purchasable package; its pay_money and vip_level are separate from Result's fields
         * of the same names.
         */
        public static class packages {
            private String vip_type;
            private String pay_money;
            private String days_name;
            private String vip_level;

            public void setDays_name(String days_name) {
                this.days_name = days_name;
            }

            public String getDays_name() {
                return days_name;
            }

            public void setVip_level(String vip_level) {
                this.vip_level = vip_level;
            }

            public String getVip_level() {
                return vip_level;
            }

            /**
             * Declared after some accessors; a field's position in the class has no effect on
             * behavior.
             */
            private String product_id;
            private String days;

            public void setVip_type(String vip_type) {
                this.vip_type = vip_type;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public void setPay_money(String pay_money) {
                this.pay_money = pay_money;
            }

            public void setDays(String days) {
                this.days = days;
            }

            public String getVip_type() {
                return vip_type;
            }

            public String getProduct_id() {
                return product_id;
            }

            public String getPay_money() {
                return pay_money;
            }

            public String getDays() {
                return days;
            }

        }

        /**
         * One privilege: a name plus its instruction entries.
         */
        public static class privilege {
            private String name;
            private List<instruction> instruction;

            public void setInstruction(List<instruction> instruction) {
                this.instruction = instruction;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public List<instruction> getInstruction() {
                return instruction;
            }

            /**
             * Leaf entry pairing a display name with a url.
             */
            public static class instruction {

                private String name;
                private String url;

                public void setName(String name) {
                    this.name = name;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }

            }
        }
    }
}
