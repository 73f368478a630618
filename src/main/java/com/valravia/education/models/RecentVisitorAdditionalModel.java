/*
 * A result model carrying a can-touch-next flag, a list of numbers and dialog text, all held in a
 * nested Result that is reachable through getResult and setResult. It is also marked cacheable,
 * cloneable and serializable.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 上次访问详情-实体
 */

public class RecentVisitorAdditionalModel extends BaseResultModel implements Serializable,Cloneable, IBaseCacheModel {

    private RecentVisitorAdditionalModel.Result result;

    public void setResult(RecentVisitorAdditionalModel.Result result) {
        this.result = result;
    }

    public RecentVisitorAdditionalModel.Result getResult() {
        return result;
    }

    /**
     * The flag stays false and the list and dialog stay null when the matching keys are absent.
     * The accessors keep the snake-case field names: isCan_touch_next and setCan_touch_next.
     */
    public static class Result {

        private boolean can_touch_next;
        private List<Integer> numbers;
        private String dialog;

        public String getDialog() {
            return dialog;
        }

        public void setDialog(String dialog) {
            this.dialog = dialog;
        }

        public void setCan_touch_next(boolean can_touch_next) {
            this.can_touch_next = can_touch_next;
        }

        public void setNumbers(List<Integer> numbers) {
            this.numbers = numbers;
        }


        public boolean isCan_touch_next() {
            return can_touch_next;
        }

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<Integer> getNumbers() {
            return numbers;
        }
    }

}
