package com.android.api.database.annotation;

public @interface Id {
}
