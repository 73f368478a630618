/*
 * Upload response holding a uuid and a Result with the stored file's url and id, both as strings.
 */
package com.valravia.education.models;

import com.baijiahulian.common.network.model.IBaseModel;

public class StorageUploadModel extends BaseResultModel implements IBaseModel {

    public Result result;
    public String uuid;

    /**
     * A non-static inner class, so each Result instance belongs to an enclosing
     * StorageUploadModel.
     */
    public class Result {
        public String url;
        public String id;
    }
}
