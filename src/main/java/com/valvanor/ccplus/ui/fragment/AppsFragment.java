/*
 * Application grid page built on a shared app-center fragment. Once the view is ready, it wires
 * the company name to the company switcher and the attendance entry to its screen, then calls the
 * join-company helper. Web apps open in WebActivity with the selected park id and an access token
 * added to the URL; Smarti apps also get the user's name and mobile number. Each resume reports
 * the page to analytics, refreshes the app list and shows the current company name, fetching it
 * from the company list when none is stored yet.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fenlario.activity.appcenter.AppGridViewFragment;
import com.fenlario.common.httpapi.HttpApi;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.company.CompanyChangeActivity;
import com.valvanor.ccplus.ui.kaoqin.KaoqinActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;

import timber.log.Timber;

public class AppsFragment extends AppGridViewFragment {

  @Override
  protected void onViewReady(View view) {
    super.onViewReady(view);
    // 切换公司
    companyNameView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(getActivity(), CompanyChangeActivity.class));
      }
    });
    // 考勤打卡
    view.findViewById(R.id.kq_entry_tv).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(getActivity(), KaoqinActivity.class));
      }
    });

    ToActivity.openJoinEc((Context) getActivity());
  }

  /**
   * Does nothing when the title or URL is null. The park id is appended with "&" when the URL
   * already has a query, and with "?" otherwise. For park 7, "/app" becomes "/app?parkId=7" and
   * "/app?a=1" becomes "/app?a=1&parkId=7".
   */
  void openWebPage(Context ctx, String title, String mUrl) {
    if (title != null && mUrl != null) {
      ParkList.ParkEntity p = PrefUtil.getSelectedPark();
      String parkId = p.id;
      String url = mUrl;
      if (mUrl.contains("?")) {
        url = url + "&parkId=" + parkId;
      } else {
        url += "?parkId=" + parkId;
      }
      Intent intent = new Intent(ctx, WebActivity.class);
      intent.putExtra("url_title", title);
      // The access token is added to the finished URL, after the park id.
      intent.putExtra("url_url", HttpApi.addAccessToken(url));
      ctx.startActivity(intent);
    }
  }

  @Override
  protected void openSmartiPage(String title, String url) {
    // Missing info or missing fields become empty strings, so both parameters are always present,
    // possibly empty.
    SmartiInfo.UserInfo userInfo = PrefUtil.getSmartiInfo();
    String realname = "";
    String mobile = "";
    if (userInfo != null) {
      if (userInfo.realname != null) {
        realname = userInfo.realname;
      }
      if (userInfo.mobile != null) {
        mobile = userInfo.mobile;
      }
    }

    String mUrl = url;
    if (mUrl.contains("?")) {
      mUrl = mUrl + "&username=" + realname + "&mobile=" + mobile;
    } else {
      mUrl += "?username=" + realname + "&mobile=" + mobile;
    }

    openWebPage(getActivity(), title, mUrl);
  }

  @Override
  protected void openAppPage(String title, String url) {
    openWebPage(getActivity(), title, url);
  }

  private void loadCompanyName() {
    final CompanyList.MyCompany currentCompany = PrefUtil.getCurrentCompany();
    // A stored name is shown directly; only an empty name triggers a network request.
    if (!TextUtils.isEmpty(currentCompany.companyName)) {
      companyNameView.setText(currentCompany.companyName);
    } else {
      companyNameView.setText("获取中...");
      CCPlusAPI.getInstance().getCompanyList(new com.valvanor.ccplus.api.http.Callback<CompanyList>() {
        @Override
        public void success(CompanyList companyList, Response response) {
          if (companyList != null && companyList.result && companyList.company != null && companyList.company.size() > 0) {
            for (CompanyList.MyCompany cpn : companyList.company) {
              // Only the entry whose id matches the stored company updates the label. The name is
              // then saved, so later resumes skip the request.
              if (!TextUtils.isEmpty(currentCompany.companyId) && currentCompany.companyId.equals(cpn.companyId)) {
                currentCompany.companyName = cpn.companyName;
                companyNameView.setText(currentCompany.companyName);
                PrefUtil.saveCurrentCompany(currentCompany);
              }
            }
          }
        }

        @Override
        public void failure(HttpError error) {
          // Falls back to a generic label so the placeholder text does not stay on screen.
          companyNameView.setText("公司");
          error.printStackTrace();
          Timber.e(error.getMessage());
        }
      });
    }
  }

  /**
   * 友盟页面指引
   */
  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("应用");
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("应用");

    refreshAppList();
    loadCompanyName();
  }

  /**
   * 利用工厂方法来创建当前的Fragment的实例。
   */
  public static AppsFragment newInstance() {
    return new AppsFragment();
  }
}
