/*
 * Response model whose result is a list of MarketingItem, read from the JSON key result.
 */
package com.valravia.education.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketingModel extends BaseResultModel {

    @SerializedName("result")
    public List<MarketingItem> result;
}
