/*
 * Checks getMixSubString, which cuts text to a display width where wide characters count as 2 and
 * narrow ones as 1, adds the suffix only when something was cut, and returns an empty string for
 * null.
 */
package util.misc;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StringUtilsTest {

    @Test
    public void cutsByDisplayWidthWithWideCharactersCountingTwo() {
        // Six wide characters need width 12, so five (width 10) are kept and the suffix is added.
        assertEquals("张三李四王...", StringUtils.getMixSubString("张三李四王五", 10, "..."));
        assertEquals("张三李四王", StringUtils.getMixSubString("张三李四王", 10, "..."));
        // a and b count 1 each and 张 counts 2, which fills width 4, so 三 is cut.
        assertEquals("ab张...", StringUtils.getMixSubString("ab张三", 4, "..."));
        assertEquals("", StringUtils.getMixSubString(null, 4, "..."));
    }
}
