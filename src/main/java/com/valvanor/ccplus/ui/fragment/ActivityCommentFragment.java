/*
 * Comment and participant section for one activity. newInstance stores the activity id.
 * onCreateView binds the views, reads the id, attaches both adapters and fires two separate
 * requests. Each result handler checks isAdded, then shows at most five items and shows a "view
 * all" row when more exist. Clicks either go to the host ActivityDetail3Activity or start
 * AllJoinedAcActivity. A test account is logged out instead of navigating.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityCommentResp;
import com.valvanor.ccplus.model.ActivityMembers;
import com.valvanor.ccplus.ui.activitx.ActivityDetail3Activity;
import com.valvanor.ccplus.ui.activitx.AllJoinedAcActivity;
import com.valvanor.ccplus.ui.adapter.ActivityDetailAdapter;
import com.valvanor.ccplus.ui.adapter.JoinListAdapter;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 功    能：活动评论
 */
public class ActivityCommentFragment extends BaseFragment {
	
	/**
	 * The "serializable_data" key is read back in onCreateView and also used as the extra for
	 * AllJoinedAcActivity.
	 */
	public static ActivityCommentFragment newInstance(String activityId) {
		Bundle b = new Bundle();
		b.putString("serializable_data", activityId);
		ActivityCommentFragment f = new ActivityCommentFragment();
		f.setArguments(b);
		return f;
	}

