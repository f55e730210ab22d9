package com.valvanor.ccplus.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.CompanyList;

import java.util.ArrayList;

/**
 * Single-choice company list. The checkbox only reflects the selected position and is not
 * clickable, so taps reach the list's item listener.
 */
public class ChangeCompAdapter extends LazyBaseAdapter<CompanyList.MyCompany> {

    private int selectedPosition = -1;

    /**
     * The passed list is kept, so rows the caller adds to it show after a notify.
     */
    public ChangeCompAdapter(Activity activity, ArrayList<CompanyList.MyCompany> companies) {
        super(activity, companies);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_company_change_list;
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        CompanyList.MyCompany company = getItem(position);
        TextView nameTv = holder.findView(R.id.title_main_tv);
        CheckBox checkBox = holder.findView(R.id.icon);
        checkBox.setClickable(false);
        nameTv.setText(company.companyName);
        checkBox.setChecked(position == selectedPosition);
        return holder.itemView;
    }

    /**
     * Does not notify; the caller refreshes the list.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
