/*
 * Park list response: parks grouped in a two-level map of string keys ending in park lists, plus a
 * flat parkList, a result flag and an error message. ParkEntity is the item type in both
 * collections.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ParkList extends BaseModel {

    public boolean result;
    public String errorMsg;
    public Map<String, Map<String, List<ParkEntity>>> list;
    public List<ParkEntity> parkList;

    public static class ParkEntity extends BaseModel implements Serializable {

        private static final long serialVersionUID = -1364130232660475464L;
        public String id;
        public String name;
        public double dis;
        public String parkLogo;
        public boolean recommended;
        public String province;
        public String city;
        public String district;
        private boolean isAddBtn;
        private int iscommonpark;

        public ParkEntity() {

        }

        /**
         * Null or empty arguments fall back to a built-in default ID and a sample park name, so
         * the entity always gets a non-empty id and name.
         */
        public ParkEntity(String id, String name) {
            if (TextUtils.isEmpty(id)) {
                id = "cd346eee48a444bdbbd3d4b5783cab45";
            }
            if (TextUtils.isEmpty(name)) {
                name = "示例园区";
            }
            this.name = name;
            this.id = id;
            this.name = name;
            this.id = id;
        }

        /**
         * iscommonpark is stored as 1 or 0, so setCommonPark(true) makes this return true; any
         * value other than 1 reads as false.
         */
        public boolean isCommonPark() {
            return iscommonpark == 1;
        }

        public boolean isAddBtn() {
            return isAddBtn;
        }

        public void setAddBtn(boolean isAddBtn) {
            this.isAddBtn = isAddBtn;
        }

        public void setCommonPark(boolean iscommonpark) {
            this.iscommonpark = iscommonpark ? 1 : 0;
        }

        @Override
        public String toString() {
            // String conversion shows only the name, and this returns null when the name was never
            // set.
            return name;
        }


    }

}
