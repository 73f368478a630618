/*
 * Robolectric tests of DbUtils on "test.db", which is opened before each test and closed after it.
 * The first test saves countries, then finds them by condition and in order, then deletes them.
 * The second test checks that saving the same coupon again replaces its row. It also checks that
 * update writes only the columns it names.
 */
package com.android.api.database;

import android.app.Application;

import com.android.api.database.sqlite.Selector;
import com.android.api.database.sqlite.WhereBuilder;
import com.valravia.education.models.CountryItem;
import com.valravia.education.models.CouponItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbUtilsTest {

    private DbUtils db;

    @Before
    public void open() {
        db = DbUtils.create(RuntimeEnvironment.getApplication(), "test.db");
    }

    @After
    public void close() {
        db.close();
    }

    private static CountryItem country(String code, String text) {
        CountryItem item = new CountryItem();
        item.code = code;
        item.text = text;
        return item;
    }

    @Test
    public void savedRowsAreFoundByConditionsInOrderAndDeleted() throws Exception {
        // While nothing has been saved, findAll gives null. After rows existed and were deleted it
        // gives an empty list, as the end of this test checks.
        assertNull(db.findAll(CountryItem.class));
        CountryItem cn = country("+86", "China");
        db.saveAll(Arrays.asList(cn, country("+1", "USA"), country("+44", "UK")));
        // saveAll writes the generated id back into each saved object.
        assertTrue(cn.id > 0);

        CountryItem found = db.findFirst(Selector.from(CountryItem.class).where("code", "=", "+86"));
        assertEquals("China", found.text);
        assertEquals(cn.id, found.id);
        // A value that would break quoted SQL is only ever a parameter.
        assertNull(db.findFirst(Selector.from(CountryItem.class).where("code", "=", "x' OR '1'='1")));

        // orderBy with true sorts descending by text, so the order is USA, UK, China.
        List<CountryItem> sorted = db.findAll(Selector.from(CountryItem.class).orderBy("text", true));
        assertEquals("USA", sorted.get(0).text);
        assertEquals("China", sorted.get(2).text);

        // Both conditions must hold, so only the USA row is deleted and two rows remain.
        db.delete(CountryItem.class, WhereBuilder.b("code", "=", "+1").and("text", "=", "USA"));
        assertEquals(2, db.findAll(CountryItem.class).size());
        db.deleteAll(CountryItem.class);
        assertEquals(0, db.findAll(CountryItem.class).size());
    }

    @Test
    public void givenKeyReplacesItsRowAndUpdateSetsOnlyNamedColumns() throws Exception {
        CouponItem coupon = new CouponItem();
        coupon.serial_num = "A1";
        coupon.status = 1;
        coupon.remarks = "first";
        db.saveOrUpdate(coupon);
        coupon.status = 2;
        // The second saveOrUpdate of the same coupon replaces its row instead of adding one, so
        // the table still holds a single row.
        db.saveOrUpdate(coupon);
        assertEquals(1, db.findAll(CouponItem.class).size());

        coupon.status = 3;
        coupon.remarks = "changed";
        // Only the named status column is written. remarks keeps "first" in the table even though
        // the object now says "changed".
        db.update(coupon, WhereBuilder.b("serial_num", "=", "A1"), "status");
        CouponItem stored = db.findFirst(Selector.from(CouponItem.class));
        assertEquals(3, stored.status);
        assertEquals("first", stored.remarks);
    }
}
