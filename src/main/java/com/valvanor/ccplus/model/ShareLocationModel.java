/*
 * Area lookup response: a list of area records with name, code, parent code and classification
 * code, beside result keys, login flag and system ID.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class ShareLocationModel extends BaseModel{

    public List<Data> data;
    public String app_result_key;
    public String current_client_login_flag;
    public String system_result_key;
    public int systemId;

    public static class Data {

        public String mybatisRecordCount;
        public String orderNo;
        public String id;
        public String smartiSmsPrefix;
        public String areaName;
        public String areaCode;
        public String parentAreaCode;
        public String cityTownClassifyCode;
    }
}
