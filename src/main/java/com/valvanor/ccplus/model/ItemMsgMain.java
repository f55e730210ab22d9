/*
 * Models one row of the message list, where a Type picks its title, subtitle and icon, and the
 * unread count and update time drive its display. init sets the type, stamps the time and fills
 * the texts. resetResource later refills the same texts for the stored type but uses the alternate
 * icon set. setUnReadMsg stores the count and moves updateTime only when a positive count differs
 * from the old one.
 */
package com.valvanor.ccplus.model;

import android.content.Context;
import android.content.res.Resources;

import com.valvanor.ccplus.R;

import java.io.Serializable;

/**
 * 表示watercress的Item实体
 *
 */
public class ItemMsgMain extends BaseModel implements Serializable {
    private static final long serialVersionUID = -1363497496665671282L;
    /**
     * MSG_IM has no branch in init or resetResource, so for that type the text and icon fields
     * keep whatever values they already had.
     */
    public enum Type{
        MSG_APP, MSG_IM_VERIFY, MSG_BILL, MSG_ACTIVE, MSG_IM, MSG_PARK
    }
    /**
     * 类型
     */
    public Type type;
    /**
     * 主标题
     */
    public String mainTitle;
    /**
     * 小邮
     */
    public boolean isIMMsg;
    /**
     * 未读消息条数
     */
    public int unReadMsg;
    /**
     * 图像Resource
     */
    public int avatarResId;
    /**
     * 图像url
     */
    public String avatarUrl;
    /**
     * 子标题
     */
    public String subTitle;
    /**
     * 更新时间
     */
    public long updateTime;

    /**
     * 初始化数据
     * @param context
     * @param type
     */
    public void init(Context context, Type type, int UnreadMsg){
        // init must run before resetResource, because resetResource switches on this.type and
        // switching on a null enum throws NullPointerException.
        this.type = type;
        // Stamping the time here makes a freshly initialised item count as just updated; after
        // that, setUnReadMsg is the only method that advances the time.
        this.updateTime = System.currentTimeMillis();
        this.unReadMsg = UnreadMsg;
        // context must be non-null; every string is resolved through its resources, so the texts
        // follow that context's current locale.
        Resources res = context.getResources();
        switch (this.type){
            case MSG_APP:
                isIMMsg = false;
                mainTitle = res.getString(R.string.office_message);
                subTitle = res.getString(R.string.office_application_notification);
                avatarResId = R.drawable.cc_ic_msg_apps;
                break;
            case MSG_ACTIVE:
                isIMMsg = false;
                mainTitle = res.getString(R.string.social_message);
                subTitle = res.getString(R.string.social_message_notification);
                avatarResId = R.drawable.cc_ic_msg_notice;
                break;
            case MSG_BILL:
                isIMMsg = false;
                mainTitle = res.getString(R.string.order_message);
                subTitle = res.getString(R.string.update_notification_of_ongoing_orders);
                avatarResId = R.drawable.cc_ic_msg_service;
                break;
            case MSG_PARK:
                isIMMsg = false;
                mainTitle = res.getString(R.string.campus_notice);
                subTitle = res.getString(R.string.about_campus_message_notification);
                avatarResId = R.drawable.cc_ic_msg_park;
                break;
            case MSG_IM_VERIFY:
                isIMMsg = false;
                // Unlike the other branches, these texts are literals rather than string
                // resources, so they stay in Chinese whatever the locale.
                mainTitle = "伙伴验证";
                subTitle = "您有一条添加伙伴的申请";
                avatarResId = R.drawable.ic_msg_pvalid;
                break;
        }
    }

    /**
     * 更新资源
     * @param context
     */
    public void resetResource(Context context){
        // Only the texts and the icon change here; type, unread count and updateTime keep their
        // values.
        Resources res = context.getResources();
        switch (this.type){
            case MSG_APP:
                isIMMsg = false;
                mainTitle = res.getString(R.string.office_message);
                subTitle = res.getString(R.string.office_application_notification);
                avatarResId = R.drawable.cc_ic_msg_apps_zhongjian;
                break;
            case MSG_ACTIVE:
                isIMMsg = false;
                mainTitle = res.getString(R.string.social_message);
                subTitle = res.getString(R.string.social_message_notification);
                avatarResId = R.drawable.cc_ic_msg_notice_zhongjian;
                break;
            case MSG_BILL:
                isIMMsg = false;
                mainTitle = res.getString(R.string.order_message);
                subTitle = res.getString(R.string.update_notification_of_ongoing_orders);
                avatarResId = R.drawable.cc_ic_msg_service_zhongjian;
                break;
            case MSG_PARK:
                isIMMsg = false;
                mainTitle = res.getString(R.string.campus_notice);
                subTitle = res.getString(R.string.about_campus_message_notification);
                avatarResId = R.drawable.cc_ic_msg_park_zhongjian;
                break;
            case MSG_IM_VERIFY:
                isIMMsg = false;
                mainTitle = "伙伴验证";
                subTitle = "您有一条添加伙伴的申请";
                // This branch keeps the same icon as init, while the four branches above switch to
                // their _zhongjian drawables.
                avatarResId = R.drawable.ic_msg_pvalid;
                break;
        }
    }
    public void setUnReadMsg(int unReadMsg) {
        // Example: changing the count from 3 to 5 refreshes updateTime. Going from 5 to 5, or from
        // 5 to 0, keeps the old time but still stores the new count.
        if(unReadMsg > 0 && this.unReadMsg != unReadMsg)
            this.updateTime = System.currentTimeMillis();
        this.unReadMsg = unReadMsg;
    }
}
