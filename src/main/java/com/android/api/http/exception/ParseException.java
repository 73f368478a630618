package com.android.api.http.exception;

public class ParseException extends Exception {
}
