/*
 * Binds each service category into one list row made of stacked sections: a header with a side
 * color and a more link, up to three cards, two circle grids, a two-column square grid and a
 * four-column square grid. getView calls each section's render method in turn and, after four of
 * them, shows or hides the divider below by whether that section's list is empty. Taps on the
 * cards and on items of three grids open a web page through ToActivity.openWeb with the item's
 * urlMobile. The header link starts MoreServiceActivity with the category id and name. Each bind
 * builds fresh grid adapters and listeners, so a reused row reflects the item at its current
 * position.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageInfo;
import com.valvanor.ccplus.ui.servicx.MoreServiceActivity;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.DebouncingItemClickListener;
import com.valvanor.ccplus.widget.NoScrollGridView;
import com.valvanor.ccplus.widget.NoScrollLineGridView;

import timber.log.Timber;

public class SelectionAdapter extends LazyBaseAdapter<SercicePageInfo.UnitListEntity> {
    @Override
    public int getLayoutId() {
        return R.layout.item_selection_list;
    }


    public SelectionAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        // Each render method dereferences this entity without a null check.
        final SercicePageInfo.UnitListEntity unitListEntity = getItem(position);

        // Sections are rendered first and their dividers set after. Each divider follows only its
        // own section's list.
        renderCategory(unitListEntity, holder, position);
        renderTwoRowTwoColumn(unitListEntity, holder);

        Timber.d("分割线 ---- " + position);
        View view1 = holder.findView(R.id.selection_divider_1);
        // This is the same test renderTwoRowTwoColumn uses, so an empty card list hides both the
        // card block and this divider.
        if (unitListEntity.twoRowtwoColumn == null || unitListEntity.twoRowtwoColumn.size() == 0) {
            view1.setVisibility(View.GONE);
            Timber.d("分割线1 GONE");
        } else {
            view1.setVisibility(View.VISIBLE);
            Timber.d("分割线1 VISIBLE");
        }

        renderCircleFour(unitListEntity, holder);

        View view2 = holder.findView(R.id.selection_divider_2);
        // Divider 2 follows circleFourColumn, the list behind the first circle grid.
        if (unitListEntity.circleFourColumn == null || unitListEntity.circleFourColumn.size() == 0) {
            view2.setVisibility(View.GONE);
            Timber.d("分割线2 GONE");
        } else {
            view2.setVisibility(View.VISIBLE);
            Timber.d("分割线2 VISIBLE");
        }

        renderCircleWk(unitListEntity, holder);

        View view3 = holder.findView(R.id.selection_divider_3);
        // Divider 3 follows circleWKFourColumn, the list behind the second circle grid.
        if (unitListEntity.circleWKFourColumn == null || unitListEntity.circleWKFourColumn.size() == 0) {
            view3.setVisibility(View.GONE);
            Timber.d("分割线3 GONE");
        } else {
            view3.setVisibility(View.VISIBLE);
            Timber.d("分割线3 VISIBLE");
        }

        renderSquareTwo(unitListEntity, holder);

        View view4 = holder.findView(R.id.selection_divider_4);
        if (unitListEntity.squareTwoColumn == null || unitListEntity.squareTwoColumn.size() == 0) {
            view4.setVisibility(View.GONE);
            Timber.d("分割线4 GONE");
        } else {
            view4.setVisibility(View.VISIBLE);
            Timber.d("分割线4 VISIBLE");
        }
        // The four-column square grid comes last and has no divider of its own.
        renderSquareFour(unitListEntity, holder);
        return holder.rootView;
    }

    private void renderCategory(final SercicePageInfo.UnitListEntity unitListEntity, ViewHolder holder, final int position) {
        TextView selection_category_name = holder.findView(R.id.selection_category_name);
        View selection_side_color = holder.findView(R.id.selection_side_color);
        TextView selection_category_more_tv = holder.findView(R.id.selection_category_more_tv);

        selection_category_name.setText(unitListEntity.categoryName);
        final int[] sideColors = new int[]{R.color.cc_home_side_yellow, R.color.cc_home_side_purple};
        // Colors alternate by row position: even rows take the first entry and odd rows the
        // second; for example, position 3 gives 3 % 2 = 1, the second color.
        selection_side_color.setBackgroundColor(context.getResources().getColor(sideColors[position % sideColors.length]));
        // The listener is replaced on each bind and captures this row's entity, so a recycled
        // header opens the right category.
        selection_category_more_tv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                Intent intent = new Intent(context, MoreServiceActivity.class);
                intent.putExtra("serializable_data", unitListEntity.id);
                intent.putExtra("url_title", unitListEntity.categoryName);
                context.startActivity(intent);
            }
        });
    }

    private void renderCircleFour(final SercicePageInfo.UnitListEntity unitListEntity, ViewHolder holder) {
        NoScrollGridView grid_circle4_gv = holder.findView(R.id.grid_circle4_gv);
        // A new adapter is built on every bind from this row's circleFourColumn, which may be null
        // or empty.
        grid_circle4_gv.setAdapter(new CmmTopGridAdapter(context, unitListEntity.circleFourColumn));

        grid_circle4_gv.setOnItemClickListener(new DebouncingItemClickListener() {
            @Override
            public void doItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the same list given to the grid adapter, so both must
                // stay in the same order.
                SercicePageInfo.CommonColumn commonColumn = unitListEntity.circleFourColumn.get(position);
                ToActivity.openWeb(context, commonColumn.name, commonColumn.urlMobile);
            }
        });
    }


    private void renderSquareTwo(final SercicePageInfo.UnitListEntity unitListEntity, ViewHolder holder) {
        NoScrollLineGridView grid_square2_gv = holder.findView(R.id.grid_square2_gv);
        // The two-column square grid gets a fresh Square2Adapter on each bind, like the other
        // grids.
        grid_square2_gv.setAdapter(new Square2Adapter(context, unitListEntity.squareTwoColumn));
    }


    /**
     * 最多填充三个卡片，栏目多于三个时不填充
     */
    private void renderTwoRowTwoColumn(SercicePageInfo.UnitListEntity unitListEntity, ViewHolder holder) {
        // The whole card block is shown or hidden here; the three cards inside it are handled
        // separately below.
        LinearLayout twoRowtwoColumn_parent = holder.findView(R.id.twoRowtwoColumn_parent);

        if (unitListEntity.twoRowtwoColumn == null || unitListEntity.twoRowtwoColumn.size() == 0) {
            twoRowtwoColumn_parent.setVisibility(View.GONE);
            return;
        } else {
            twoRowtwoColumn_parent.setVisibility(View.VISIBLE);
        }

        RelativeLayout twoRowtwoColumn_0_rl = holder.findView(R.id.twoRowtwoColumn_0_rl);
        RelativeLayout twoRowtwoColumn_1_rl = holder.findView(R.id.twoRowtwoColumn_1_rl);
        RelativeLayout twoRowtwoColumn_2_rl = holder.findView(R.id.twoRowtwoColumn_2_rl);
        // The three card containers are put in an array so the loop below can fill them by list
        // index 0 to 2.
        RelativeLayout twoRowtwoColumn_rl[] = new RelativeLayout[]{twoRowtwoColumn_0_rl, twoRowtwoColumn_1_rl, twoRowtwoColumn_2_rl};

        Timber.e((twoRowtwoColumn_0_rl.findViewById(R.id.icon) == twoRowtwoColumn_1_rl.findViewById(R.id.icon)) + "");
        final SercicePageInfo.CommonColumn commonColumns[] = new SercicePageInfo.CommonColumn[3];
        // Every card starts INVISIBLE, which keeps its space, so a reused row does not keep cards
        // from an earlier item; the loop below reveals only the ones it fills.
        for (int i = 0; i < twoRowtwoColumn_rl.length; i++) {
            twoRowtwoColumn_rl[i].setVisibility(View.INVISIBLE);
        }
        // Example: a list of 2 fills cards 0 and 1 and leaves card 2 invisible; a list of 3 fills
        // all three; a list of 4 or more fills none, so the block stays visible with all three
        // cards invisible.
        if (unitListEntity.twoRowtwoColumn.size() < 4) {
            for (int i = 0; i < unitListEntity.twoRowtwoColumn.size(); i++) {
                commonColumns[i] = unitListEntity.twoRowtwoColumn.get(i);
                twoRowtwoColumn_rl[i].setVisibility(View.VISIBLE);

                ((TextView) twoRowtwoColumn_rl[i].findViewById(R.id.title_main_tv)).setText(commonColumns[i].name);
                ((TextView) twoRowtwoColumn_rl[i].findViewById(R.id.title_sub_tv)).setText(commonColumns[i].simpleDesc);
                Timber.e("logoPicture : " + commonColumns[i].logoPicture);
                Timber.e("serviceLogo : " + commonColumns[i].serviceLogo);

                // The icon comes from serviceLogo; logoPicture is only logged.
                String url = commonColumns[i].serviceLogo;
                // An empty serviceLogo is handed to Picasso as null rather than as an empty
                // string.
                final String logoUrl = !TextUtils.isEmpty(url) ? url : null;
                Picasso.with(context).load(logoUrl).fit().into((ImageView) twoRowtwoColumn_rl[i].findViewById(R.id.icon));

                // Each card keeps its column in its tag, and the click handler reads it back from
                // the clicked view, so the listener does not depend on the loop index.
                twoRowtwoColumn_rl[i].setTag(commonColumns[i]);
                twoRowtwoColumn_rl[i].setOnClickListener(new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        // Cards open the page with an empty title, while grid items pass the
                        // column name.
                        ToActivity.openWeb(context, "", ((SercicePageInfo.CommonColumn) v.getTag()).urlMobile);
                    }
                });
            }
        }
    }


    private void renderCircleWk(final SercicePageInfo.UnitListEntity unitListEntity, ViewHolder holder) {
        NoScrollGridView grid_circle2_gv = holder.findView(R.id.grid_circle2_gv);
        // The second circle grid uses LearnMoreGridAdapter over circleWKFourColumn, and its click
        // handler indexes that same list.
        grid_circle2_gv.setAdapter(new LearnMoreGridAdapter(context, unitListEntity.circleWKFourColumn));

        grid_circle2_gv.setOnItemClickListener(new DebouncingItemClickListener() {
            @Override
            public void doItemClick(AdapterView<?> parent, View view, int position, long id) {
                SercicePageInfo.CommonColumn commonColumn = unitListEntity.circleWKFourColumn.get(position);
                ToActivity.openWeb(context, commonColumn.name, commonColumn.urlMobile);
            }
        });
    }


    private void renderSquareFour(final SercicePageInfo.UnitListEntity unitListEntity, ViewHolder holder) {
        NoScrollGridView grid_square4_gv = holder.findView(R.id.grid_square4_gv);
        grid_square4_gv.setAdapter(new Square4Adapter(context, unitListEntity.squareFourColumn));

        grid_square4_gv.setOnItemClickListener(new DebouncingItemClickListener() {
            @Override
            public void doItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes squareFourColumn, the same list handed to
                // Square4Adapter.
                SercicePageInfo.CommonColumn commonColumn = unitListEntity.squareFourColumn.get(position);
                ToActivity.openWeb(context, commonColumn.name, commonColumn.urlMobile);

            }
        });
    }


}
