/*
 * Serializable launch configuration returned with the standard result fields. It holds the
 * bottom-tab appearance entries, a splash page setting and a tab background image URL. Tab and
 * SplashPage carry their own serialVersionUIDs because they are serialized along with the outer
 * object.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;
import java.util.List;

public class LaunchConfig extends BaseResult implements Serializable {
    private static final long serialVersionUID = -7703837418496809822L;
    public List<Tab> tabs;
    public SplashPage splashPage;
    public String tabbgUrl;

    public static class Tab extends BaseModel implements Serializable {
        private static final long serialVersionUID = -5393788550479218855L;
        public int sort;
        public String normalIconUrl;
        public String selectedIconUrl;
        public String normalTabTextColor;
        public String selectedTabTextColor;
        public String tabCNName;
    }

    public static class SplashPage extends BaseModel implements Serializable {
        private static final long serialVersionUID = 6834685045227297068L;
        public String splashImageUrl;
        public int splashTime;
    }
}
