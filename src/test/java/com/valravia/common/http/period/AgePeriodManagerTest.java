/*
 * Checks that AgePeriodManager keeps an age period across a second initialize with the same name
 * only when its type is Disk. A Memory-typed period reads back as timestamp 0 afterwards, while a
 * Disk-typed one keeps a positive timestamp.
 */
package com.valravia.common.http.period;

import android.app.Application;

import com.baijiahulian.network.AgePeriod.PeriodType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgePeriodManagerTest {

    @Test
    public void onlyDiskAgesOutliveARestart() {
        AgePeriodManager.initialize(RuntimeEnvironment.getApplication(), "age_test");
        AgePeriodManager.putAge("disk", new AgePeriod(1000, PeriodType.Disk));
        AgePeriodManager.putAge("memory", new AgePeriod(1000, PeriodType.Memory));

        // A second initialize under the same "age_test" name plays the part of a restart, so only
        // what was written to disk can come back.
        AgePeriodManager.initialize(RuntimeEnvironment.getApplication(), "age_test");
        assertTrue(AgePeriodManager.getAgeTimestamp("disk") > 0);
        assertEquals(0, AgePeriodManager.getAgeTimestamp("memory"));
    }
}
