/*
 * Reply with no data field; callers see code and msg alone.
 */
package com.baijiahulian.hermes.engine.models;

public class GroupFilesModel extends BaseResultModel {
}
