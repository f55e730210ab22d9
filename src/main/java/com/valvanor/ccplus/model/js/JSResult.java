/*
 * Base result returned to page scripts: a status flag, an optional error message and a result
 * string.
 */
package com.valvanor.ccplus.model.js;

import com.valvanor.ccplus.model.BaseModel;

/**
 * JS返回的结果封装类
 */
public class JSResult extends BaseModel {
    public boolean status;
    public String errorMessage;
    public String resultStr;

    public JSResult() {
    }

    public JSResult(boolean status) {
        this.status = status;
    }

    /**
     * Giving a result string marks the result successful.
     */
    public JSResult(String resultStr) {
        this.resultStr = resultStr;
        this.status = true;
    }

    /**
     * Returns this, so an error message can be chained onto construction.
     */
    public JSResult setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }
}
