/*
 * Service page data holding the current theme and a category tree that runs from category to child
 * categories to services, with a preference-backed cache. store2Local saves the object under the
 * key service_data_zj. fromLocal reads that entry back through GsonUtil and returns null when
 * nothing is stored.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

import com.valvanor.ccplus.utils.GsonUtil;
import com.valvanor.ccplus.utils.PrefUtil;

import java.util.List;

public class SercicePageAllInfoZj extends BaseModel {

    public boolean result;

    public CurrentThemeBean currentTheme;

    public CurrentCategoryBean currentCategory;

    public static SercicePageAllInfoZj fromLocal(){
        // This key differs from the service_data key used by SercicePageInfo, so the two page
        // caches never overwrite each other.
        String dataStr = PrefUtil.getString("service_data_zj", "");
        if (!TextUtils.isEmpty(dataStr)) {
            return GsonUtil.fromJson(dataStr, SercicePageAllInfoZj.class);
        } else {
            // Callers must handle null, which comes back whenever no non-empty entry is stored
            // under the key.
            return null;
        }
    }

    public void store2Local(){
        PrefUtil.saveValue("service_data_zj", this);
    }

    public static class CurrentThemeBean {
        public String name;
        public String createUser;
        public long createTime;
        public String parkId;
        public String isDefault;
        public long updateTime;
        public String status;
        public String id;
        /**
         * Fields typed Object take whatever JSON value arrives, and nothing here fixes their
         * shape.
         */
        public Object code;
        public String updateUser;
    }

    public static class CurrentCategoryBean {
        public Object logoPicture;
        public String name;
        public Object templateId;
        public String id;
        public String showName;
        public Object templateCode;
        public Object templateName;

        /**
         * The tree is nested three levels deep, and each level's list may be null if the parsed
         * data lacked it.
         */
        public List<ChildCategoryListBean> childCategoryList;


        public static class ChildCategoryListBean {
            public Object logoPicture;
            public String name;
            public String templateId;
            public String showName;
            public String label;
            public String themeId;
            public String templateCode;
            public String id;
            public String templateName;

            public List<ServiceListBean> serviceList;

            public static class ServiceListBean {
                public String logoPicture;
                public String name;
                public String id;
                public Object tag;
                public String urlMobile;
                public Object copyId;
                public int serviceSource;
            }
        }
    }
}
