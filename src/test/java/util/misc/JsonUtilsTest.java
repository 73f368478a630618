/*
 * Checks the loose JSON helpers: reads fall back to the given default when a key is missing or the
 * container is the wrong kind, and they convert between strings and numbers. Also covers building
 * arrays and objects and editing them, plus the error text built from a reply and a code.
 */
package util.misc;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class JsonUtilsTest {

    @Test
    public void readsServerReplyWithDefaultsForMissingOrWrongTypes() {
        Object reply = JsonUtils.Parse("{\"code\":1,\"result\":{\"list\":[{\"id\":\"7\"},{\"id\":8}],"
                + "\"next_cursor\":12,\"previous_cursor\":\"ab\",\"price\":\"2.5\"}}");
        Object result = JsonUtils.getObject(reply, "result");
        Object list = JsonUtils.getObject(result, "list");
        assertEquals(2, JsonUtils.length(list));
        // The string "7" is read as the int 7, and the number 8 is read as the string "8".
        assertEquals(7, JsonUtils.getInteger(JsonUtils.getObject(list, 0), "id", 0));
        assertEquals("8", JsonUtils.getString(JsonUtils.getObject(list, 1), "id", ""));
        // Index 2 is past the end of a 2-element list, so the result is null.
        assertNull(JsonUtils.getObject(list, 2));
        assertEquals(2.5, JsonUtils.getDouble(result, "price", 0), 0);
        assertEquals(-100, JsonUtils.getInteger(reply, "missing", -100));
        // Looking up a key on an array returns the default.
        assertEquals(-1, JsonUtils.getInteger(list, "id", -1));
        assertEquals(JsonUtils.TYPE_NUMBER, JsonUtils.getType(result, "next_cursor"));
        assertEquals(JsonUtils.TYPE_STRING, JsonUtils.getType(result, "previous_cursor"));
        assertNull(JsonUtils.Parse("not json"));
    }

    @Test
    public void buildsAndEditsArraysAndObjects() {
        Object list = JsonUtils.New(true);
        Object a = JsonUtils.New(false);
        JsonUtils.setString(a, "name", "a");
        // The value comes first and the container second.
        JsonUtils.add(a, list);
        JsonUtils.insert(list, "first", 0);
        // Index 5 is out of range, and the list is left unchanged.
        JsonUtils.remove(list, 5);
        assertEquals("[\"first\",{\"name\":\"a\"}]", JsonUtils.Encode(list));
        JsonUtils.remove(a, "name");
        JsonUtils.remove(list, 0);
        assertEquals("[{}]", JsonUtils.Encode(list));
    }

    @Test
    public void errorTextIsTheServersMessageElseOneForTheCode() {
        Object error = JsonUtils.New(false);
        JsonUtils.setString(error, "message", "已取消");
        assertEquals("已取消", JsonUtils.GetError(error, -2));
        // With no reply object, code -1 maps to a fixed network-error message.
        assertEquals("网络连接异常，请稍后重试", JsonUtils.GetError(null, -1));
        // An object without a message field gives the generic failure text with the code in
        // parentheses.
        assertEquals("操作失败(97)", JsonUtils.GetError(JsonUtils.New(false), 97));
    }
}
