/*
 * Checks that DataFactory hands out one shared instance per class and transit values, kept until
 * every holder has released it and then recycled. Also checks that a listener removing itself
 * during a callback stops getting calls while the other listeners still do.
 */
package me.data;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class DataFactoryTest {

    /**
     * The constructor takes a String and an int, which the factory fills from the transit's
     * m_sArg0 and m_iArg0. recycled records that the factory called recyle().
     */
    public static class Item extends Data {
        final String name;
        final int page;
        boolean recycled;

        public Item(String name, int page) {
            this.name = name;
            this.page = page;
        }

        @Override
        public void recyle() {
            super.recyle();
            recycled = true;
        }
    }

    private static DataTransit transit(String s, int i) {
        DataTransit t = new DataTransit();
        t.m_sArg0 = s;
        t.m_iArg0 = i;
        return t;
    }

    @Test
    public void sameTransitSharesOneItemUntilItsLastRelease() {
        DataFactory factory = new DataFactory();
        Item a = (Item) factory.CreateData(Item.class, transit("teacher", 2));
        assertEquals("teacher", a.name);
        assertEquals(2, a.page);
        // The same transit values return the same object, so two holders now share it. Page 3
        // makes a different key and therefore a new object.
        assertSame(a, factory.CreateData(Item.class, transit("teacher", 2)));
        Item b = (Item) factory.CreateData(Item.class, transit("teacher", 3));
        assertNotSame(a, b);

        // After one of the two releases the item can still be found. The second release drops it
        // from the factory and recycles it.
        a.release();
        assertSame(a, factory.FindData(Item.class, transit("teacher", 2)));
        a.release();
        assertNull(factory.FindData(Item.class, transit("teacher", 2)));
        assertEquals(true, a.recycled);
        assertSame(b, factory.FindData(Item.class, transit("teacher", 3)));
    }

    @Test
    public void listenerRemovedDuringCallbackIsNotCalledAgain() {
        final Data data = new Data();
        final int[] calls = new int[2];
        data.AddListener(new DataListener() {
            @Override
            public void DataEvent(Data d, int errorCode, int requestType, String errorMsg, Object[] params) {
                calls[0]++;
                // The listener removes itself while the callbacks are running.
                d.RemoveListener(this);
            }
        });
        data.AddListener(new DataListener() {
            @Override
            public void DataEvent(Data d, int errorCode, int requestType, String errorMsg, Object[] params) {
                calls[1]++;
            }
        });
        data.InvokeCallback(Data.ERROR_SUCCESSFULL, 1, null, null);
        data.InvokeCallback(Data.ERROR_SUCCESSFULL, 1, null, null);
        // The self-removing listener ran once. The other ran on both callbacks, so removing one
        // listener during dispatch did not stop the rest from being called.
        assertEquals(1, calls[0]);
        assertEquals(2, calls[1]);
    }
}
