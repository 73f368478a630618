package com.android.http;

public class RequestMap {
}
