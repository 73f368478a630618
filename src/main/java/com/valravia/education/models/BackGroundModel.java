/*
 * Response model whose result carries the list of background image items.
 */
package com.valravia.education.models;

import java.util.List;

public class BackGroundModel extends BaseResultModel {
    public Result result;

    public class Result {
        public List<BackGroundImageItem> background_images;
    }
}
