package com.fenlario.activity.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlario.activity.requisition.RequisitionAdapter;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.ccplus.R;

/**
 * Todo rows: the requisition row with the kind of todo (task or approval) in place of the node.
 */
public class BacklogAdapter extends RequisitionAdapter {

    public BacklogAdapter(Context context) {
        super(context, R.layout.backlog_item_layout);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent fills the whole row first, so only the status text is overwritten here.
        View view = super.getView(position, convertView, parent);
        RequisitionMaster item = getItem(position);
        boolean task = item.getTodoType() != null && item.getTodoType().contains("renwu");
        ((TextView) view.findViewById(R.id.requisition_item_status_tv))
                .setText(task ? R.string.backlog_type_task : R.string.backlog_type_requisition);
        return view;
    }
}
