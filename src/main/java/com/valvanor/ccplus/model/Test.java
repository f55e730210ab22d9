/*
 * Response with result keys, a login flag, a system ID, a token and the current session user.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;
import java.util.List;

public class Test extends BaseModel implements Serializable{

    public String app_result_key;
    public String current_client_login_flag;
    public String system_result_key;
    public int systemId;
    public String token;
    public CurrentSessionUserIndexBean current_session_user_index;

    public static class CurrentSessionUserIndexBean {

        public String synDateStamp;
        public String onlineStatus;
        public String mybatisRecordCount;
        public String orderNo;
        /**
         * id is the only int field; all other identifiers are strings.
         */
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
        public String useStatus;
        public boolean haveFlag;
        public String smartiUnitId;
        public String smartiUserId;
        public List<?> myParkIds;
        public List<?> myMonthlyUnits;
        /**
         * All four lists are wildcard-typed, so their items arrive without a declared element type
         * and must be cast.
         */
        public List<?> unitList;
        public List<?> powerList;
    }
}
