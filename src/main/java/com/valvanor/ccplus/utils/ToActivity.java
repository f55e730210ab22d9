/*
 * Static helpers that build explicit Intents for the app's screens and start them from the given
 * Context. They pass arguments through extras whose keys, such as "serializable_data",
 * "serializable_key" and "url_url", must match what each target Activity reads. Web-page openers
 * share one path: they return early on a null title or url, append the selected park's id from
 * PrefUtil as a query parameter, run the result through HttpApi.addAccessToken, then start
 * WebActivity or WebViewActivity. They differ only in the extra flags they add. openWeb reaches
 * openWebNoFlags through promptBindMobile, which can first ask the user to bind a mobile number.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NavUtils;

import com.fenlario.common.httpapi.HttpApi;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.ui.IntroActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.WebViewActivity;
import com.valvanor.ccplus.ui.account.BindAccountActivity;
import com.valvanor.ccplus.ui.account.FindPwdActivity;
import com.valvanor.ccplus.ui.account.LoginActivity;
import com.valvanor.ccplus.ui.account.RegisterActivity;
import com.valvanor.ccplus.ui.activitx.AllActivityActivity;
import com.valvanor.ccplus.ui.company.CreateEcCompActivity;
import com.valvanor.ccplus.ui.company.Invite2CompActivity;
import com.valvanor.ccplus.ui.company.JoinECActivity;
import com.valvanor.ccplus.ui.feedback.FeedbackActivity;
import com.valvanor.ccplus.ui.friends.AddFriendsActivity;
import com.valvanor.ccplus.ui.friends.FriendInfoActivity;
import com.valvanor.ccplus.ui.hawkeye.HawkEyeDetailActivity;
import com.valvanor.ccplus.ui.hawkeye.HawkEyeReplyActivity;
import com.valvanor.ccplus.ui.image.BigImageActivity;
import com.valvanor.ccplus.ui.image.ImageMutiPickActivity;
import com.valvanor.ccplus.ui.message.CommonMsgActivity;
import com.valvanor.ccplus.ui.message.EcMsgActivity;
import com.valvanor.ccplus.ui.mine.AboutCcActivity;
import com.valvanor.ccplus.ui.mine.MessageControl;
import com.valvanor.ccplus.ui.mine.MySmartiActivity;
import com.valvanor.ccplus.ui.topic.AllFreshCommentActivity;
import com.valvanor.ccplus.ui.topic.AllHotTopicActivity;
import com.valvanor.ccplus.ui.topic.AllSubjectActivity;
import com.valvanor.ccplus.ui.topic.AllTopicActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;
import com.valvanor.ccplus.ui.topic.ReplyActivity;

import timber.log.Timber;

public class ToActivity {

    /**
     * 跳转到首页正在热聊的全部页面 .
     */
    public static void openAllTopic() {
        // Uses MainActivity.getInstance() instead of a caller Context, both to build the Intent
        // and to start it.
        Intent intent = new Intent(MainActivity.getInstance(), AllTopicActivity.class);
        MainActivity.getInstance().startActivity(intent);
    }

    public static void navigateUp(Activity context) {
        // NavUtils resolves the parent from context's parent-activity declaration. CLEAR_TOP
        // brings an existing parent instance in the task forward and removes the activities above
        // it, and finish() closes the current screen.
        Intent up = NavUtils.getParentActivityIntent(context);
        up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(up);
        context.finish();
    }

    /**
     * 跳转到邀请用户加入公司
     * 
     * @param activity .
     * @param myCompany .
     */
    public static void openInviteToCompany(Activity activity, CompanyList.MyCompany myCompany) {
        Intent i = new Intent(activity, Invite2CompActivity.class);
        // Invite2CompActivity reads the company from the "serializable_data" extra.
        i.putExtra("serializable_data", myCompany);
        activity.startActivity(i);
    }

    /**
     * 跳转到MainActivity
     * 
     * @param context .
     */
    public static void openMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP means an existing MainActivity in the task is reused, and every activity
        // stacked above it is finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    /**
     * 打开大图
     * 
     * @param context .
     * @param uri .
     */
    public static void openBigImage(Context context, Uri uri) {
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.setData(uri);
        // The fade transition is applied right after startActivity through a cast, so context must
        // be an Activity here or the cast throws.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 打开通用消息详情页面(收件箱，消息)
     * 
     * @param context .
     * @param type .
     */
    public static void openCommonMsg(Context context, CommonMsgActivity.Type type) {
        Intent intent = new Intent(context, CommonMsgActivity.class);
        // The Type value travels under "serializable_key" for CommonMsgActivity to read.
        intent.putExtra("serializable_key", type);
        context.startActivity(intent);
    }

    /**
     * 根据URL打开web
     * 
     * @param context .
     * @param title .
     * @param url .
     */
    public static void openWebWithPark(Context context, String title, String url) {
        // A null title or url opens nothing.
        if (title == null || url == null) {
            return;
        }
        // The selected park is read without a null check, so a park must already be stored in
        // PrefUtil.
        ParkList.ParkEntity selectedPark = PrefUtil.getSelectedPark();
        // parkId is joined with '?' when the url has no query yet and with '&' otherwise. With
        // park id 7, "/page" becomes "/page?parkId=7" and "/page?a=1" becomes
        // "/page?a=1&parkId=7".
        if (!url.contains("?")) {
            url = url + "?parkId=" + selectedPark.id;
        } else {
            url = url + "&parkId=" + selectedPark.id;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url_title", title);
        // navi_up set to false is the only extra that sets this variant apart from openWebNoFlags.
        intent.putExtra("navi_up", false);
        // The token is added after parkId, so addAccessToken receives the url that already carries
        // the park parameter.
        intent.putExtra("url_url", HttpApi.addAccessToken(url));
        context.startActivity(intent);
    }

    /**
     * 根据URL打开web
     * 
     * @param context .
     * @param title .
     * @param url .
     * @param returnClose .
     */
    public static void openWebWithClose(Context context, String title, String url, String returnClose) {
        // Delegates to the private openWebWithReturnClose, which passes returnClose as the
        // "if_return_close" extra.
        openWebWithReturnClose(context, title, url, returnClose);
    }

    /** 根据好友的ID打开好友的个人资料界面 */
    public static void openFriendInfoWithName(Context context, String id, String companyId, String name, boolean flag) {
        // FriendInfoActivity is opened by three helpers that all put the friend id under
        // "serializable_data" but set different other extras. This one also sets the company under
        // "serializable_key" and the name under "serializable_name".
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra("serializable_data", id);
        intent.putExtra("serializable_key", companyId);
        intent.putExtra("serializable_name", name);
        intent.putExtra("isFriend", flag);
        context.startActivity(intent);
    }

    /**
     * The extra keys do not follow the parameter names: topicId goes under "replyname" and
     * isOtherReply goes under "navi_up".
     */
    public static void openReply(Context context, String contactId, String replyName, String topicId,
            boolean isOtherReply, boolean isComment) {
        Intent intent = new Intent(context, ReplyActivity.class);
        intent.putExtra("serializable_key", contactId);
        intent.putExtra("serializable_data", replyName);
        intent.putExtra("navi_up", isOtherReply);
        intent.putExtra("replyname", topicId);
        intent.putExtra("isComment", isComment);
        // Callers in the detail screen and the comment list get a result through onActivityResult,
        // with request codes 20485 and 21251. MainActivity starts the reply without a result, and
        // from any other Context no activity is started.
        if (context instanceof FreshDetailActivity) {
            ((Activity) context).startActivityForResult(intent, 20485);
        } else if (context instanceof AllFreshCommentActivity) {
            ((Activity) context).startActivityForResult(intent, 21251);
        } else if (context instanceof MainActivity) {
            ((Activity) context).startActivity(intent);
        }
    }

    /**
     * 比较移动端是否需要提醒绑定手机号码.
     */
    public static void promptBindMobile(final Context context, final String title, final String url,
            boolean isUpdateTitle) {
        // When isUpdateTitle is false, or a mobile number is already on file, the page opens
        // straight away.
        if (isUpdateTitle) {
            Timber.d("needMoblie");
            if (PrefUtil.isMobileEmpty()) {
                Timber.d("noMobile");
                // Declining the dialog still opens the requested page. Accepting opens
                // BindAccountActivity instead, and the page is not opened.
                new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("发现您还没有绑定手机号，绑定手机号才能获得更好的服务，是否去进行绑定？(也可以在个人资料内进行绑定)")
                        .setNegativeButton("暂不绑定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                openWebNoFlags(context, title, url);
                            }
                        }).setPositiveButton("去绑定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                openBindAccount(context);
                            }
                        }).create().show();
            } else {
                openWebNoFlags(context, title, url);
            }
        } else {
            openWebNoFlags(context, title, url);
        }
    }

    /** 根据好友的ID打开好友的个人资料界面 */
    public static void openFriendInfoColleague(Context context, String id, String companyId, boolean isFriend,
            boolean isColleague) {
        // companyId is stored under the "companyName" key, whereas openFriendInfoWithName stores
        // it under "serializable_key".
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra("serializable_data", id);
        intent.putExtra("companyName", companyId);
        intent.putExtra("isFriend", isFriend);
        intent.putExtra("isColleague", isColleague);
        context.startActivity(intent);
    }

    /** 根据好友的ID打开好友的个人资料界面 */
    public static void openFriendInfo(Context context, String id, boolean isFriend) {
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra("serializable_data", id);
        intent.putExtra("isFriend", isFriend);
        context.startActivity(intent);
    }

    /**
     * 跳转到全部活动页面 .
     */
    public static void openAllActivity() {
        // Like openAllTopic, this depends on MainActivity.getInstance() instead of a caller
        // Context.
        Intent intent = new Intent(MainActivity.getInstance(), AllActivityActivity.class);
        MainActivity.getInstance().startActivity(intent);
    }

    public static void openRegister(Activity context) {

        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    public static void openIntro(Context context) {
        Intent intent = new Intent(context, IntroActivity.class);
        context.startActivity(intent);
    }

    public static void openWeb(Context context, String title, String url) {
        // Passing false skips the bind-mobile prompt, so this goes directly to openWebNoFlags.
        promptBindMobile(context, title, url, false);
    }

    /**
     * Uses the same parkId and token handling as openWebWithPark, but adds returnClose as a String
     * extra instead of the navi_up flag.
     */
    private static void openWebWithReturnClose(Context context, String title, String url, String returnClose) {
        if (title == null || url == null) {
            return;
        }
        ParkList.ParkEntity selectedPark = PrefUtil.getSelectedPark();
        if (!url.contains("?")) {
            url = url + "?parkId=" + selectedPark.id;
        } else {
            url = url + "&parkId=" + selectedPark.id;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url_title", title);
        intent.putExtra("url_url", HttpApi.addAccessToken(url));
        intent.putExtra("if_return_close", returnClose);
        context.startActivity(intent);
    }

    /**
     * 根据URL打开web
     * 
     * @param context .
     * @param title .
     * @param url .
     */
    public static void openWebWithTitleFlag(Context context, String title, String url, boolean ifShowTitle) {
        if (title == null || url == null) {
            return;
        }
        ParkList.ParkEntity selectedPark = PrefUtil.getSelectedPark();
        if (!url.contains("?")) {
            url = url + "?parkId=" + selectedPark.id;
        } else {
            url = url + "&parkId=" + selectedPark.id;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url_title", title);
        intent.putExtra("url_url", HttpApi.addAccessToken(url));
        // ifShowTitle is the only extra this variant adds beyond title and url.
        intent.putExtra("ifShowTitle", ifShowTitle);
        context.startActivity(intent);
    }

    /**
     * Same park-id and auth handling as openWebWithPark, shown in the plain browser WebViewActivity.
     */
    public static void toWebView(Context context, String title, String url) {
        if (title == null || url == null) {
            return;
        }
        // A one-line form of the '?' or '&' choice that the other web openers spell out with
        // if/else.
        url = url + (url.contains("?") ? "&" : "?") + "parkId=" + PrefUtil.getSelectedPark().id;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url_title", title);
        intent.putExtra("url_url", HttpApi.addAccessToken(url));
        context.startActivity(intent);
    }

    public static void openLogin(Activity context) {
        Intent i = new Intent(context, LoginActivity.class);
        context.startActivity(i);
    }

    public static void openJoinEc(Context context) {
        Intent intent = new Intent(context, JoinECActivity.class);
        context.startActivity(intent);
    }

    /**
     * The boolean parameter named id is stored under "navi_up".
     */
    public static void openHawkEyeReply(Context context, String key, String name, boolean id) {
        Intent intent = new Intent(context, HawkEyeReplyActivity.class);
        intent.putExtra("serializable_key", key);
        intent.putExtra("serializable_data", name);
        intent.putExtra("navi_up", id);
        // Only callers in HawkEyeDetailActivity and AllFreshCommentActivity start the reply, each
        // for a result, with the same request codes openReply uses. From other contexts nothing is
        // started.
        if (context instanceof HawkEyeDetailActivity) {
            ((Activity) context).startActivityForResult(intent, 20485);
        } else if (context instanceof AllFreshCommentActivity) {
            ((Activity) context).startActivityForResult(intent, 21251);
        }
    }

    public static void openFindPwd(Activity context) {
        Intent i = new Intent(context, FindPwdActivity.class);
        context.startActivity(i);
    }

    public static void openCreateEc(Context context) {
        Intent intent = new Intent(context, CreateEcCompActivity.class);
        context.startActivity(intent);
    }

    /**
     * The baseline web opener, which sets only the title and url extras. openWeb and both paths of
     * promptBindMobile reach it.
     */
    private static void openWebNoFlags(Context context, String title, String url) {
        if (title == null || url == null) {
            return;
        }
        ParkList.ParkEntity selectedPark = PrefUtil.getSelectedPark();
        if (!url.contains("?")) {
            url = url + "?parkId=" + selectedPark.id;
        } else {
            url = url + "&parkId=" + selectedPark.id;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url_title", title);
        intent.putExtra("url_url", HttpApi.addAccessToken(url));
        context.startActivity(intent);
    }

    public static void openEcMsg(Activity context) {
        Intent intent = new Intent(context, EcMsgActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same target as openLogin, but it accepts any Context and not only an Activity.
     */
    public static void openLoginFromContext(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void openMessageControl(Activity context) {
        Intent intent = new Intent(context, MessageControl.class);
        context.startActivity(intent);
    }

    /*
     * 打开添加好友页面
     */
    public static void openAddFriends(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AddFriendsActivity.class);
        context.startActivity(intent);
    }

    /** 打开我的智能贴 */
    public static void openMySmarti(Activity context) {
        Intent intent = new Intent(context, MySmartiActivity.class);
        context.startActivity(intent);
    }

    /** 打开所有订阅页面 */
    public static void openAllSubject(Context context) {
        Intent intent = new Intent(context, AllSubjectActivity.class);
        context.startActivity(intent);
    }

    /** 打开关于cc页面 */
    public static void openAboutCc(Activity context) {
        Intent intent = new Intent(context, AboutCcActivity.class);
        context.startActivity(intent);
    }

    /** 打开所有热聊页面 */
    public static void openAllHotTopic(Context context) {
        Intent intent = new Intent(context, AllHotTopicActivity.class);
        context.startActivity(intent);
    }

    /** 打开意见反馈页面 */
    public static void openFeedback(Activity context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    /** 打开绑定手机号页面 */
    public static void openBindAccount(Context context) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        // BindAccountActivity receives the fixed integer 3 under "serializable_data".
        intent.putExtra("serializable_data", 3);
        context.startActivity(intent);
    }

    /**
     * 打开图片选择
     */
    public static void openImagePick(Activity context) {
        Intent intent = new Intent(context, ImageMutiPickActivity.class);
        // Both boolean extras are set to true. The picked images come back to context's
        // onActivityResult with request code 104.
        intent.putExtra("serializable_key", true);
        intent.putExtra("serializable_data", true);
        context.startActivityForResult(intent, 104);
    }
}
