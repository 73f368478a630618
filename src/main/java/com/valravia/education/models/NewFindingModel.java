/*
 * Holds a grid of finding entries as a list of rows, each row itself a list of Result items, and
 * can be stored through the cache-model interface. Equality walks both grids in the same row and
 * column order and hands each cell to Result.equals. That check looks only at red_id and red_key,
 * so two grids that differ only in names, images, descriptions or schemes still count as equal.
 */
package com.valravia.education.models;

import android.text.TextUtils;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;
import java.util.List;

public class NewFindingModel extends BaseResultModel implements Serializable, Cloneable, IBaseCacheModel {

    /**
     * The outer list holds rows and each inner list holds one row's entries; the whole grid may be
     * null.
     */
    private List<List<Result>> result;

    public void setResult(List<List<Result>> result) {
        this.result = result;
    }

    public List<List<Result>> getResult() {
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof NewFindingModel) {
            NewFindingModel c = (NewFindingModel) obj;
            // If either grid is null, the two are equal only when both are null.
            if (c.getResult() == null || result == null) {
                return c.getResult() == result;
            }
            // Row counts must match first, so the result.get(i) calls below never run past the end
            // of this model's rows.
            if (c.getResult().size() != result.size()) {
                return false;
            }
            for (int i = 0; i < c.getResult().size(); i++) {
                // Each pair of rows must have the same length; rows of 3 and 4 entries make the
                // models unequal even when the first 3 entries match.
                if (c.getResult().get(i).size() != result.get(i).size()) {
                    return false;
                }
                for (int j = 0; j < c.getResult().get(i).size(); j++) {
                    Result mResult = c.getResult().get(i).get(j);
                    // The other model's cell is the receiver, and cells are matched by position,
                    // so [[A, B]] and [[B, A]] are unequal.
                    if (!mResult.equals(result.get(i).get(j))) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * One finding entry; its equality rests only on the pair red_id and red_key.
     */
    public static class Result {
        private String event;
        private String name;
        private String red_id;
        private String red_key;
        private String red_text;
        private String description;
        private String red_tip;
        private String image;
        private String scheme;
        private String id;

        public void setEvent(String event) {
            this.event = event;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRed_id(String red_id) {
            this.red_id = red_id;
        }

        public void setRed_key(String red_key) {
            this.red_key = red_key;
        }

        public void setRed_text(String red_text) {
            this.red_text = red_text;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setRed_tip(String red_tip) {
            this.red_tip = red_tip;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getEvent() {
            return event;
        }

        public String getName() {
            return name;
        }

        public String getRed_id() {
            return red_id;
        }

        /**
         * Gives an empty string in place of null so callers can skip a null check; equals reads
         * the raw field, so there a null key and an empty key do not match.
         */
        public String getRed_key() {
            return red_key == null ? "" : red_key;
        }

        public String getRed_text() {
            return red_text;
        }

        public String getDescription() {
            return description;
        }

        public String getRed_tip() {
            return red_tip;
        }

        public String getImage() {
            return image;
        }

        public String getScheme() {
            return scheme;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj instanceof Result) {
                Result c = (Result) obj;
                // TextUtils.equals treats two nulls as equal, so two entries with neither red_id
                // nor red_key match each other; ids "5" and "5" with keys "a" and "a" match
                // whatever their names are.
                if (TextUtils.equals(c.red_id, red_id) && TextUtils.equals(c.red_key, red_key)) {
                    return true;
                }
            }
            return false;
        }
    }

}
