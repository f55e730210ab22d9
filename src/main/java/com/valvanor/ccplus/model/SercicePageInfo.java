/*
 * Service page response made of a common column page and a list of units, where each unit groups
 * its columns into lists by layout style. store2Local caches the object in preferences under
 * service_data, and fromLocal reads it back, returning null when no entry is saved.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

import com.valvanor.ccplus.utils.GsonUtil;
import com.valvanor.ccplus.utils.PrefUtil;

import java.util.List;

public class SercicePageInfo extends BaseModel {

    public boolean result;

    /**
     * 公共栏目结构
     */
    public CcInformationPageEntity ccInformationPage;
    public List<UnitListEntity> unitList;

    /**
     * Declared as a non-static inner class, unlike the other nested types, so each instance is
     * tied to an enclosing SercicePageInfo.
     */
    public class CcInformationPageEntity {
        public String data;
        public int page;
        public int rows;
        public String searchStr;
        public int startRow;
        public String orderColumn;
        public boolean orderASC;
        public int totalRecords;
        public int recordStart;
        public int categoryCode;
        public int fromWhere;
        public String release;
        public String parkId;
        public String status;
        public String filePreviewUrl;
    }

    public static class UnitListEntity extends BaseModel {
    public String id;
        public String categoryName;
       public int orderIndex;
       public String moreUrl;

        /**
         * All five column lists share the CommonColumn item type and differ only by field name.
         */
        public  List<CommonColumn> squareFourColumn;
        public  List<CommonColumn> squareTwoColumn;
        public List<CommonColumn> circleFourColumn;

        public List<CommonColumn> circleWKFourColumn;
        public List<CommonColumn> twoRowtwoColumn;



    }

    /**
     * 通用column
     */
    public static class CommonColumn extends BaseModel{
        public String id;
        public String name;

        public String urlMobile;
        public String simpleDesc;
        public String logoPicture;
        public String createTime;
        public String serviceLogo;
        public int orderIndex;

        public boolean isAdd2List;

    }


    public  static SercicePageInfo fromLocal(){
        String dataStr = PrefUtil.getString("service_data", "");
        // A missing or empty string skips parsing and returns null.
        if (!TextUtils.isEmpty(dataStr)) {
            return GsonUtil.fromJson(dataStr, SercicePageInfo.class);
        } else {
            return null;
        }
    }
    public void store2Local(){
        PrefUtil.saveValue("service_data", this);
    }

}
