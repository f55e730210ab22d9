/*
 * Lists every day of the current month from today back to the 1st and sends one attendance request
 * per day. The requests run side by side. Each accepted answer is stored in records under its day
 * string and the whole list is redrawn. The adapter looks up each row's day in records at draw
 * time, so rows fill in as answers arrive, in any order.
 */
package com.valvanor.ccplus.ui.kaoqin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.StringFormatters;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.KqDayResp;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打卡记录: this month's days up to today, newest first, each with its morning and afternoon
 * punch as the server reports them for that day.
 */
public class KaoqinListActivity extends BaseActivity {

    /**
     * The adapter's items are the day strings; their records are kept in the separate map below,
     * not in the adapter.
     */
    RecordAdapter adapter;

    /**
     * Day ("yyyy-MM-dd") to its record; a day without an answer yet has none.
     */
    Map<String, KqDayResp.KqDayData> records = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqin_list);
        ListView listView = (ListView) findViewById(R.id.content_listview);
        adapter = new RecordAdapter(this);
        listView.setAdapter(adapter);

        List<String> days = new ArrayList<>();
        // Only DAY_OF_MONTH changes in the loop, so the month and year stay the current ones. On
        // the 3rd, the days are the 3rd, 2nd and 1st, formatted in that order.
        Calendar day = Calendar.getInstance();
        int today = day.get(Calendar.DAY_OF_MONTH);
        for (int i = today; i >= 1; i--) {
            day.set(Calendar.DAY_OF_MONTH, i);
            days.add(StringFormatters.dayFormat.format(day.getTime()));
        }
        adapter.setItems(days);
        // One request goes out per listed day, so on the 31st there are 31 requests.
        for (String d : days) {
            loadDay(d);
        }
    }

    private void loadDay(final String day) {
        HttpParameters.getKqDayData(day, new Callback<KqDayResp>() {
            @Override
            public void success(KqDayResp kqDayResp, Response response) {
                // A null answer, an unsuccessful answer or one without RealExcelModel stores
                // nothing, and that row keeps showing "--".
                if (kqDayResp != null && kqDayResp.isSuccess() && kqDayResp.RealExcelModel != null) {
                    // The key is the same string the adapter holds for the row, which is what lets
                    // getView find the record.
                    records.put(day, kqDayResp.RealExcelModel);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(HttpError error) {
            }
        });
    }

    class RecordAdapter extends LazyBaseAdapter<String> {

        RecordAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_kaoqin_record;
        }

        @Override
        public View getView(ViewHolder holder, int position) {
            String day = getItem(position);
            // The record is null until that day's answer has been stored.
            KqDayResp.KqDayData data = records.get(day);
            TextView dayTv = holder.findView(R.id.cc_kq_record_day_tv);
            TextView morningTv = holder.findView(R.id.cc_kq_day_tv);
            TextView afternoonTv = holder.findView(R.id.cc_kq_night_tv);
            dayTv.setText(day);
            // "--" means no record. A record whose morning flag is false shows "未正常打卡", otherwise
            // its morningTime. The afternoon line below follows the same rule.
            morningTv.setText(data == null ? "--" : data.morning ? data.morningTime : "未正常打卡");
            afternoonTv.setText(data == null ? "--" : data.afternoon ? data.afternoonTime : "未正常打卡");
            return holder.convertView;
        }
    }
}
