/*
 * Response whose result is a plain list of Integer values.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

public class TeachingTimeListModel extends BaseResultModel implements Serializable {

    public List<Integer> result;
}
