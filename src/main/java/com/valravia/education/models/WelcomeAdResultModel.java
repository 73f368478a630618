/*
 * Holds start page entries; fastjson fills the package-private list from the JSON key
 * start_page_list through the JSONField annotation.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class WelcomeAdResultModel implements  Serializable{
    @JSONField(name = "start_page_list")
    List<StartPageModel>list;

    public List<StartPageModel> getList() {
        return list;
    }

    public void setList(List<StartPageModel> list) {
        this.list = list;
    }
}
