package com.android.http;

public class RequestManager {
}
