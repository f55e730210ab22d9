/*
 * Builds and sends the app's HTTP requests as static helpers, one per server operation. Each
 * method gathers its inputs into a QueryUtil for a GET address, a FormEncodingBuilder for a signed
 * POST form, or a raw RequestBody for uploads and JSON. It joins a path onto a base address and
 * hands the result to the CCPlusAPI singleton, together with the caller's Callback and the model
 * class expected for the reply. The base addresses come from static fields read from preferences,
 * or from CCPlusAPI.baseSmartiApi. Many calls also read the currently selected park from PrefUtil
 * when they run, so their results follow whichever park is selected at that moment. Optional
 * inputs are usually left out entirely when empty, rather than sent blank.
 */
package com.valvanor.ccplus.api;

import android.text.TextUtils;
import android.util.Log;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.model.ActivityCommentResp;
import com.valvanor.ccplus.model.ActivityDetail;
import com.valvanor.ccplus.model.ActivityMembers;
import com.valvanor.ccplus.model.AppUpdate;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.CommonParks;
import com.valvanor.ccplus.model.ConsentFriendList;
import com.valvanor.ccplus.model.DeleteReplyResp;
import com.valvanor.ccplus.model.FeedbackListRes;
import com.valvanor.ccplus.model.FeedbackTypeRes;
import com.valvanor.ccplus.model.FreshCommentResp;
import com.valvanor.ccplus.model.FreshDetailResp;
import com.valvanor.ccplus.model.FriendInfo;
import com.valvanor.ccplus.model.FriendList;
import com.valvanor.ccplus.model.FriendResult;
import com.valvanor.ccplus.model.HawkEye;
import com.valvanor.ccplus.model.ImageUpload;
import com.valvanor.ccplus.model.MineMsgResult;
import com.valvanor.ccplus.model.ParkByLoc;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.ParkListLocal;
import com.valvanor.ccplus.model.PersonalInfoResp;
import com.valvanor.ccplus.model.PraiseResult;
import com.valvanor.ccplus.model.PushStatus;
import com.valvanor.ccplus.model.ReplyResp;
import com.valvanor.ccplus.model.ReportType;
import com.valvanor.ccplus.model.SearchFriend;
import com.valvanor.ccplus.model.SercicePageAllInfoZj;
import com.valvanor.ccplus.model.ServiceDatav3;
import com.valvanor.ccplus.model.ServiceList;
import com.valvanor.ccplus.model.ShareCenterList;
import com.valvanor.ccplus.model.ShareLocationModel;
import com.valvanor.ccplus.model.ShareTradeModel;
import com.valvanor.ccplus.model.TopReleaseResp;
import com.valvanor.ccplus.model.TopicRequet;
import com.valvanor.ccplus.model.TopicSubjectDetailResp;
import com.valvanor.ccplus.model.TopicSubjectResp;
import com.valvanor.ccplus.model.UnReadMsg;
import com.valvanor.ccplus.model.UploadCoverResp;
import com.valvanor.ccplus.model.WaterFallResp;
import com.valvanor.ccplus.model.zjmodel.SplashBackImageModel;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.QueryUtil;
import com.valvanor.ccplus.utils.StringUtil;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds only static members and no instance state. Three builder methods return their form or
 * query to the caller; every other method returns void and reports its outcome only through the
 * Callback it passes to CCPlusAPI.
 */
public class DataApi {

    /**
     * Read once from stored preferences, with a built-in fallback, when the class is first
     * initialised. The field is public and not final, so a later preference change takes effect
     * only if code reassigns it. Several methods strip "/ccplus/mobile" from this value to reach
     * endpoints at the host root; when a stored value lacks that segment, replace leaves it
     * unchanged and those requests go under the full base instead.
     */
    public static String baseDataApi = PrefUtil.getString("base_data_api", "http://api.example/ccplus/mobile");
    /**
     * Also read once at class initialisation. The upload paths below begin with ":8080", so this
     * value must end right at the host name, with no port and no trailing slash, for simple
     * concatenation to form a valid address.
     */
    public static String baseFileServer = PrefUtil.getString("base_file_server", "http://files.example");//图片服务器
    private static String fileUploadPath = ":8080/fileserver/upload";//文件服务器图片上传路径

    /**
     * Unlike the upload path, this one already carries its own query string, and uploadScaledImage
     * posts to it unchanged.
     */
    private static String scaleImagePath = ":8080/fileserver/scaleImageServlet?isScaleImge=true";
    private static String parkListPath = "/getParkList.json";//获取本地园区列表
    private static String choiceInfoPath = "/getChoiceInfo.json";//选择区域页面数据

