package com.android.http;

public interface LoadControler {
}
