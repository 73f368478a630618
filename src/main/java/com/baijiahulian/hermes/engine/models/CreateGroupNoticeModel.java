/*
 * Reply with no fields of its own; only code and msg arrive.
 */
package com.baijiahulian.hermes.engine.models;

public class CreateGroupNoticeModel extends BaseResultModel {
}