    public static String newsListPath = "/toNewsList.to";//新闻列表
    private static String unreadNotifyCountPath = "/m/getunreadNotifyCount.json";//未读消息刷新
    /**
     * Paths that end in "=" (this one and the share paths below) are prefixes: whoever builds the
     * full address concatenates the id directly after the equals sign.
     */
    public static String activityDetailPath = "/activity/toDetailsActivity.do?activityId=";//活动详情
    public static String ddPagesPath = "/m/toDDpages.to";
    public static String dtDataPath = "/toDTdata.to";
    public static String orderSettingPagePath = "/toOrderSettingPage.to";
    public static String chooseTabMenuPath = "/m/choosetabMenu.json";//桌面Tab栏修改
    public static String addTabMenuPath = "/m/addTabMenu.json";//桌面Tab栏修改
    public static String pushClientIdPath = "/push/settingClientId.json";//推送消息ID
    public static String pushSettingPath = "/push/getPushSetting.json";//获取推送设置
    public static String setPushInfoPath = "/push/setPushInfo.json";//设置推送
    public static String notifyByIdPath = "/getNotifyById.json";
    public static String saveFeedbackPath = "/feedback/saveFeedback.json";//反馈建议提交
    public static String singleParkByLocPath = "/park/getSingleParkByLonAndLat.json";//根据当前位置获取园区
    public static String multipleParkByLocPath = "/park/getMultipleParkByLonAndLat.json";//根据当前位置推荐园区
    public static String activityListPath = "/activity/getActivityList.json";//活动列表
    public static String consentFriendListPath = "/friend/consentFriendList.json";//获取待答复好友请求列表
    public static String agreeFriendPath = "/friend/agreeFriend.json";//同意添加好友
    public static String userInfoPath = "/user/getUserInfo.json";//获取用户详情
    public static String invitePath = "/user/invite.json";//邀请其他人
    public static String friendListPath = "/friend/friendList.json";//获取好友列表?notgroup=true
    public static String deleteFriendPath = "/friend/delFriend.json";//删除好友
    public static String searchFriendPath = "/friend/searchFriend.json";//POST，查找好友
    public static String applyForFriendPath = "/friend/applyforfriend.json";//添加好友
    public static String shareActivityPath = "/activity/shareActivity.do?id=";//活动分享
    public static String shareTopicPath = "/topic/shareTopic.do?id=";//话题分享
    public static String shareTopicSubjectPath = "/wx/share/shareTopicSubject.do?id=";//专题分享
    /**
     * A template with six numbered placeholders in java.text.MessageFormat style, running from {0}
     * for the user name through {5} for the photo address; they must be substituted before the
     * address is used.
     */
    public static String businessCardPath = "/wx/share/businessCard.do?userName={0}&companyName={1}&sex={2}&phone={3}&email={4}&photoUrl={5}";//名片分享
    public static String setNotifyIsReadPath = "/m/setNotifyIsRead.json";//修改未读数

    //根据任务活动id获取数据
    public static void getHawkEyeDetail(String hawkEyId, Callback<HawkEye> cb) {
        // The park id comes from the currently selected park, not from a parameter. The address is
        // built with buildUrl rather than buildAuthUrl, which the feedback and friend calls use.
        QueryUtil query = new QueryUtil();
        query.put("parkId", PrefUtil.getSelectedPark().id);
        query.put("id", hawkEyId);
        CCPlusAPI.getInstance().get(cb, query.buildUrl(baseDataApi + "/hawkEye/getHawkEyeDetail.json"), HawkEye.class);
    }

