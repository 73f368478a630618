/*
 * Exercises DiskLruCache in a fresh temporary folder per test, with one value per entry. Committed
 * writes read back at their size. An open edit blocks a second editor on the same key until it is
 * aborted, and an aborted entry cannot be read. Past the size limit, the least recently read entry
 * is removed first.
 */
package com.valravia.common.utils.disklrucache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class DiskLruCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes size zero bytes as value 0 of the key and commits them, so the entry's file length
     * equals size.
     */
    private static void put(DiskLruCache cache, String key, int size) throws Exception {
        DiskLruCache.Editor editor = cache.edit(key);
        OutputStream out = editor.newOutputStream(0);
        out.write(new byte[size]);
        out.close();
        editor.commit();
    }

    @Test
    public void committedEntriesReadBackAndAbortedOnesDoNot() throws Exception {
        DiskLruCache cache = DiskLruCache.open(folder.getRoot(), 1, 1, 1000);
        put(cache, "a", 10);
        assertEquals(10, cache.get("a").getFile(0).length());

        DiskLruCache.Editor editor = cache.edit("b");
        // While the first editor for "b" is open, a second edit of the key returns null; once it
        // is aborted, the key can be edited again.
        assertNull(cache.edit("b"));
        editor.newOutputStream(0).close();
        editor.abort();
        assertNull(cache.get("b"));
        assertNotNull(cache.edit("b"));
    }

    @Test
    public void leastRecentlyUsedGoesFirstPastMaxSize() throws Exception {
        DiskLruCache cache = DiskLruCache.open(folder.getRoot(), 1, 1, 250);
        put(cache, "old", 100);
        new File(folder.getRoot(), "old.0").setLastModified(1000);
        put(cache, "used", 100);
        new File(folder.getRoot(), "used.0").setLastModified(2000);
        // Reading "old" makes "used" the least recently used; three 100-byte entries come to 300,
        // over the limit of 250, so adding "new" must remove "used" alone, which brings the total
        // back to 200.
        cache.get("old");
        put(cache, "new", 100);
        assertNull(cache.get("used"));
        assertNotNull(cache.get("old"));
        assertNotNull(cache.get("new"));
    }
}
