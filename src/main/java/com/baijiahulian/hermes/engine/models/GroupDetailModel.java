/*
 * Reply carrying only the shared result code and message text.
 */
package com.baijiahulian.hermes.engine.models;

public class GroupDetailModel extends BaseResultModel {
}
