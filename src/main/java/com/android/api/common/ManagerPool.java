package com.android.api.common;

public class ManagerPool {
}
