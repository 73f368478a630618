package com.valravia.education.faketeacherlibrary.model;

import com.valravia.education.models.BaseResultModel;

import java.io.Serializable;

/**
 * 帮助说明电话返回的json
 */
public class HelpTelModel extends BaseResultModel implements Serializable {

}
