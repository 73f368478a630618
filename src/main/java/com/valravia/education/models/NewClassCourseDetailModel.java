/*
 * Empty response model that adds nothing to BaseResultModel beyond the Serializable and Cloneable
 * markers.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class NewClassCourseDetailModel extends BaseResultModel implements Serializable, Cloneable {
}
