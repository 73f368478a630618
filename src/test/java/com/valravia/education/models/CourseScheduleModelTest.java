/*
 * Writes two CourseScheduleModel lessons into one Parcel with writeTypedList and reads them back
 * through CREATOR. It checks that the set fields return and that a null id, end time and teacher
 * id stay null instead of turning into defaults.
 */
package com.valravia.education.models;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CourseScheduleModelTest {

    /**
     * Lessons travel between the course screens in parcels; a lesson the server has not stored
     * yet has no id and must come back without one.
     */
    @Test
    public void lessonsSurviveAParcelWithTheirNullFields() {
        // Begin at 1,000,000 ms and end at 4,600,000 ms since the epoch are exactly one hour
        // (3,600,000 ms) apart.
        CourseScheduleModel saved = new CourseScheduleModel(new Date(1000000L), new Date(4600000L));
        saved.setId(77L);
        saved.setSummary("09:00~10:00");
        CourseScheduleModel fresh = new CourseScheduleModel(new Date(2000000L), null);
        ArrayList<CourseScheduleModel> list = new ArrayList<>();
        list.add(saved);
        list.add(fresh);

        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(list);
        // Writing leaves the parcel's position at the end, so it must be rewound to 0 before
        // createTypedArrayList can read the list.
        parcel.setDataPosition(0);
        ArrayList<CourseScheduleModel> read = parcel.createTypedArrayList(CourseScheduleModel.CREATOR);
        parcel.recycle();

        assertEquals(Long.valueOf(77L), read.get(0).getId());
        assertEquals(4600000L, read.get(0).getEndTime().getTime());
        assertEquals("09:00~10:00", read.get(0).getSummary());
        assertNull(read.get(1).getId());
        assertNull(read.get(1).getEndTime());
        // The teacher id was never set on the second lesson, so it tests a null field that the
        // constructor does not touch.
        assertNull(read.get(1).getTeacher_id());
        assertEquals(2000000L, read.get(1).getBeginTime().getTime());
    }
}
