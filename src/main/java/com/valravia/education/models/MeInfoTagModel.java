/*
 * Cacheable response model for tags. Its Result holds a flat tag list and a list of groups, and
 * each group pairs a Group id and display string with its own tags. TagItem equality and hashing
 * use only title, so tags with the same title collapse into one entry in hash-based sets.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;
import java.util.List;

public class MeInfoTagModel extends BaseResultModel implements IBaseCacheModel {

    public String uuid;
    public Result result;

    public static class TagItem implements Serializable {
        public String id;
        public String pk;
        public String title;
        public String tag_group;
        public String content_type;
        public String rank;
        public String created_by;
        public String users;

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Yields 31 + title.hashCode(), or 31 for a null title, which matches the title-only
            // equals.
            result = prime * result + ((title == null) ? 0 : title.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Requires the exact same class, so subclasses never compare equal.
            if (getClass() != obj.getClass()) {
                return false;
            }
            TagItem other = (TagItem) obj;
            // Null titles match each other, and the other fields such as id and pk are ignored.
            if (title == null) {
                if (other.title != null) {
                    return false;
                }
            } else if (!title.equals(other.title)) {
                return false;
            }
            return true;
        }
    }

    public static class Group implements Serializable {
        public String id;
        public String display;
    }

    public static class GroupItem implements Serializable {
        public Group group;
        public List<TagItem> tags;
    }

    /**
     * An inner (non-static) class, unlike its siblings, so each instance holds a reference to an
     * enclosing MeInfoTagModel.
     */
    public class Result {
        public List<TagItem> list;
        public List<GroupItem> data;
    }
}
