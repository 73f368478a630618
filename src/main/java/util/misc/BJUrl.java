package util.misc;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A URL split into protocol, host (with its port), path and decoded query parameters, in their
 * order. Works for app schemes such as "scheme://host/path?a=b" too.
 */
public class BJUrl {
	private String mProtocol = "";
	private String mHost = "";
	private String mPath = "";
	private Map<String, String> mParameters = new LinkedHashMap<String, String>();

	public static BJUrl parse(String url) {
		BJUrl u = new BJUrl();
		if (url == null) {
			return u;
		}
		String rest = url;
		// Cutting the fragment first keeps "#top" out of the last parameter's value.
		int fragment = rest.indexOf('#');
		if (fragment >= 0) {
			rest = rest.substring(0, fragment);
		}
		// With no "://", the protocol stays "", so "a/b?x=1" gives host "a" and path "/b".
		int scheme = rest.indexOf("://");
		if (scheme >= 0) {
			u.mProtocol = rest.substring(0, scheme);
			rest = rest.substring(scheme + 3);
		}
		int query = rest.indexOf('?');
		String params = query >= 0 ? rest.substring(query + 1) : "";
		rest = query >= 0 ? rest.substring(0, query) : rest;
		int slash = rest.indexOf('/');
		u.mHost = slash >= 0 ? rest.substring(0, slash) : rest;
		u.mPath = slash >= 0 ? rest.substring(slash) : "";
		// Empty pairs from "&&" are skipped, a name without "=" gets "", and a repeated name keeps
		// its first position but takes its last value.
		for (String pair : params.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq >= 0 ? pair.substring(0, eq) : pair;
			String value = eq >= 0 ? pair.substring(eq + 1) : "";
			u.mParameters.put(decode(key), decode(value));
		}
		return u;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	public String getProtocol() {
		return mProtocol;
	}

	public String getHost() {
		return mHost;
	}

	public String getPath() {
		return mPath;
	}

	public Map<String, String> getParameters() {
		return mParameters;
	}
}
