/*
 * Report screen: it loads report types into a single-choice list, takes optional extra text, and
 * posts the ReportModel passed in the intent. onCreate binds views, disables submit and starts the
 * type request. Tapping a row records the selection in both the activity and the adapter and
 * enables submit. submit fills the model and sends it, and a true result closes the screen. The
 * empty view shows loading, network-error and load-error states, and a tap on it reloads the
 * types.
 */
package com.valvanor.ccplus.ui.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.ReportModel;
import com.valvanor.ccplus.model.ReportType;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.NoScrollListView;

import timber.log.Timber;

/**
 * 功    能：举报
 */
public class ReportActivity extends BaseActivity {
	
	/**
	 * The extra key must match the one onCreate reads back with getParcelableExtra.
	 */
	public static void start(Context ctx, ReportModel model) {
		Intent intent = new Intent(ctx, ReportActivity.class);
		intent.putExtra("serializable_key", model);
		ctx.startActivity(intent);
	}
	
	/**
	 * These fields are set by ReportActivity$$ViewInjector during ButterKnife.inject. They are
	 * package-private so the injector can assign them.
	 */
	TextView backTv;
	TextView submitTv;
	BanEmojiEditText contentEt;
	NoScrollListView typeListView;
	AdapterEmptyView emptyView;
	
	TypeAdapter typeAdapter;		// 举报类型
	ReportModel report;			// 举报实体
	/**
	 * -1 means no type chosen yet. The item listener keeps this value and
	 * typeAdapter.selectedPosition equal.
	 */
	private int selectedPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarTintManager manager = new SystemBarTintManager(this);
		manager.setStatusBarTintEnabled(true);
		manager.setTintColor(getResources().getColor(R.color.topbar_2));
		setContentView(R.layout.activity_report);
		// Must follow setContentView so the ids can be found. Every later line uses the bound
		// views.
		ButterKnife.inject(this);
		submitTv.setText(R.string.submit);
		submitTv.setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
		// Submit stays disabled and greyed until a type row is tapped.
		submitTv.setEnabled(false);
		typeAdapter = new TypeAdapter(this);
		typeListView.setOnItemClickListener(itemClickListener);
		typeListView.setAdapter(typeAdapter);
		// report is null when no extra was passed; submit then does nothing after the selection
		// check.
		report = (ReportModel) getIntent().getParcelableExtra("serializable_key");
		//选择举报类型为空时，点击空白页面，重新加载举报类型列表
		emptyView.setOnClickListener(new DebouncingClickListener() {
			@Override public void doClick(View v) {
				loadTypes();
			}
		});
		loadTypes();
	}
	
	private void submit() {
		if (selectedPosition == -1) {
			ToastUtil.showShortToast("\u8bf7\u9009\u62e9\u4e3e\u62a5\u5185\u5bb9\u7684\u7c7b\u578b");
			return ;
		}
		String content = contentEt.getText().toString();
		if (report != null) {
			// Empty text leaves any existing additionalContent unchanged rather than blanking it.
			if (!TextUtils.isEmpty(content)) {
				report.additionalContent = content;
			}
			// Uses the adapter's position. It matches selectedPosition because the item listener
			// sets both together.
			report.reportTypeId = typeAdapter.getSelectedId();
			Timber.d(report.toJson());
			DataApi.saveReport(report.getForm(), new Callback<BaseResult>() {
				@Override public void success(BaseResult result, Response response) {
					onSubmitResult(result, response);
				}
				@Override public void failure(HttpError error) {
					ToastUtil.showShortToastRes(R.string.net_error_tip);
					Timber.e(error, error.getMessage());
				}});
		}
	}
	
	/**
	 * Stores the tapped position and redraws the rows so only that row's checkbox is checked. It
	 * then enables submit with the highlight color.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectedPosition = position;
			typeAdapter.setSelectedPosition(selectedPosition);
			typeAdapter.notifyDataSetChanged();
			submitTv.setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
			submitTv.setEnabled(true);
		}
	};
	
	/**
	 * A null result shows a generic error toast. result false shows the server's errorMsg. result
	 * true toasts and finishes the activity.
	 */
	void onSubmitResult(BaseResult result, Response response) {
		if (result != null) {
			if (result.result) {
				ToastUtil.showShortToast("\u4e3e\u62a5\u6210\u529f");
				finish();
			} else {
				ToastUtil.showShortToast(result.errorMsg);
			}
		} else {
			ToastUtil.showShortToast("\u670d\u52a1\u5668\u9519\u8bef");
		}
	}
	
	void loadTypes() {
		// Loading is shown before each request, so a retry tap gives visible progress. On failure
		// the view switches to the network-error state, which can be tapped again.
		emptyView.showLoading();
		emptyView.show();
		DataApi.getReportType(new Callback<ReportType>() {
			@Override public void success(ReportType type, Response response) {
				onTypesResult(type, response);
			}
			@Override public void failure(HttpError error) {
				emptyView.showNetError();
				Timber.e(error, error.getMessage());
			}});
	}
	
	void onTypesResult(ReportType type, Response response) {
		if (type != null)
		{
			Timber.d(type.toJson());
			// Only a true result hides the empty view and fills the list. Every other case leaves
			// the empty view showing an error, so a tap can reload.
			if (type.result) {
				emptyView.hide();
				typeAdapter.setItems(type.list);
			} else {
				emptyView.showLoadingError();
				ToastUtil.showShortToast(type.errorMsg);
			}
		} else {
			emptyView.showLoadingError();
			ToastUtil.showShortToastRes(R.string.get_failed_please_check);
		}
	}
	
	/**
	 * Holds its own copy of the selected position, which getView uses for checkbox state and
	 * getSelectedId uses to find the id.
	 */
	class TypeAdapter extends LazyBaseAdapter<ReportType.TypeEntity>
	{
		int selectedPosition = -1;
		
		public TypeAdapter(Context ctx){
			super(ctx);
		}
		
		@Override public int getLayoutId(){return R.layout.item_company_change_list;}
		
		@Override
		public View getView(ViewHolder vh, int position) {
			ReportType.TypeEntity type = (ReportType.TypeEntity) getItem(position);
			TextView childPlaceTv = (TextView) vh.findView(R.id.title_main_tv);
			CheckBox cb = (CheckBox) vh.findView(R.id.icon);
			// The checkbox is not clickable, so taps fall through to the list's item listener.
			cb.setClickable(false);
			childPlaceTv.setText(type.typeName);
			// With exactly one type the checkbox is drawn disabled, but the row can still be
			// selected by a row click.
			if (getCount() == 1) {
				cb.setEnabled(false);
			} else {
				cb.setEnabled(true);
			}
			// Checked state is set on every bind, because a reused row view may still carry an old
			// state.
			if (selectedPosition == position) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			return vh.itemView;
		}
		
		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}
		
		public String getSelectedId() {
			// Returns null when nothing is chosen. For example, after tapping row 2 it returns the
			// id of item 2.
			return selectedPosition == -1 ? null : ((ReportType.TypeEntity) getItem(selectedPosition)).id;
		}
	}
	
	/**
	 * Receives clicks from the injector for the back view, which finishes the screen, and the
	 * submit view.
	 */
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.yg_toolsbar_back:
			finish();
			break;
		case R.id.yg_toolsbar_right:
			submit();
			break;
		}
	}
}
