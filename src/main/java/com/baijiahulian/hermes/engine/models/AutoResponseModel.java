package com.baijiahulian.hermes.engine.models;

/** One automatic reply of the owner. */
public class AutoResponseModel {
    public long id;
    public String content;
    public boolean selected;
}
