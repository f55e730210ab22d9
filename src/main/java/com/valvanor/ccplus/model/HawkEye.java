/*
 * Result wrapper for one snap-and-share post, holding the post entity and a file preview URL next
 * to the inherited result fields.
 */
package com.valvanor.ccplus.model;

/**
* 随手拍
*/
public class HawkEye extends BaseResult {

    public HawkEyeEntity hawkEye;
    public String filePreviewUrl;

    public static class HawkEyeEntity{
        public String id;
        public String name;
        public FreshImage imageInfo;
        public String content;
        public String simpleDesc;
        public String url;
        public int type;
        public int praisedCount;
        public int isPraised;
        public String createTime;
        public TopicUser sponsor;

        /**
         * The praised flag arrives as an int; only 1 counts as praised, so 0 or any other value
         * returns false.
         */
        public boolean isPraised() {
            return isPraised == 1;
        }
    }
}
