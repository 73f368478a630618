/*
 * Reply carrying just the shared code and msg, with no data.
 */
package com.baijiahulian.hermes.engine.models;

public class PreviewGroupFileModel extends BaseResultModel {
}
