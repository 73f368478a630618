package com.android.api.appcompat;

public class AbstractAdapter {
}
