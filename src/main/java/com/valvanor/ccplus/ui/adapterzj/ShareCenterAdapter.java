/*
 * Fills share-center list rows from ShareCenterList.Rows: subject, company and trade, contact, a
 * status label derived from docStatus, cooperation area and update time. Tapping a row checks
 * login at that moment and either opens login or shows the tender-detail web page for that row's
 * fdId. LazyBaseAdapter calls getView per position and inflates the layout from getLayoutId.
 */
package com.valvanor.ccplus.ui.adapterzj;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.model.ShareCenterList;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.ToActivity;

public class ShareCenterAdapter extends LazyBaseAdapter<ShareCenterList.Rows> {

    public ShareCenterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        final ShareCenterList.Rows row = getItem(position);
        // The variable names do not match what the views show: time receives the status text,
        // status receives the cooperation area and location receives the update time, as the
        // setText calls below show.
        TextView title = (TextView) holder.findView(R.id.tv_title_name);//标题
        TextView name = (TextView) holder.findView(R.id.tv_company_name);//公司名字
        TextView username = (TextView) holder.findView(R.id.tv_name);//用户名
        TextView time = (TextView) holder.findView(R.id.tv_status);//状态
        TextView status = (TextView) holder.findView(R.id.tv_location);//地点
        TextView location = (TextView) holder.findView(R.id.tv_time);//更新时间

        // The codes 00, 20 and 30 have their own status text. Any other docStatus is shown as
        // expired.
        if ("00".equals(row.docStatus)) {
            time.setText("状态：已删除");
        } else if ("20".equals(row.docStatus)) {
            time.setText("状态：待审核");
        } else if ("30".equals(row.docStatus)) {
            time.setText("状态：已生效");
        } else {
            time.setText("状态：已失效");
        }


        title.setText(row.docSubject);

        // A null company or trade name is printed as "null" on its side of the colon.
        name.setText(row.fdCompanyName + ":" + row.fdTradeName);

        // When fdName is null, docCreatUser is shown in its place. A null fdPost still appears as
        // "null" after the dot.
        if (row.fdName != null) {
            username.setText(row.fdName + "." + row.fdPost);
        } else {
            username.setText(row.docCreatUser + "." + row.fdPost);
        }
        status.setText("合作范围:" + row.fdAreaName);



        // A null or empty fdTimeLimit leaves only the label, so "null" never appears for the time.
        if (row.fdTimeLimit != null && !"".equals(row.fdTimeLimit)) {
            location.setText("更新时间：" + row.fdTimeLimit);
        } else {
            location.setText("更新时间：" );
        }


        holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked on each tap rather than at bind time, so a user who logs in
                    // later can open already drawn rows.
                    if (LoginUtil.needLogin()) {
                        ToActivity.openLoginFromContext(context);
                    } else {
                        // The URL removes every "ccplus/mobile" from DataApi.baseDataApi, then
                        // appends the tender-detail page path with fdId as the id parameter. The
                        // row subject becomes the page title.
                        ToActivity.toWebView(context, row.docSubject, DataApi.baseDataApi.
                                replace("ccplus/mobile", "") + "csc/share_center/pages/tenderDetail.html?id=" + row.fdId);
                    }
                }
            });

        return holder.rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rcl_share_center;
    }
}
