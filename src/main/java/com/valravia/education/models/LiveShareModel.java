/*
 * Response model whose result is a MultiShareData, reached through getResult and setResult with no
 * extra wrapper class.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class LiveShareModel extends BaseResultModel implements Serializable {

    private MultiShareData result;


    public MultiShareData getResult() {
        return result;
    }

    public void setResult(MultiShareData result) {
        this.result = result;
    }


}
