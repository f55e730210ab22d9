/*
 * One screen serves two kinds of park choice, set by the request code in the Intent. It loads the
 * user's parks behind a progress dialog and flattens the answer into one list for ParkAdapter.
 * Taps either move a single selection or toggle each park's common flag. submit then sends either
 * the selected park's id or the ids of all flagged parks. Both saves use SaveCallback, which
 * shares the progress dismissal, the error toasts and the close-on-success step, and runs its
 * onSaved only after the server accepts.
 */
package com.valvanor.ccplus.ui.park;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 全部园区. The "serializable_data" extra is the caller's request code: 160 picks one park as the
 * default park (saved on the server, then in PrefUtil), 161 ticks the common parks (saved on the
 * server, then handed to LocationActivity.updateParkList). Either returns RESULT_OK once saved.
 */
public class AllParkActivity extends BaseActivity {

    /**
     * Both views are looked up once in onCreate.
     */
    TitleBar titleBar;
    ListView listView;

    /**
     * The request code that picks between single choice (160) and common parks (161).
     */
    int type;
    ParkAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_park);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        listView = (ListView) findViewById(R.id.content_listview);

        // A missing extra defaults to 160, and any value other than 161 behaves like 160: single
        // choice, titled "选择园区".
        type = getIntent().getIntExtra("serializable_data", 160);
        titleBar.setTitle(type == 161 ? "添加常用园区" : "选择园区");
        titleBar.getRightTv().setText("确定");
        titleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                submit();
            }
        });

        adapter = new ParkAdapter(this);
        listView.setAdapter(adapter);
        loadParks();
    }

    private void loadParks() {
        showProgress(R.string.dialog_loading);
        DataApi.getUserParks(new Callback<ParkList>() {
            @Override
            public void success(ParkList parkList, Response response) {
                dismissProgress();
                // An answer with result false shows the server's errorMsg. A null answer only
                // closes the progress dialog and leaves the list empty.
                if (parkList != null && parkList.result) {
                    adapter.setItems(flatten(parkList));
                } else if (parkList != null) {
                    ToastUtil.showShortToast(parkList.errorMsg);
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                ToastUtil.showShortToastRes(R.string.net_error_tip);
            }
        });
    }

    /**
     * The flat parkList when the server sends one, otherwise every park of the province/city map.
     */
    private static List<ParkList.ParkEntity> flatten(ParkList parkList) {
        // The flat list wins whenever it is present. Otherwise the nested map, province to city to
        // parks, is walked in its own iteration order.
        if (parkList.parkList != null) {
            return parkList.parkList;
        }
        List<ParkList.ParkEntity> parks = new ArrayList<>();
        // A missing map yields an empty list, so the screen shows no rows rather than failing.
        if (parkList.list != null) {
            for (Map<String, List<ParkList.ParkEntity>> cities : parkList.list.values()) {
                for (List<ParkList.ParkEntity> cityParks : cities.values()) {
                    parks.addAll(cityParks);
                }
            }
        }
        return parks;
    }

    private void submit() {
        if (type == 161) {
            final List<ParkList.ParkEntity> commonParks = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            // Every row is read, including flags the server sent as already set. For example, rows
            // 0 and 2 flagged gives ids [row0.id, row2.id].
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).isCommonPark()) {
                    commonParks.add(adapter.getItem(i));
                    ids.add(adapter.getItem(i).id);
                }
            }
            // With no flag set, nothing is sent, so the last common park cannot be cleared from
            // this screen.
            if (ids.isEmpty()) {
                ToastUtil.showShortToast("请先选择园区");
                return;
            }
            showProgress(R.string.dialog_loading);
            // commonParks is final so onSaved can hand the same list to LocationActivity after the
            // server accepts.
            DataApi.setUserParks(ids, new SaveCallback() {
                @Override
                void onSaved() {
                    LocationActivity.updateParkList(commonParks);
                }
            });
        } else {
            // Null until a row has been tapped, because selectedPosition starts at -1.
            final ParkList.ParkEntity park = adapter.selectedPark();
            if (park == null) {
                ToastUtil.showShortToast("请先选择园区");
                return;
            }
            showProgress(R.string.dialog_loading);
            // The park is stored in PrefUtil only in onSaved, so a rejected or failed save leaves
            // the local choice unchanged.
            DataApi.setParkId(park.id, new SaveCallback() {
                @Override
                void onSaved() {
                    PrefUtil.saveCurrentPark(park);
                }
            });
        }
    }

    /**
     * Closes with RESULT_OK after onSaved once the server has accepted the choice.
     */
    abstract class SaveCallback implements Callback<BaseResult> {

        abstract void onSaved();

        @Override
        public void success(BaseResult result, Response response) {
            dismissProgress();
            // onSaved runs only when the server answers with result true. A false result shows
            // errorMsg and keeps the screen open so the user can retry.
            if (result != null && result.result) {
                onSaved();
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            } else if (result != null) {
                ToastUtil.showShortToast(result.errorMsg);
            }
        }

        @Override
        public void failure(HttpError error) {
            dismissProgress();
            ToastUtil.showShortToastRes(R.string.net_error_tip);
        }
    }

    /**
     * Type 160 ticks one row; type 161 toggles each row's common-park flag.
     */
    class ParkAdapter extends LazyBaseAdapter<ParkList.ParkEntity> {

        /**
         * Row index of the single choice, with -1 meaning nothing chosen; it is not used in 161
         * mode.
         */
        int selectedPosition = -1;

        ParkAdapter(Context context) {
            super(context);
        }

        ParkList.ParkEntity selectedPark() {
            return selectedPosition == -1 ? null : getItem(selectedPosition);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_select_park_list;
        }

        @Override
        public View getView(ViewHolder holder, final int position) {
            CheckBox checkBox = holder.findView(R.id.icon);
            TextView nameTv = holder.findView(R.id.name);
            TextView subTv = holder.findView(R.id.title_sub_tv);

            final ParkList.ParkEntity park = getItem(position);
            nameTv.setText(park.name);
            subTv.setText(park.city);
            // The checkbox ignores taps so that the row listener alone changes state, and the box
            // only mirrors it.
            checkBox.setClickable(false);
            // In 161 mode the tick shows the park's own flag; in 160 mode it shows whether this
            // row is the chosen one.
            checkBox.setChecked(type == 161 ? park.isCommonPark() : position == selectedPosition);
            holder.itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    if (type == 161) {
                        // The flag is toggled on the ParkEntity itself, which is where submit
                        // reads it back.
                        park.setCommonPark(!park.isCommonPark());
                    } else {
                        selectedPosition = position;
                    }
                    // All rows are redrawn so that in 160 mode the previously chosen row loses its
                    // tick.
                    notifyDataSetChanged();
                }
            });
            return holder.itemView;
        }
    }
}
