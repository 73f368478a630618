/*
 * A teaching time slot stored in the teaching_time table through the Column annotations, holding a
 * year, a week, an integer code and a description. equals and hashCode both use exactly these four
 * fields, so equal slots hash alike and can be looked up in hash sets and maps.
 */
package com.valravia.education.models;

import com.android.api.database.annotation.Column;
import com.android.api.database.annotation.Table;
import com.android.api.model.DBEntity;

import java.io.Serializable;

@Table(name = "teaching_time")
public class TeachingTime extends DBEntity implements Serializable {

    private static final long serialVersionUID = 4099347228440432445L;

    @Column(column = "year")
    public String year;

    @Column(column = "week")
    public String week;

    @Column(column = "time_code")
    public int value;

    @Column(column = "describe_time")
    public String describeTime;

    public TeachingTime() {
    }

    public TeachingTime(String year, String weak, String pic, int value, String describeTime) {
        this.year = year;
        this.week = weak;
        this.value = value;
        this.describeTime = describeTime;
    }

    /**
     * Must stay in step with equals: a field added to one but not the other breaks lookups in
     * hash-based collections.
     */
    @Override
    public int hashCode() {
        // Mixes the four fields with the usual multiplier of 31, with a null string counting as 0
        // and value adding its own int. With all strings null and value 0, the steps give 31, 961,
        // 29791 and 923521.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((year == null) ? 0 : year.hashCode());
        result = prime * result + ((week == null) ? 0 : week.hashCode());
        result = prime * result + ((Integer.valueOf(value) == null) ? 0 : Integer.valueOf(value).hashCode());
        result = prime * result + ((describeTime == null) ? 0 : describeTime.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a TeachingTime.
        if (getClass() != obj.getClass())
            return false;
        TeachingTime other = (TeachingTime) obj;
        if (year == null) {
            if (other.year != null)
                return false;
        } else if (!year.equals(other.year))
            return false;
        if (week == null) {
            if (other.week != null)
                return false;
        } else if (!week.equals(other.week))
            return false;
        // value is a primitive int, so it is compared directly, while each string field first
        // needs the null branch above.
        if (this.value != other.value)
            return false;
        if (describeTime == null) {
            if (other.describeTime != null)
                return false;
        } else if (!describeTime.equals(other.describeTime))
            return false;
        return true;
    }
}
