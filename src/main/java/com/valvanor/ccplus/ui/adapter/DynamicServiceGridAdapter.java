/*
 * Grid adapter for a service grid with an edit mode, built on a dynamic grid base adapter.
 * addServiceItem refuses a second item with the same non-empty id. getView reuses cells through a
 * holder kept in the view tag and shows a minus button only in edit mode, and that button removes
 * the cell's item. setEditMode redraws all cells so the buttons appear or vanish together.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.ui.customview.dynamicgrid.BaseDynamicGridAdapter;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ServiceItem;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

public class DynamicServiceGridAdapter extends BaseDynamicGridAdapter {
    private boolean editMode = false;

    public DynamicServiceGridAdapter(Context context, int columnCount) {
		super(context, columnCount);
	}

    /**
     * An item with a null or empty id skips the duplicate check and is always appended, so such
     * items can repeat; every stored object is cast to ServiceItem, so the list must hold only
     * those.
     */
    public void addServiceItem(final ServiceItem item) {
        List<Object> items = getItems();
        if (items.size() > 0) {
            for (Object obj : items) {
                if (!TextUtils.isEmpty(item.id) && item.id.equals(((ServiceItem) obj).id)) {
                    return;
                }
            }
        }
        super.add(item);
    }

    public void setEditMode(boolean edit) {
        editMode = edit;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheeseViewHolder holder;
        // Inflates only when no recycled cell exists, and caches the three child views in a holder
        // set as the tag so later binds skip findViewById.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_edit_service_grid, parent, false);
            holder = new CheeseViewHolder();
            holder.nameView= (TextView) convertView.findViewById(R.id.name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.operateView = (ImageView) convertView.findViewById(R.id.cc_opreate_iv);
            convertView.setTag(holder);
        } else {
            holder= (CheeseViewHolder) convertView.getTag();
        }

        final ServiceItem item = (ServiceItem) getItem(position);

        // Button image, visibility and listener are set on every bind because a recycled cell may
        // still carry another item or the earlier mode.
        holder.operateView.setImageResource(R.drawable.cc3_ic_service_minus);
        holder.operateView.setVisibility(editMode ? View.VISIBLE : View.GONE);

        Picasso.with(getContext())
                .load(item.logoPicture)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .fit()
                .into(holder.iconView);
        holder.nameView.setText(item.name);

        if (editMode) {
            holder.operateView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // Removes the item captured at bind time, not whatever sits at this position
                    // when the tap arrives.
                    remove(item);
                }
            });
        } else {
            holder.operateView.setOnClickListener(null);
        }

        return convertView;
	}
	
	private static class CheeseViewHolder {
		TextView nameView;
		ImageView iconView;
        ImageView operateView;
	}
}
