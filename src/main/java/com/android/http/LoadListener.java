package com.android.http;

public interface LoadListener {
}
