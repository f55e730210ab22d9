/*
 * Response with result keys and a list of index images, each pairing an attachment prefix with an
 * image URL.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class ServiceBottomPage extends BaseModel {

    public String app_result_key;
    public String system_result_key;
    public String system_result_message_key;
    public List<IndeximageBean> indeximage;

    public class IndeximageBean {

        public String attachmentPrefix;
        public String imageUrl;

    }
}
