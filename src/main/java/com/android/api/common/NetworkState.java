package com.android.api.common;

public class NetworkState {
}
