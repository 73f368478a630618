package com.android.api.common;

public class Logger {
}
