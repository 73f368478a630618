/*
 * Upload reply whose data gives the stored file's id and url.
 */
package com.baijiahulian.hermes.engine.models;

public class UploadFileModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public long id;
        public String url;
    }
}
