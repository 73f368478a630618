package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;
import java.util.List;

/**
 * The tips that the home page's ticker rotates through.
 */
public class PersonHomePageTipModel extends BaseResultModel implements IBaseCacheModel, Serializable {

    public List<PersonHomePageModel.Result.Tips> result;

    public List<PersonHomePageModel.Result.Tips> getResult() {
        return result;
    }
}
