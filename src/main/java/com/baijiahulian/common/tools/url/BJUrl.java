/*
 * Splits an url string into the text before "://" and a map of its query parameters, with an
 * option to url-decode each value.
 */
package com.baijiahulian.common.tools.url;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * An url split into its protocol (scheme) and query parameters.
 */
public class BJUrl {
    private String protocol;
    private HashMap<String, String> parameters = new HashMap<String, String>();

    public static BJUrl parse(String url) {
        return parse(url, false);
    }

    /**
     * Null for an empty url. With decode, parameter values are url-decoded.
     */
    public static BJUrl parse(String url, boolean decode) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        BJUrl result = new BJUrl();
        int schemeEnd = url.indexOf("://");
        // protocol stays null when the url has no "://".
        result.protocol = schemeEnd < 0 ? null : url.substring(0, schemeEnd);
        int query = url.indexOf('?');
        if (query >= 0) {
            // Everything after the first '?' is the query, split on '&'; empty pieces such as
            // those from "&&" are skipped.
            for (String pair : url.substring(query + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                // Only the first '=' splits, so "c=2=3" gives key c the value "2=3"; a pair with
                // no '=' maps its whole text to "".
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                if (decode) {
                    try {
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                // A repeated key keeps its last value.
                result.parameters.put(eq < 0 ? pair : pair.substring(0, eq), value);
            }
        }
        return result;
    }

    public String getProtocol() {
        return protocol;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }
}
