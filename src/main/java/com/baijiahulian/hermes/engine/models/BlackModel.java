/*
 * Reply carrying only the shared code and msg, with no data.
 */
package com.baijiahulian.hermes.engine.models;

public class BlackModel extends BaseResultModel {
}
