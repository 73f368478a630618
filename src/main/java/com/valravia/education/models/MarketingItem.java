/*
 * Marketing entry with six public strings whose identity rests on name alone: equals and hashCode
 * both ignore the other five fields.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;
import com.baijiahulian.common.network.model.IBaseModel;

public class MarketingItem implements IBaseModel, IBaseCacheModel {
    public String name;
    public String title;
    public String description;
    public String event;
    public String image;
    public String scheme;

    @Override
    public int hashCode() {
        // The hash is 31 * 1 + name.hashCode(), or 31 when name is null. Two items with the same
        // name therefore hash alike whatever their titles or images.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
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
        // Requires an exact class match, so a subclass instance never equals a MarketingItem even
        // when the names are the same.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MarketingItem other = (MarketingItem) obj;
        // Two null names count as equal, while a null name against a non-null one does not.
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }
}
