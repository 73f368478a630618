/*
 * Wraps a BaseResultModel response whose result is one MultiShareData, exposed through a plain
 * getter and setter.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class ShareModel extends BaseResultModel implements Serializable, Cloneable {

    public MultiShareData result;

    public MultiShareData getResult() {
        return result;
    }

    public void setResult(MultiShareData result) {
        this.result = result;
    }
}
