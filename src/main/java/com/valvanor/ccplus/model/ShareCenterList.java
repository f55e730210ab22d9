/*
 * Paged list response: data holds the page counters and the rows, next to the application and
 * system result keys and a URL info object. Every row field, dates included, arrives as a string.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class ShareCenterList extends BaseModel{

    public Data data;
    public String app_result_key;
    public String system_result_key;
    public UrlInfo urlInfo;
    /**
     * total, pageNo, pageStartOffset, pageSize and pageCount are kept as sent; nothing here checks
     * that they agree with the size of rows.
     */
    public static class Data {
        public int total;
        public List<Rows> rows;
        public int pageNo;
        public int pageStartOffset;
        public int pageSize;
        public int pageCount;
    }

    public static class Rows{

        public String fdId;
        public String docSubject;
        public String docCreatUser;
        public String docCreateTime;
        public String fdPost;
        public String fdAttachment;
        public String fdOrganization;
        public String userNo;
        public String fdCompanyName;
        public String docStatus;
        public String fdTrade;
        public String fdBiddDetails;
        public String fdCompany;
        public String docCreatUserId;
        public String fdTradeName;
        public String fdEmali;
        public String fdAreaName;
        public String fdNo;
        public String fdArea;
        public String userStatus;
        public String fdTimeLimit;
        public String fdFee;
        public String fdEffectiveTime;
        public String fdIsMember;
        public String docLastUpdateTime;
        public String fdBiddTypeName;
        public String fdBiddMethod;
        public String fdBiddMethodName;
        public String fdBiddType;
        public String fdName;
    }

    /**
     * Has no fields, so it holds no data from urlInfo.
     */
    public static class UrlInfo {
    }
}