    /**
     * Returns the form without sending it, so the caller chooses the endpoint. page is always
     * present as a decimal string, while type and otherUserId are added only when non-empty; for
     * example, (2, "", null) yields only page=2.
     */
    public static FormEncodingBuilder buildPagedTypeForm(int page, String type, String otherUserId) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("page", "" + page);
        if (!TextUtils.isEmpty(type)) {
            form.add("type", type);
        }
        if (!TextUtils.isEmpty(otherUserId)) {
            form.add("otherUserId", otherUserId);
        }
        return form;
    }

    /**
     * Unlike the other builders, title and wfType are skipped only when null, so an empty string
     * is still sent, and wfType travels under the key "status". parkId is always added. An
     * itemsPerPage of 0 becomes "10": start 3 with itemsPerPage 0 gives page=3 and pagesize=10,
     * while 20 stays 20.
     */
    public static FormEncodingBuilder buildParkListForm(String parkID, String wfType, String title, int start, int itemsPerPage) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("parkId", parkID);
        if (title != null) {
            form.add("title", title);
        }
        if (wfType != null) {
            form.add("status", wfType);
        }
        form.add("page", "" + start);
        form.add("pagesize", itemsPerPage == 0 ? "10" : "" + itemsPerPage);
        return form;
    }

    /**
     * @param parkID
     * @param keywords   标签关键字
     * @param activeType 活动类型，是否组团
     * @param itemsStart 页码
     * @return
     */
    public static QueryUtil buildParkActivityQuery(final String parkID, final String keywords, final String activeType, final int itemsStart) {
        // itemsStart is sent as the page number, not as an item offset. For activeType only
        // emptiness matters: any non-empty value adds activityType=YES, and an empty or null value
        // leaves the key out.
        final QueryUtil query = new QueryUtil();
        query.put("parkId", parkID);
        query.put("page", "" + itemsStart);
        if (!TextUtils.isEmpty(keywords)) {
            query.put("labelName", keywords);
        }
        if (!TextUtils.isEmpty(activeType)) {
            query.put("activityType", "YES");
        }
        return query;
    }

    /**
     * 根据坐标获取园区
     *
     * @param lon 经度
     * @param lat 纬度
     * @param cb
     */
    public static void getParkByLocation(double lon, double lat, Callback<ParkByLoc> cb) {
        final QueryUtil query = new QueryUtil();
        // lon and lat are passed as doubles, so their text form is whatever QueryUtil produces for
        // a double. The address is built twice, once for the debug log and once for the request.
        query.put("lon", lon);
        query.put("lat", lat);
        Timber.d(query.buildAuthUrl(baseDataApi + singleParkByLocPath));
        CCPlusAPI.getInstance().get(cb, query.buildAuthUrl(baseDataApi + singleParkByLocPath), ParkByLoc.class);
    }

    /**
     * 获取反馈列表
     *
     * @param cb
     */
    public static void getFeedbackList(int page, Callback<FeedbackListRes> cb) {
        final QueryUtil query = new QueryUtil();
        // page is turned into a string here, while several other methods pass the int directly.
        // The park id comes from the selected park.
        query.put("page", page + "");
        query.put("parkId", PrefUtil.getSelectedPark().id);
        CCPlusAPI.getInstance().get(cb, query.buildAuthUrl(baseDataApi + "/feedback/getFeedBackList.json"), FeedbackListRes.class);
    }

    /**
     * 发送举报内容
     */
    public static void saveReport(FormEncodingBuilder form, Callback<BaseResult> cb) {
        // The caller builds and owns the whole form. This method only fixes the endpoint, posts
        // the form signed, and expects a BaseResult.
        CCPlusAPI.getInstance().postSignedForm(cb, baseDataApi + "/saveReportInfo.json", form, BaseResult.class);
    }

    public static void getUnReadMsg(Callback<UnReadMsg> callback) {
        // No QueryUtil is involved, so the bare path is passed to CCPlusAPI.get as it stands.
        String url = baseDataApi + unreadNotifyCountPath;
        CCPlusAPI.getInstance().get(callback, url, UnReadMsg.class);
    }

    public static void createTopic(TopicRequet request, Callback<TopReleaseResp> cb) {
        // The request object supplies its own form through getForm, so the fields that are sent
        // are defined there, not here.
        CCPlusAPI.getInstance().postSignedForm(cb, baseDataApi + "/topic/createNewThing.json", request.getForm(), TopReleaseResp.class);
    }

    public static void uploadImage(File file, Callback<ImageUpload> cb) {
        // Builds a multipart/form-data body with a single part named "file", whose filename is the
        // file's own name; OkHttp reads the file content when the request is written. The body
        // goes to the file server rather than the data API, through postBody instead of
        // postSignedForm.
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/jpeg; charset=utf-8");
        RequestBody fileBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file))
                .build();
        CCPlusAPI.getInstance().postBody(cb, baseFileServer + fileUploadPath, fileBody, ImageUpload.class);
    }

    //我主动发表的信息, 返回:即用户的评论数据，用户创建的数据
    public static void getMineMsgs(String tag, int page, int row, Callback<MineMsgResult> cb) {
        // tag is a path, not a value: it is appended straight onto baseDataApi with no separator
        // added, so tag has to supply the leading slash. page and row are sent as strings; for
        // example, page 1 and row 20 give page=1 and row=20.
        QueryUtil query = new QueryUtil();
        query.put("page", String.valueOf(page));
        query.put("row", String.valueOf(row));
        CCPlusAPI.getInstance().get(cb, query.buildAuthUrl(baseDataApi + tag), MineMsgResult.class);
    }

    //获取话题评论
    public static void getTopicCommentList(String topicId, int page, Callback<FreshCommentResp> cb) {
        // page is passed as an int, and the address comes from buildUrl.
        QueryUtil query = new QueryUtil();
        query.put("topicId", topicId);
        query.put("page", page);
        CCPlusAPI.getInstance().get(cb, query.buildUrl(baseDataApi + "/topic/getTopicCommentList.json"), FreshCommentResp.class);
    }

    public static void setNotifyIsRead(String type, Callback<BaseResult> callback) {
        final QueryUtil query = new QueryUtil();
        String url;

        // With a non-empty type, the query builder makes the address. With an empty or null type,
        // the builder is skipped and the bare path only goes through HttpApi.addAccessToken, so no
        // type key is sent at all.
        if (!TextUtils.isEmpty(type)) {
            query.put("type", type);
            url = query.buildAuthUrl(baseDataApi + setNotifyIsReadPath);
        } else {
            url = HttpApi.addAccessToken(baseDataApi + setNotifyIsReadPath);
        }

        CCPlusAPI.getInstance().get(callback, url, BaseResult.class);
    }

    /**
     * 获取活动评论列表
     *
     * @param activityId
     * @param isMe       是否是只看我发布的正在进行的活动
     * @param page
     * @param cb
     */
    public static void getActivityCommentList(String activityId, String isMe, int page, Callback<ActivityCommentResp> cb) {
        final QueryUtil query = new QueryUtil();
        query.put("activityId", activityId);
        query.put("page", page);
        // isMe is a string passed through as createUser when it is non-empty; when it is empty or
        // null, the key is omitted.
        if (!TextUtils.isEmpty(isMe)) {
            query.put("createUser", isMe);
        }
        Timber.d(query.buildAuthUrl(baseDataApi + "/activity/getActivityCommentList.json"));
        CCPlusAPI.getInstance().get(cb, query.buildAuthUrl(baseDataApi + "/activity/getActivityCommentList.json"), ActivityCommentResp.class);
    }


    /**
     * 回复反馈
     */
    public static void replyFeedback(String feedbackID, String content, Callback<BaseResult> callback) {
        // The reply text travels as simpleDesc, and the park id comes from the selected park
        // rather than a parameter.
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("parkId", PrefUtil.getSelectedPark().id);
        form.add("feedbackId", feedbackID);
        form.add("simpleDesc", content);
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + "/feedback/feedbackDetailReply.json", form, BaseResult.class);
    }

    /**
     * 获取大家说列表
     */
    public static void getShareCenterList(String fdTrade, String fdArea, String keyword, int pageNo, int pageSize, Callback<ShareCenterList> callback) {
        final QueryUtil query = new QueryUtil();
        // Each of the three filters is sent only when it is non-null and non-empty, the same test
        // TextUtils.isEmpty makes elsewhere. pageNo and pageSize are always sent.
        if (fdTrade != null && !"".equals(fdTrade)) {
            query.put("fdTrade", fdTrade);
        }
        if (fdArea != null && !"".equals(fdArea)) {
            query.put("fdArea", fdArea);
        }
        if (keyword != null && !"".equals(keyword)) {
            query.put("keyword", keyword);
        }
        query.put("pageNo", String.valueOf(pageNo));
        query.put("pageSize", String.valueOf(pageSize));

        // Targets the host root: removing "/ccplus/mobile" turns a base of the form
        // <host>/ccplus/mobile into <host>, and then /csc/biddinginfo/grid.do is appended. replace
        // removes every occurrence of the segment.
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi.replace("/ccplus/mobile", "") + "/csc/biddinginfo/grid.do"), ShareCenterList.class);
    }


    /**
     * 获取服务列表
     */
    public static void getServiceList(String parkId, String id, String select, Callback<ServiceList> callback) {
        // Sent as a signed POST form rather than a GET query. The wire names differ from the
        // parameter names: id goes as name and select goes as categoryId. Each of the three is
        // omitted when empty, so all-empty input posts an empty form.
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (!TextUtils.isEmpty(parkId)) {
            form.add("parkId", parkId);
        }
        if (!TextUtils.isEmpty(id)) {
            form.add("name", id);
        }
        if (!TextUtils.isEmpty(select)) {
            form.add("categoryId", select);
        }
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + "/getService.json", form, ServiceList.class);
    }

    //获取瀑布流
    public static void getWaterfallTopics(String changeType, String value, String subjectId, String otherUserId, int page, Callback<WaterFallResp> callback) {
        // changeType is sent under the key parkId and value under topicType. All four filters are
        // optional, and only page is always present.
        QueryUtil query = new QueryUtil();
        if (!TextUtils.isEmpty(changeType)) {
            query.put("parkId", changeType);
        }
        if (!TextUtils.isEmpty(value)) {
            query.put("topicType", value);
        }
        if (!TextUtils.isEmpty(subjectId)) {
            query.put("subjectId", subjectId);
        }
        if (!TextUtils.isEmpty(otherUserId)) {
            query.put("otherUserId", otherUserId);
        }
        query.put("page", page);
        CCPlusAPI.getInstance().get(callback, query.buildUrl(baseDataApi + "/topic/getNewThingList.json"), WaterFallResp.class);
    }


    /**
     * 提起反馈意见
     */
    public static void submitFeedback(String parkId, String content, String filepath, String feedbacksource, String feedbackType, String machineType, String osType, String tel, Callback<BaseResult> callback) {
        // content, source, type id, machine type, OS and park id are added unconditionally. Only
        // the phone number (as feedbackTel) and filePath are optional. Only a path string is
        // posted here, not any file content.
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("content", content);
        form.add("feedbackSource", feedbacksource);
        form.add("feedbackTypeId", feedbackType);
        form.add("machineType", machineType);
        form.add("operatingSystem", osType);
        form.add("parkId", parkId);
        if (!TextUtils.isEmpty(tel)) {
            form.add("feedbackTel", tel);
        }
        if (!TextUtils.isEmpty(filepath)) {
            form.add("filePath", filepath);
        }
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + saveFeedbackPath, form, BaseResult.class);
    }

    /**
     * 添加好友
     */
    public static void addFriend(String friendId, String note, boolean isQrCode, Callback<BaseResult> callback) {
        // remark is always added, even when note is empty. qrcode=true is added only for a QR-code
        // request; otherwise the key is left out rather than sent as false.
        FormEncodingBuilder from = new FormEncodingBuilder();
        from.add("friendUserId", friendId);
        from.add("remark", note);
        if (isQrCode) {
            from.add("qrcode", "true");
        }
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + DataApi.applyForFriendPath, from, BaseResult.class);
    }


    /**
     * 点赞与取消赞
     */
    public static void praiseTopic(String topicID, boolean isFavort, Callback<PraiseResult> callback) {
        // isPraised carries the literal "true" or "false" from String.valueOf, so the same call
        // both likes and unlikes, depending on the flag.
        final FormEncodingBuilder from = new FormEncodingBuilder();
        from.add("topicId", topicID);
        from.add("isPraised", String.valueOf(isFavort));

        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + "/topic/praised.json", from, PraiseResult.class);
    }


    /**
     * join=YES 时获取订阅的标签列表
     */
    public static void getAllLabelList(String tag, boolean isAttended, String otherUserId, Callback<TopicSubjectResp> cb) {
        // itemType is always sent. join=YES appears only when isAttended is true, and join=NO is
        // never sent. otherUserId is optional, and the park id comes from the selected park.
        final QueryUtil query = new QueryUtil();
        query.put("itemType", tag);
        if (isAttended) {
            query.put("join", "YES");//是否查询订阅列表
        }
        if (!TextUtils.isEmpty(otherUserId)) {
            query.put("otherUserId", otherUserId);
        }
        query.put("parkId", PrefUtil.getSelectedPark().id);
        CCPlusAPI.getInstance().get(cb, query.buildUrl(baseDataApi + "/topic/getAllLabelList.json"), TopicSubjectResp.class);
    }


    /**
     * 设置用户所在园区
     *
     * @param parkIds
     * @param callback
     */
    public static void setUserParks(List<String> parkIds, Callback<BaseResult> callback) {
        // Null or empty input stops here: the method logs an error and returns without any
        // request, so the callback is never invoked.
        if (parkIds == null || parkIds.size() == 0) {
            Timber.e("传入的园区数组异常");
            return;
        }
        // Each id becomes its own repeated parkIds field rather than one joined value; for
        // example, [a, b] posts parkIds=a and parkIds=b.
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (String parkId : parkIds) {
            form.add("parkIds", parkId);
        }

        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + "/user/settinguserpark.json", form, BaseResult.class);
    }

    /**
     * 保存自定义服务到服务器
     */
    public static void saveCustomService(Set<String> ids, Callback<BaseResult> callback) {
        // Joins the ids with commas in the set's iteration order, then removes the trailing comma.
        // The trim happens only inside the non-empty branch, so an empty builder is never trimmed.
        // {a, b} gives "a,b", or "b,a" for an unordered set; null or empty gives an empty string.
        StringBuilder ser = new StringBuilder();
        if (ids != null && ids.size() > 0) {
            for (String id : ids) {
                ser.append(id);
                ser.append(",");
            }
            ser.deleteCharAt(ser.length() - 1);
        }

        // This call posts a JSON body instead of a form. Along with the joined ids, it sends the
        // selected park id and a fixed ccapp_id value.
        JSONObject json = new JSONObject();
        try {
            json.put("parkId", PrefUtil.getSelectedPark().id);
            json.put("serviceIds", ser.toString());
            json.put("ccapp_id", "CC001_301");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType MEDIA_TYPE_MARKDOWN  = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, json.toString());
        Timber.d("ssssssss: " + json.toString() );
        // The token is added to the address with HttpApi.addAccessToken, and the JSON body is sent
        // through postBody rather than postSignedForm.
        CCPlusAPI.getInstance().postBody(callback, HttpApi.addAccessToken(baseDataApi + "/saveCustomService2.json"), body, BaseResult.class);
    }

    /**
     * 推送设置
     *
     * @param appRemind    应用提醒 - 频道设置
     * @param orderStatus  验票提醒 - Ticket notification(notification when a user purchases ticket successfully)
     * @param parkDynamic  活动提醒 - activity notification(notification when a activity starts
     * @param parkNotice   园区动态 - app notification
     * @param callback
     */
    public static void setPushInfo(boolean appRemind, boolean orderStatus, boolean parkDynamic, boolean parkNotice, Callback<BaseResult> callback) {
        // Although it changes settings, this is a GET with the flags as query values.
        // instantMessage is always true and is not controlled by the caller.
        final QueryUtil query = new QueryUtil();
        query.put("appRemind", appRemind);
        query.put("orderStatus", orderStatus);
        query.put("parkDynamic", parkDynamic);
        query.put("parkNotice", parkNotice);
        query.put("instantMessage", true);
        Timber.d(query.buildAuthUrl(baseDataApi + setPushInfoPath));
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + setPushInfoPath), BaseResult.class);
    }

    /**
     * 查找园区，根据坐标
     */
    public static void getParkListByLocation(double lon, double lat, Callback<ParkListLocal> callback) {
        // Uses the same coordinate query as getParkByLocation, but on the multiple-park path, and
        // parses the reply into ParkListLocal.
        final QueryUtil query = new QueryUtil();
        query.put("lon", lon);
        query.put("lat", lat);
        Timber.d(query.buildAuthUrl(baseDataApi + multipleParkByLocPath));//  getMultipleParkByLonAndLat
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + multipleParkByLocPath), ParkListLocal.class);
    }

    /**
     * 获取推送设置
     */
    public static void getPushStatus(Callback<PushStatus> callback) {
        // The bare path is passed through without a query builder.
        String url = baseDataApi + pushSettingPath;
        CCPlusAPI.getInstance().get(callback, url, PushStatus.class);
    }

    //文件服务器压缩图片接口
    public static void uploadScaledImage(File file, final Callback<String> cb) {
        // Has the same multipart shape as uploadImage, but uses a wildcard image type and posts to
        // the scaling servlet. The reply is requested as a raw String rather than a model.
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*; charset=utf-8");
        RequestBody fileBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file))
                .build();

        CCPlusAPI.getInstance().postBody(cb, baseFileServer + scaleImagePath, fileBody, String.class);
    }

    /**
     * 获取任务活动评论列表
     *
     * @param hawkeyeId
     * @param page
     */
    public static void getHawkEyeCommentList(String hawkeyeId, int page, Callback<FreshCommentResp> callback) {
        // The id travels under the generic key "id", whereas topic comments use topicId and
        // activity comments use activityId. page goes in as an int.
        final QueryUtil query = new QueryUtil();
        query.put("id", hawkeyeId);
        query.put("page", page);
        CCPlusAPI.getInstance().get(callback, query.buildUrl(baseDataApi + "/hawkEye/getHawkEyeCommentList.json"), FreshCommentResp.class);
    }

    /**
     * 设置推送RegId
     */
    public static void setPushClientId(String clientId, Callback<String> callback) {
        // mobile is fixed to "android", and the reply is requested as a raw String.
        QueryUtil query = new QueryUtil();
        query.put("clientId", clientId);
        query.put("mobile", "android");
        Timber.d(query.buildAuthUrl(baseDataApi + pushClientIdPath));
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + pushClientIdPath), String.class);
    }

    public static void getHawkEyeList(String parkId, String select, int page, Callback<WaterFallResp> callback) {
        // parkId and id are sent unconditionally, even when empty, unlike the optional filters in
        // getWaterfallTopics. select travels as id, and the reply reuses WaterFallResp.
        QueryUtil query = new QueryUtil();
        query.put("parkId", parkId);
            query.put("id", select);

        query.put("page", String.valueOf(page));
        CCPlusAPI.getInstance().get(callback, query.buildUrl(baseDataApi + "/hawkEye/getHawkEyeList.json"), WaterFallResp.class);
    }

    /**
     * @param subjectType 接口路径
     * @param subjectId
     * @param callback
     */
    public static void getTopicSubjectDetail(String subjectType, String subjectId, Callback<TopicSubjectDetailResp> callback) {
        // subjectType is a path appended to baseDataApi, so the caller picks the endpoint; the
        // only parameter sent is the id.
        final QueryUtil query = new QueryUtil();
        query.put("id", subjectId);
        CCPlusAPI.getInstance().get(callback, query.buildUrl(baseDataApi + subjectType), TopicSubjectDetailResp.class);
    }

    /**
     * 话题回复
     */
    public static void saveTopicComment(String topicId, String parentId, String content, Callback<ReplyResp> callback) {
        // Every field here is optional: an empty topicId, parentId or content is omitted rather
        // than sent blank.
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (!TextUtils.isEmpty(topicId)) {
            form.add("topicId", topicId);
        }
        if (!TextUtils.isEmpty(parentId)) {
            form.add("parentId", parentId);
        }
        if (!TextUtils.isEmpty(content)) {
            form.add("content", content);
        }
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + "/topic/saveComment.json", form, ReplyResp.class);
    }

    /**
     * 关注，包括关注标签与关注话题
     *
     * @param itemID
     * @param attendType 1：话题 2：标签
     * @param isAttention
     * @param callback
     */
    public static void attentionItem(String itemID, String attendType, boolean isAttention, Callback<BaseResult> callback) {
        // Although it changes state, this is a GET. status is "true" or "false" from isAttention,
        // so one call both follows and unfollows.
        final QueryUtil query = new QueryUtil();
        query.put("itemId", itemID);
        query.put("itemType", attendType);
        query.put("status", String.valueOf(isAttention));
        CCPlusAPI.getInstance().get(callback, query.buildUrl(baseDataApi + "/topic/attention.json"), BaseResult.class);
    }

    public static void praiseHawkEye(String taskActivityId, boolean isFavort, Callback<PraiseResult> callback) {
        // Mirrors praiseTopic, but sends the id under the key "id" and posts to the hawk-eye
        // endpoint.
        final FormEncodingBuilder from = new FormEncodingBuilder();
        from.add("id", taskActivityId);
        from.add("isPraised", String.valueOf(isFavort));
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + "/hawkEye/setHawkEyePraised.json", from, PraiseResult.class);
    }

    /**
     * 检测版本更新
     */
    public static void getAppUpdate(Callback<AppUpdate> callback) {
        // Read from the file server rather than the data API, with no parameters.
        CCPlusAPI.getInstance().get(callback, baseFileServer + "/ccplus_apps/apps/androidUpdate.json", AppUpdate.class);
    }

    /**
     * 获取详细信息 - 我的    根据反馈ID
     */
    public static void getFeedbackDetail(String feedbackID, Callback<FeedbackListRes> callback) {
        final QueryUtil query = new QueryUtil();
        // The key is spelled feedBackId with a capital B, while replyFeedback sends feedbackId.
        // The reply is parsed as FeedbackListRes, the same model as the list call.
        query.put("feedBackId", feedbackID);
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + "/feedback/getFeedBackDetail.json"), FeedbackListRes.class);
    }

    public static void deleteActivityComment(String activityCommendID, String activityID, Callback<DeleteReplyResp> callback) {
        // commentId and activityId are each omitted when empty.
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (!TextUtils.isEmpty(activityCommendID)) {
            form.add("commentId", activityCommendID);
        }
        if (!TextUtils.isEmpty(activityID)) {
            form.add("activityId", activityID);
        }

        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + "/activity/deleteComment.json", form, DeleteReplyResp.class);
    }

    /**
     * 保存任务活动的评论
     *
     * @param taskActity_id
     * @param taskActity_parentid
     * @param content
     * @param callback
     */
    public static void saveHawkEyeComment(String taskActity_id, String taskActity_parentid, String content, Callback<ReplyResp> callback) {
        // taskActity_id travels as hawkeyeId and taskActity_parentid as parentId. Any empty field
        // is omitted.
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (!TextUtils.isEmpty(taskActity_id)) {
            form.add("hawkeyeId", taskActity_id);
        }
        if (!TextUtils.isEmpty(taskActity_parentid)) {
            form.add("parentId", taskActity_parentid);
        }
        if (!TextUtils.isEmpty(content)) {
            form.add("content", content);
        }
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + "/hawkEye/saveHawkEyeComment.json", form, ReplyResp.class);
    }

    /**
     * 获取待答复好友请求列表
     */
    public static void getConsentFriendList(Callback<ConsentFriendList> callback) {
        // The bare path is passed through without a query.
        CCPlusAPI.getInstance().get(callback, baseDataApi + consentFriendListPath, ConsentFriendList.class);
    }

    /**
     * 获取反馈类型
     */
    public static void getFeedbackTypes(String parkId, Callback<FeedbackTypeRes> callback) {
        // The park id is passed in explicitly here, not read from the selected park.
        final QueryUtil query = new QueryUtil();
        query.put("parkId", parkId);
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + "/feedback/getFeedBackType.json"), FeedbackTypeRes.class);
    }

    /**
     * 设置用户壁纸
     *
     * @param picID
     * @param picPath
     * @param callback
     */
    public static void setBackgroundImage(String picID, String picPath, Callback<UploadCoverResp> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // id is optional and left out when empty, while imgPath is always sent.
        if (!TextUtils.isEmpty(picID)) {
            form.add("id", picID);
        }
        form.add("imgPath", picPath);
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + "/personalCenter/setBackgroundImage.json", form, UploadCoverResp.class);
    }

    public static void saveActivityComment(String activityId, String parentId, String content, Callback<ReplyResp> callback) {
        // Follows the same pattern as saveTopicComment, keyed by activityId and posted to the
        // activity endpoint. Empty fields are omitted.
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (!TextUtils.isEmpty(activityId)) {
            form.add("activityId", activityId);
        }
        if (!TextUtils.isEmpty(parentId)) {
            form.add("parentId", parentId);
        }
        if (!TextUtils.isEmpty(content)) {
            form.add("content", content);
        }
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + "/activity/saveComment.json", form, ReplyResp.class);
    }

    /**
     * 获取好友列表
     */
    public static void getFriendList(Callback<FriendList> callback) {
        final QueryUtil query = new QueryUtil();
        // notgroup=true is always sent.
        query.put("notgroup", "true");
        Timber.d(query.buildAuthUrl(baseDataApi + friendListPath));
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + friendListPath), FriendList.class);
    }

    /**
     * 同意添加好友
     */
    public static void agreeFriend(String friendId, Callback<String> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // The reply is requested as a raw String rather than a model.
        form.add("friendId", friendId);
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + agreeFriendPath, form, String.class);
    }

    /**
     * 获取话题列表
     */
    public static void getTopicList(Callback<TopicSubjectResp> callback) {
        final QueryUtil query = new QueryUtil();
        // The park id comes from the selected park.
        query.put("parkId", PrefUtil.getSelectedPark().id);
        Timber.d(query.buildAuthUrl(baseDataApi + "/topic/getTopicList.json"));
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + "/topic/getTopicList.json"), TopicSubjectResp.class);
    }

    /**
     * 获取好友信息
     */
    public static void getFriendInfo(String userId, Callback<FriendResult> callback) {
        final QueryUtil query = new QueryUtil();
        // userId is sent under the key friendId.
        query.put("friendId", userId);
        Timber.d(query.buildAuthUrl(baseDataApi + "/friend/getFriendInfo.json"));
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + "/friend/getFriendInfo.json"), FriendResult.class);
    }

    /**
     * 我所参加的园区列表
     *
     * @param callback
     */
    public static void getUserParks(Callback<ParkList> callback) {
        // Sends no parameters; the bare path goes to CCPlusAPI.get.
        CCPlusAPI.getInstance().get(callback, baseDataApi + "/user/queryuserpark.json", ParkList.class);
    }

    /**
     * 获取用户信息，userId 可为空
     */
    public static void getUserInfo(String userId, Callback<FriendInfo> callback) {
        final QueryUtil query = new QueryUtil();
        // An empty or null userId leaves the userId key out of the request.
        if (!TextUtils.isEmpty(userId)) {
            query.put("userId", userId);
        }
        Timber.d(query.buildAuthUrl(baseDataApi + userInfoPath));
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + userInfoPath), FriendInfo.class);
    }

    /**
     * 获取共同园区
     */
    public static void getCommonParks(Callback<CommonParks> callback) {
        CCPlusAPI.getInstance().get(callback, baseDataApi + "/user/querycommonuserpark.json", CommonParks.class);
    }

    public static void inviteUser(String emaiOrNumber, Callback<BaseResult> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // A single field, emailorMobile, carries the caller's text unchanged.
        form.add("emailorMobile", emaiOrNumber);
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + invitePath, form, BaseResult.class);
    }

    public static void getReportType(Callback<ReportType> callback) {
        final QueryUtil query = new QueryUtil();
        // The park id comes from the selected park.
        query.put("parkId", PrefUtil.getSelectedPark().id);
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + "/getReportType.json"), ReportType.class);
    }

    /**
     * 搜索好友
     */
    public static void searchFriend(String

                                            searchKey, Callback<SearchFriend> callback) {
        // The search text is posted as the single form field "condition".
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("condition", searchKey);
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + DataApi.searchFriendPath, form, SearchFriend.class);
    }

    /**
     * 获取订阅的专题
     */
    public static void getSubscribeSpecialTopics(Callback<TopicSubjectResp> callback) {
        // Sends no parameters; the bare path goes to CCPlusAPI.get.
        CCPlusAPI.getInstance().get(callback, baseDataApi + "/personalCenter/getSubscribeSpecialTopic.json", TopicSubjectResp.class);
    }

    /**
     * 删除好友
     */
    public static void deleteFriend(String friendId, Callback<BaseResult> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // A single friendId field is posted, signed.
        form.add("friendId", friendId);
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + DataApi.deleteFriendPath, form, BaseResult.class);
    }


    /**
     * 获取闪屏背景 6
     */
    public static void getSplashBackImage(Callback<SplashBackImageModel> callback) {
        final QueryUtil query = new QueryUtil();
        // Uses the same host-root endpoint as getBottomImage, with type fixed to "6", and is sent
        // through getUrl rather than get.
        query.put("type", "6");
        CCPlusAPI.getInstance().getUrl(callback, query.buildUrl(baseDataApi.replace("/ccplus/mobile", "") + "/csc/indeximage/getByParam.do"), SplashBackImageModel.class);
    }

    /**
     * 删除话题的回复
     */
    public static void deleteTopicComment(String replyID, Callback<DeleteReplyResp> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // id is omitted when empty.
        if (!TextUtils.isEmpty(replyID)) {
            form.add("id", replyID);
        }
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + "/topic/deleteComment.json", form, DeleteReplyResp.class);
    }

    /**
     * 分享大家说 初始化
     *
     * @param callback
     */
    public static void getShareTradeInit(Callback<ShareTradeModel> callback) {
        // Targets the host root by stripping "/ccplus/mobile" from the base, and sends no
        // parameters.
        CCPlusAPI.getInstance().get(callback, baseDataApi.replace("/ccplus/mobile", "") + "/csc/biddinginfo/initAdd.do", ShareTradeModel.class);
    }

    /**
     * 删除任务活动的回复
     */
    public static void deleteHawkEyeComment(String replyID, Callback<DeleteReplyResp> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // id is omitted when empty.
        if (!TextUtils.isEmpty(replyID)) {
            form.add("id", replyID);
        }
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + "/hawkEye/delHawkEyEComment.json", form, DeleteReplyResp.class);
    }

    /**
     * 分享地理位置  地图
     *
     * @param callback
     */
    public static void getShareLocationInit(Callback<ShareLocationModel> callback) {
        // Targets the host root by stripping "/ccplus/mobile" from the base, and sends no
        // parameters.
        CCPlusAPI.getInstance().get(callback, baseDataApi.replace("/ccplus/mobile", "") + "/csc/chinaposition/init.do", ShareLocationModel.class);
    }

    public static void getNewTopicDetail(String topicId, Callback<FreshDetailResp> callback) {
        final QueryUtil query = new QueryUtil();
        // topicId is the only parameter, and the address comes from buildUrl.
        query.put("topicId", topicId);
        CCPlusAPI.getInstance().get(callback, query.buildUrl(baseDataApi + "/topic/getNewDetail.json"), FreshDetailResp.class);
    }

    /**
     * 获取标签
     */
    public static void getAllLabelListByType(String type, Callback<TopicSubjectResp> callback) {
        final QueryUtil query = new QueryUtil();
        // Uses the same endpoint as getAllLabelList, but without the join or otherUserId options.
        query.put("itemType", type);
        query.put("parkId", PrefUtil.getSelectedPark().id);
        CCPlusAPI.getInstance().get(callback, query.buildUrl(baseDataApi + "/topic/getAllLabelList.json"), TopicSubjectResp.class);
    }

    /**
     * 删除发帖
     */
    public static void deleteTopic(String topicID, Callback<BaseResult> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // id is omitted when empty.
        if (!TextUtils.isEmpty(topicID)) {
            form.add("id", topicID);
        }
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + "/topic/deleteTopic.json", form, BaseResult.class);
    }


    /**
     * 加入活动
     */
    public static void joinActivity(String activityId, Callback<BaseResult> callback) {
        final QueryUtil query = new QueryUtil();
        // Joining is a GET, with activityId as its only parameter.
        query.put("activityId", activityId);
        Timber.d(query.buildAuthUrl(baseDataApi + "/activity/joinActivity.json"));
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + "/activity/joinActivity.json"), BaseResult.class);
    }

    /**
     * 加入活动的人员列表
     */
    public static void getActivityMembers(String activityId, Callback<ActivityMembers> callback) {
        final QueryUtil query = new QueryUtil();
        // activityId is the only parameter.
        query.put("activityId", activityId);
        Timber.d(query.buildAuthUrl(baseDataApi + "/activity/getJoinPeople.json"));
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + "/activity/getJoinPeople.json"), ActivityMembers.class);
    }

    /**
     * 活动详情
     */
    public static void getActivityDetail(String activityId, Callback<ActivityDetail> callback) {
        final QueryUtil query = new QueryUtil();
        // activityId is the only parameter.
        query.put("activityId", activityId);
        Timber.d(query.buildAuthUrl(baseDataApi + "/activity/getActivityDetail.json"));
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + "/activity/getActivityDetail.json"), ActivityDetail.class);
    }

    /**
     * 活动退出
     * @param activityId
     * @param callback
     */
    public static void exitActivity(String activityId, Callback<BaseResult> callback) {
        final QueryUtil query = new QueryUtil();
        // Leaving is also a GET, with activityId as its only parameter.
        query.put("activityId", activityId);
        Timber.d(query.buildAuthUrl(baseDataApi + "/activity/exitActivity.json"));
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + "/activity/exitActivity.json"), BaseResult.class);
    }
