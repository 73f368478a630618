/*
 * Robolectric tests of LightModelCache under the name "cache_test". A model and a model list
 * written by one instance are read back by a second instance of the same name. A missing key, a
 * key overwritten with null, and stored text that is not valid JSON each read back as null.
 */
package com.baijiahulian.common.cache.modelcache;

import android.app.Application;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LightModelCacheTest {

    public static class Item implements IBaseCacheModel {
        public String name;

        Item(String name) {
            this.name = name;
        }
    }

    @Test
    public void keepsModelsAndListsAcrossInstances() {
        LightModelCache cache = new LightModelCache(RuntimeEnvironment.getApplication(), "cache_test");
        cache.putModel("one", new Item("a"));
        cache.putModelList("list", Arrays.asList(new Item("b"), new Item("c")));

        LightModelCache again = new LightModelCache(RuntimeEnvironment.getApplication(), "cache_test");
        assertEquals("a", again.getModel("one", Item.class).name);
        // The TypeToken carries the list's element type, which a plain Class object cannot
        // express.
        List<Item> list = again.getModelList("list", new TypeToken<List<Item>>() {
        });
        assertEquals("c", list.get(1).name);
    }

    @Test
    public void missingNullAndBrokenEntriesReadAsNull() {
        LightModelCache cache = new LightModelCache(RuntimeEnvironment.getApplication(), "cache_test");
        assertNull(cache.getModel("none", Item.class));
        cache.putModel("one", new Item("a"));
        // Writing null over an existing key must make that key read as null, not as the old item.
        cache.putModel("one", null);
        assertNull(cache.getModel("one", Item.class));
        // putString stores raw text under the key, so reading it as a model has to cope with text
        // that does not parse. The expected result is null rather than an exception.
        cache.putString("broken", "{not json");
        assertNull(cache.getModel("broken", Item.class));
    }
}
