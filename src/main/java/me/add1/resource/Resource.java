package me.add1.resource;

import android.net.Uri;

/**
 * A file to fetch by its URI (http, https, file or content).
 */
public class Resource {
	protected final Uri mUri;

	public Resource(Uri uri) {
		mUri = uri;
	}

	public Resource(String url) {
		this(Uri.parse(url));
	}

	public Uri getUri() {
		return mUri;
	}
}
