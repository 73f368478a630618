package com.android.api.broadcast;

public class DataBroadcast {
    public interface DataBroadcasterListener {
    }
}
