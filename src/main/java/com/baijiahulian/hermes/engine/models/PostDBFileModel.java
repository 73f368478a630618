/*
 * Reply model with only code and msg, adding no data.
 */
package com.baijiahulian.hermes.engine.models;

public class PostDBFileModel extends BaseResultModel {
}
