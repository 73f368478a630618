package com.android.api.model;

public class DBEntity {
}
