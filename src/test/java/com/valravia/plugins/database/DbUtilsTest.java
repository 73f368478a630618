/*
 * Checks the SQLite helper against the database named test.db, which setUp opens before each test.
 * A table appears only once the first model is saved, and queries filter by a column and order
 * rows by create time with the newest first. Deletes take a where builder of their own.
 * saveOrUpdate updates a row that was read back and inserts a model that is not stored yet. The
 * first test relies on the database having no table at its start.
 */
package com.valravia.plugins.database;

import android.app.Application;

import com.valravia.plugins.database.sqlite.Selector;
import com.valravia.plugins.database.sqlite.WhereBuilder;
import com.valravia.social.model.TopThreadModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbUtilsTest {

    private DbUtils db;

    @Before
    public void setUp() {
        db = DbUtils.create(RuntimeEnvironment.getApplication(), "test.db");
    }

    /**
     * Each row is named "thread <id>", and the second test identifies rows by that name.
     */
    private static TopThreadModel thread(long threadId, long groupId, long createTime) {
        TopThreadModel model = new TopThreadModel();
        model.setThread_id(threadId);
        model.setForum_group_id(groupId);
        model.setCreate_time(createTime);
        model.setName("thread " + threadId);
        return model;
    }

    /**
     * GroupManager's queries: an empty where builder followed by and(), with ids passed as text.
     */
    private List<TopThreadModel> ofGroup(long groupId) throws Exception {
        // Passing true to orderBy gives descending order. Thread 2 (time 30) comes before thread 1
        // (time 10) in the second test.
        return db.findAll(Selector.from(TopThreadModel.class).where(WhereBuilder.b())
                .and("forum_group_id", "=", String.valueOf(groupId)).orderBy("create_time", true));
    }

    @Test
    public void aTableExistsOnlyAfterTheFirstSave() throws Exception {
        assertFalse(db.tableIsExist(TopThreadModel.class));
        // Before any save, findAll returns null rather than an empty list.
        assertNull(ofGroup(5));
        db.save(thread(1, 5, 10));
        assertTrue(db.tableIsExist(TopThreadModel.class));
    }

    @Test
    public void findsByColumnNewestFirstAndDeletesByCondition() throws Exception {
        // Group 5 holds threads 1 and 2, and group 6 holds thread 3.
        db.saveAll(Arrays.asList(thread(1, 5, 10), thread(2, 5, 30), thread(3, 6, 20)));

        List<TopThreadModel> group5 = ofGroup(5);
        assertEquals(2, group5.size());
        assertEquals(2, group5.get(0).getThread_id());
        assertEquals("thread 1", group5.get(1).getName());

        // Both conditions must match, so only thread 2 is removed and group 6 keeps its one row.
        db.delete(TopThreadModel.class, WhereBuilder.b().and("forum_group_id", "=", "5").and("thread_id", "=", "2"));
        assertEquals(1, ofGroup(5).size());
        assertEquals(1, ofGroup(6).size());
    }

    @Test
    public void saveOrUpdateReplacesTheRowThatWasReadAndAddsNewOnes() throws Exception {
        db.save(thread(1, 5, 10));
        TopThreadModel stored = db.findFirst(Selector.from(TopThreadModel.class).where("thread_id", "=", 1));
        stored.setName("renamed");
        // The row read back is updated in place, so group 5 ends with two rows and not three.
        // Index 1 is thread 1, because its time of 10 sorts after 20.
        db.saveOrUpdate(stored);
        db.saveOrUpdate(thread(2, 5, 20));

        List<TopThreadModel> all = ofGroup(5);
        assertEquals(2, all.size());
        assertEquals("renamed", all.get(1).getName());
    }
}
