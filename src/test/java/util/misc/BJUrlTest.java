/*
 * Checks that BJUrl splits a URL into its protocol, host with port, and path, and decodes query
 * parameters, keeping them in query order.
 */
package util.misc;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BJUrlTest {

    @Test
    public void splitsUrlAndDecodesParametersInOrder() {
        BJUrl url = BJUrl.parse("https://api.example:8080/v1/list?b=2&a=micro_live&name=%E5%BC%A0%20x#top");
        assertEquals("https", url.getProtocol());
        assertEquals("api.example:8080", url.getHost());
        assertEquals("/v1/list", url.getPath());
        // Keys come back in query order, not sorted.
        assertEquals("[b, a, name]", url.getParameters().keySet().toString());
        // The percent-encoded UTF-8 value is decoded, and the #top fragment is not part of it.
        assertEquals("张 x", url.getParameters().get("name"));
        assertEquals("micro_live", BJUrl.parse("app://home?a=micro_live").getParameters().get("a"));
    }
}
