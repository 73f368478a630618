/*
 * Wraps a BaseResultModel response whose result is a list of SchoolModel entries.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

public class SchoolListModel extends BaseResultModel implements Serializable {
    public List<SchoolModel> result;
}
