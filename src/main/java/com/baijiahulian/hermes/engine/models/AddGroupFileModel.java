/*
 * Reply model with no fields of its own beyond code and msg.
 */
package com.baijiahulian.hermes.engine.models;

public class AddGroupFileModel extends BaseResultModel {
}
