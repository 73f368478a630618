/*
 * Marker interface for event objects: RefreshModel carries one Parcelable model through a setter
 * and getter, and RefreshCourseList carries nothing.
 */
package com.valravia.education.models;

import android.os.Parcelable;

public interface Event {

    class RefreshModel<T extends Parcelable> implements Event {
        public void setModel(T model) {
            this.model = model;
        }

        public T getModel() {
            return model;
        }

        T model;
    }

    class RefreshCourseList implements Event {
    }

}
