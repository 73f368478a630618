/*
 * Reply model adding nothing to code and msg from BaseResultModel.
 */
package com.baijiahulian.hermes.engine.models;

public class GetGroupNoticeModel extends BaseResultModel {
}
