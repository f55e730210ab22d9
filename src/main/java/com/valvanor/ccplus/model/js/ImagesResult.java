/*
 * Result for photo selection, adding the chosen local ids to the status fields.
 */
package com.valvanor.ccplus.model.js;

import java.util.List;

/**
 * 选择照片回调封装类
 */
public class ImagesResult extends JSResult {

    public List<String> localIds;

    public ImagesResult(boolean status) {
        super(status);
    }
}
