/*
 * Cacheable response model: result holds a note and a list of options, each pairing a value string
 * with a display name.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.util.List;

public class TrialCourseDurationOptionsModel extends BaseResultModel implements IBaseCacheModel {

    public String uuid;
    public Result result;

    public static class Result {

        public String note;
        public List<Options> options;

        public static class Options {

            public String value;
            public String name;


        }


    }

}