/**
 * 保存园区ID到服务端
 * @param parkId
 * @param callback
 */
    public static void setParkId(String parkId, Callback<BaseResult> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // Posts one parkId, whereas setUserParks posts a list of repeated parkIds.
        form.add("parkId", parkId);
        CCPlusAPI.getInstance().postSignedForm(callback, baseDataApi + "/user/setParkId.json", form, BaseResult.class);
    }

    /**
     * 首页数据
     * @param parkID
     * @param callback
     */
    public static void getServicePage(String parkID, Callback<ServiceDatav3> callback) {
        QueryUtil query = new QueryUtil();
        query.put("parkId", parkID);
        // The log prints the path without its query, so it is not the exact address that is
        // requested.
        Log.e("login", "首页数据地址==" + baseDataApi + "/getServicePage.json");
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + "/getServicePage.json"), ServiceDatav3.class);
    }

    /**
     * 首页底部图标
     * @param type
     * @param callback
     */
    public static void getBottomImage(String type, Callback<String> callback) {
        QueryUtil query = new QueryUtil();
        // type comes from the caller and is sent through getUrl to the same host-root endpoint as
        // getSplashBackImage; the reply is a raw String.
        query.put("type", type);// 6 首页启动图

        Log.e("login", "底部图片==" + query.buildUrl(baseDataApi.replace("/ccplus/mobile", "") + "/csc/indeximage/getByParam.do"));
        CCPlusAPI.getInstance().getUrl(callback, query.buildUrl(baseDataApi.replace("/ccplus/mobile", "") + "/csc/indeximage/getByParam.do"), String.class);
    }

    /**
     * 获取所有服务与栏目
     * @param parkID
     * @param callback
     */
    public static void getAllServicesZj(String parkID, final Callback<SercicePageAllInfoZj> callback) {
        final QueryUtil query = new QueryUtil();
        query.put("parkId", parkID);
        // Uses CCPlusAPI.baseSmartiApi rather than baseDataApi. getAllServices requests the same
        // address with the same query, but parses the reply as ServiceDatav3.
        String url=CCPlusAPI.baseSmartiApi + "/service/getCategoryAndServiceByParentId.json";

        Log.e("login", "服务界面所有服务=" + url);
        CCPlusAPI.getInstance().getUrl(callback, query.buildAuthUrl(url), SercicePageAllInfoZj.class);
    }

    /**
     * 获取所有服务与栏目
     * @param parkID
     * @param callback
     */
    public static void getAllServices(String parkID, Callback<ServiceDatav3> callback) {
        final QueryUtil query = new QueryUtil();
        query.put("parkId", parkID);
        // Same request as getAllServicesZj; only the reply model differs.
        String url=CCPlusAPI.baseSmartiApi + "/service/getCategoryAndServiceByParentId.json";

        Log.e("login", "服务界面所有服务=" + url);
        CCPlusAPI.getInstance().getUrl(callback, query.buildAuthUrl(url), ServiceDatav3.class);
    }

    /**
     * 获取自定义服务列表
     * @param servicesType
     * @param callback
     */
    public static void getCustomServices(String servicesType, Callback<ServiceList> callback) {
        final QueryUtil query = new QueryUtil();
        // page is fixed at "1", servicesType is sent as rows, and the park id comes from the
        // selected park.
        query.put("page", "1");
        query.put("rows", servicesType);
        query.put("parkId", PrefUtil.getSelectedPark().id);
        Log.e("login", "所有服务列表" + baseDataApi + "/getCustomService.json");
        CCPlusAPI.getInstance().get(callback, query.buildAuthUrl(baseDataApi + "/getCustomService.json"), ServiceList.class);
    }
    /**
     * 获取个人信息
     * @param otherUserID
     * @param callback
     */
    public static void getPersonalInfo(String otherUserID, Callback<PersonalInfoResp> callback) {
        final QueryUtil query = new QueryUtil();
        // A non-empty otherUserID sends otherUserId plus type=other; an empty or null one sends
        // only type=me.
        if (!TextUtils.isEmpty(otherUserID)) {//区分自己与他人
            query.put("otherUserId", otherUserID);
            query.put("type", "other");
        } else {
            query.put("type", "me");
        }
        CCPlusAPI.getInstance().get(callback, query.buildUrl(baseDataApi + "/personalCenter/getPersonalInfo.json"), PersonalInfoResp.class);
    }
}