	NoScrollListView commentList;		// 评论列表
	NoScrollListView peopleList;		// 参与列表
	TextView viewAllCommentsTv;
	TextView viewAllPeopleTv;
	LinearLayout commentLayout;
	LinearLayout peopleLayout;
	TextView joinCountTv;
	LinearLayout joinLayout;
	TextView noCommentTv;
	private String activityId;
	private ActivityDetailAdapter commentAdapter;
	private JoinListAdapter joinAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ac_comments, container, false);
		ButterKnife.inject(this, v);
		Bundle b = getArguments();
		// activityId is null when there are no arguments; it is passed on as-is to the adapter and
		// both requests.
		activityId = b != null ? b.getString("serializable_data") : null;
		initViews();
		return v;
	}
	
	/**
	 * Adapters are set before the loads start, because the result handlers call setItems on them.
	 */
	private void initViews() {
		commentAdapter = new ActivityDetailAdapter(getActivity());
		commentAdapter.setActivityId(activityId);
		commentList.setAdapter(commentAdapter);
		joinAdapter = new JoinListAdapter(getActivity());
		peopleList.setAdapter(joinAdapter);
		loadComments();
		loadMembers();
	}
	
	/**
	 * 请求活动评论列表
	 */
	public void loadComments() {
		// Requests page 1 only; showComments then trims the list to five.
		DataApi.getActivityCommentList(activityId, null, 1, new Callback<ActivityCommentResp>() {
			@Override
			public void success(ActivityCommentResp resp, Response response) {
				onCommentsResult(resp, response);
			}

			@Override
			public void failure(HttpError error) {
				Timber.e(error.getMessage());
				ToastUtil.showShortToastRes(R.string.get_failed_please_check);
			}
		});
	}
	
	/**
	 * 请求用户参与人数信息
	 */
	public void loadMembers() {
		DataApi.getActivityMembers(activityId, new Callback<ActivityMembers>(){
			@Override
			public void success(ActivityMembers data, Response response) {
				onMembersResult(data, response);
			}

			// Failure is ignored, so the participant views keep their layout defaults.
			@Override
			public void failure(HttpError error) {
			}
		});	
	}
	
	/**
	 * 返回评论对象处理
	 */
	void onCommentsResult(ActivityCommentResp resp, Response response){
		// isAdded stops a response that arrives after detach from touching views or calling
		// getString, which needs an attached fragment.
		if(resp!=null && isAdded()){
			if (resp.result) {
				showComments(resp);
			}
		}
	}
	
	/**
	 * 参与人数结果处理
	 */
	private void onMembersResult(ActivityMembers members, Response response){
		if(members!=null && isAdded()){
			if(members.result){
				showMembers(members);
			}
		}
	}
	
	/**
	 * 显示用户评论列表
	 */
	private void showComments(ActivityCommentResp resp){
		// A null list changes nothing on screen.
		if(resp.list != null){
			commentAdapter.setBaseUrl(resp.filePreviewUrl);
			//评论内容为空时，显示无评论提示
			if(resp.list.size()==0){
				noCommentTv.setVisibility(View.VISIBLE);
			}
			//评论列表不超过5条显示所有评论
			if(resp.list.size()>0 && 5>=resp.list.size()){
				commentLayout.setVisibility(View.GONE);
				noCommentTv.setVisibility(View.GONE);
				commentAdapter.setItems(resp.list);
			}
			//评论列表大于5条显示前五条评论
			if(5<resp.list.size()){
				commentLayout.setVisibility(View.VISIBLE);
				noCommentTv.setVisibility(View.GONE);
				// The count shown is the server's totalRecords, not the size of the list returned.
				viewAllCommentsTv.setText(String.format(getString(R.string.view_all_comments), String.valueOf(resp.totalRecords)));
				List list = new ArrayList<>();
				for (int j = 0; j < 5; j++) {
					list.add(resp.list.get(j));
				}
				commentAdapter.setItems(list);
			}
		}
	}
	
	/**
	 * 显示活动参与人数信息
	 */
	private void showMembers(ActivityMembers members){
		if (members.list != null) {
			joinAdapter.setImageBaseUrl(members.filePreviewUrl);
			//参与人数列表不超过5条，显示所有参与人
			if(members.list.size()>0 && 5>=members.list.size()){
				peopleLayout.setVisibility(View.GONE);
				joinLayout.setVisibility(View.VISIBLE);
				joinCountTv.setText(members.list.size()+getString(R.string.persons));
				joinAdapter.setItems(members.list);
			}
			//参与人数列表大于5条，显示前五条参与人
			if(5<members.list.size()){
				joinLayout.setVisibility(View.VISIBLE);
				joinCountTv.setText(members.list.size()+getString(R.string.persons));
				peopleLayout.setVisibility(View.VISIBLE);
				// Unlike comments, this count comes from the list size.
				viewAllPeopleTv.setText(String.format(getString(R.string.view_all_person), String.valueOf(members.list.size())));
				List list = new ArrayList<>();
				// The loop is safe only because this branch needs more than five entries.
				for (int j = 0; j < 5; j++) {
					list.add(members.list.get(j));
				}
				joinAdapter.setItems(list);
			}
		}
	}
	
	/**
	 * 点击无评论，输入评论，查看全部评论和查看全部参与人的事件处理
	 */
	void onClick(View view) {
		switch (view.getId()) {
		case R.id.no_comment_tip:
			if (LoginUtil.isTestAccount()) {				
				LoginUtil.logout(getActivity());
				return;
			}
			// The cast requires the host to be an ActivityDetail3Activity. The two comment cases
			// differ only in the flag passed to openComment.
			ActivityDetail3Activity act = (ActivityDetail3Activity)getActivity();
			if (act != null) {
				act.openComment(true, null);
			}
			break;
		case R.id.ac_detail_view_all_comment:
			if (LoginUtil.isTestAccount()) {				
				LoginUtil.logout(getActivity());
				return;
			}
			ActivityDetail3Activity act3 = (ActivityDetail3Activity)getActivity();
			if (act3 != null) {
				act3.openComment(false, null);
			}
			break;
		case R.id.ac_detail_view_all_people_ll:
			if (LoginUtil.isTestAccount()) {				
				LoginUtil.logout(getActivity());
				return;
			}
			// getActivity() is null when the fragment is detached, so the intent is built only
			// while a host exists.
			if (getActivity() != null) {
				Intent intent = new Intent(getActivity(), AllJoinedAcActivity.class);
				intent.putExtra("serializable_data", activityId);
				getActivity().startActivity(intent);
			}
				break;
			default:
				break;
		}
	}
}
