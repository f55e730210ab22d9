/*
 * Holds three bidding option lists plus the current session user, returned with result keys, a
 * login flag and a system ID. biddType, biddTrade and biddMode each hold entries whose classes
 * carry identical fields, so code that reads fdId and fdName works the same way on all three. The
 * session user bean matches the one in Test, except that unitList is typed here.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class ShareTradeModel extends BaseModel{

    public String app_result_key;
    public String current_client_login_flag;
    /**
     * A nested session user whose id is an int, while every other identifier in it is a string.
     */
    public CurrentSessionUserIndexBean current_session_user_index;
    public String system_result_key;
    public int systemId;
    public List<BiddTypeBean> biddType;
    public List<BiddTradeBean> biddTrade;
    public List<BiddModeBean> biddMode;

    public static class CurrentSessionUserIndexBean {

        public String synDateStamp;
        public String onlineStatus;
        public String mybatisRecordCount;
        public String orderNo;
        public int id;
        public String jsonUpdateFlag;
        public String qq;
        public String email;
        public String mobile;
        public String idCardNo;
        public String sex;
        public String wechatNo;
        public String fenlarioUserIconPrefix;
        public String iconUrl;
        public String name;
        public String attachmentPrefix;
        public String frontSiteMobilePrefix;
        public String pscFrontSiteMobilePrefix;
        public String smartiSmsPrefix;
        public boolean haveFlag;
        public String useStatus;
        public String smartiUnitId;
        public String smartiUserId;
        /**
         * Wildcard lists carry no element type, so their items must be cast before use.
         */
        public List<?> myParkIds;
        public List<?> myMonthlyUnits;
        /**
         * Unlike the other lists, unit entries are typed, with one UnitListBean per unit holding
         * its IDs, name, remark and creation times.
         */
        public List<UnitListBean> unitList;
        public List<?> powerList;

        public static class UnitListBean {
            public String attachmentPrefix;
            public String createSmartiUserId;
            public String createTime;
            public String frontSiteMobilePrefix;
            public String iconUrl;
            public String id;
            public String isDefault;
            public String jsonUpdateFlag;
            public String mybatisRecordCount;
            public String orderNo;
            public String pscFrontSiteMobilePrefix;
            public String smartiSmsPrefix;
            public String smartiUnitId;
            public String smartiUserId;
            public String synDateStamp;
            public String unitCreateTime;
            public String unitId;
            public String unitName;
            public String unitRemark;
        }
    }

    /**
     * The three bean classes stay separate types despite having equal fields, so a list of one
     * cannot be assigned to another's field.
     */
    public static class BiddTypeBean {

        public String fdId;
        public String creator;
        public String fdName;
        /**
         * status is an int, while creationTime and every other field in these beans is a string.
         */
        public int status;
        public String creationTime;
        public String smartiSmsPrefix;
        public String pscFrontSiteMobilePrefix;
        public String attachmentPrefix;
        public String frontSiteMobilePrefix;
        public String mybatisRecordCount;
        public String orderNo;
        public String jsonUpdateFlag;
    }

    public static class BiddTradeBean {

        public String fdId;
        public String creator;
        public String fdName;
        public int status;
        public String creationTime;
        public String smartiSmsPrefix;
        public String pscFrontSiteMobilePrefix;
        public String attachmentPrefix;
        public String frontSiteMobilePrefix;
        public String mybatisRecordCount;
        public String orderNo;
        public String jsonUpdateFlag;
    }

    public static class BiddModeBean {

        public String fdId;
        public String creator;
        public String fdName;
        public int status;
        public String creationTime;
        public String smartiSmsPrefix;
        public String pscFrontSiteMobilePrefix;
        public String attachmentPrefix;
        public String frontSiteMobilePrefix;
        public String mybatisRecordCount;
        public String orderNo;
        public String jsonUpdateFlag;
    }
}
