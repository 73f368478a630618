package com.talrolor.model.reuslt;

import com.talrolor.model.ResultStatusModel;

import java.io.Serializable;

/**
 * A reply of the news server: {"status": {"code", "msg"}, "data": ...}.
 */
public class ResultModel implements Serializable {
    private ResultStatusModel status;

    public ResultStatusModel getStatus() {
        return status;
    }
}
