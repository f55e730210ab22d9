/*
 * Builds the mine tab from fragment_me. onCreateView binds the header views and gives every row in
 * rowIds the same clickListener, whose switch on the view id picks the page to open. showUser
 * fills the header from the user info stored in preferences. It runs in onResume and again
 * whenever the tab is shown after being hidden, because showing a hidden fragment calls
 * onHiddenChanged(false), not onResume.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.ui.mine.BillActivity;
import com.valvanor.ccplus.ui.mine.ContactsAcitivity;
import com.valvanor.ccplus.ui.mine.MessageZhongJianActivity;
import com.valvanor.ccplus.ui.mine.MyAboutWeZhongjian;
import com.valvanor.ccplus.ui.mine.MyHelpCenterZhongjian;
import com.valvanor.ccplus.ui.mine.MyQrActivityZhongjian;
import com.valvanor.ccplus.ui.mine.OfficeActivity;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.ui.mine.Schedule4OtherActivity;
import com.valvanor.ccplus.ui.sharecenter.ShareCenterMinactivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * The mine tab: the signed-in user's avatar and names, which open the own profile, and one row per
 * personal page (messages, bills, contacts, office apps, QR card, help, about, settings).
 */
public class MeFragment extends BaseFragment {

    ImageView avatarView;
    TextView nameView;
    TextView idView;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // A main-screen tab has nothing to go back to.
        ((TitleBar) view.findViewById(R.id.titlebar)).getLeftTv().setVisibility(View.INVISIBLE);
        avatarView = (ImageView) view.findViewById(R.id.icon);
        nameView = (TextView) view.findViewById(R.id.name);
        idView = (TextView) view.findViewById(R.id.content);
        // Each id here must exist in fragment_me, or findViewById returns null and setting the
        // listener throws. Each id also needs a case in doClick; a row without one still takes
        // taps but opens nothing. clickListener is a field initializer, so it is already set when
        // this loop runs.
        int[] rowIds = {R.id.me_header, R.id.me_message, R.id.me_bill, R.id.me_contacts, R.id.me_schedule, R.id.me_office,
                R.id.me_share_center, R.id.me_qr, R.id.me_help, R.id.me_about, R.id.me_settings};
        for (int id : rowIds) {
            view.findViewById(id).setOnClickListener(clickListener);
        }
        return view;
    }

    /**
     * The header is read again each time the tab comes back, so edits made on the profile or
     * settings pages show.
     */
    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the tab needs no update. Only becoming visible again rereads the user.
        if (!hidden) showUser();
    }

    private void showUser() {
        SmartiInfo.UserInfo user = PrefUtil.getSmartiInfo();
        // With no stored user, or once the view is gone, the header keeps what it last showed.
        if (user == null || getView() == null) return;
        // The nickname is preferred. If it is empty, the real name is shown, for example a blank
        // nickname with real name "Lin" shows "Lin".
        nameView.setText(!TextUtils.isEmpty(user.nickname) ? user.nickname : user.realname);
        // Without a smartiId the line is blank rather than a bare "ID: ".
        idView.setText(TextUtils.isEmpty(user.smartiId) ? "" : "ID: " + user.smartiId);
        // An empty photo URL is passed as null, so the round default image is shown.
        Picasso.with(getActivity()).load(TextUtils.isEmpty(user.photoUrl) ? null : user.photoUrl)
                .transform(TransformPicasso.roundTransform(150.0F)).centerCrop().fit()
                .error(R.drawable.cc_ic_default_circle).placeholder(R.drawable.cc_ic_default_circle).into(avatarView);
    }

    /**
     * BillActivity and OfficeActivity show their title bar, whose text comes from the
     * "serializable_name" extra.
     */
    DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            // Each case opens one page. Ids not listed fall through and nothing happens.
            switch (v.getId()) {
                case R.id.me_header:
                    // The own profile is opened with null as the second argument.
                    PersonalInfoActivity.start(getActivity(), null);
                    break;
                case R.id.me_message:
                    startActivity(new Intent(getActivity(), MessageZhongJianActivity.class));
                    break;
                case R.id.me_bill:
                    // The same BillActivity serves the message page with a different title. Here
                    // the title is my_bills.
                    startActivity(new Intent(getActivity(), BillActivity.class)
                            .putExtra("serializable_name", getString(R.string.my_bills)));
                    break;
                case R.id.me_contacts:
                    startActivity(new Intent(getActivity(), ContactsAcitivity.class));
                    break;
                case R.id.me_schedule:
                    // Without "schedule_type" 1 the calendar keeps its add button: the own schedule.
                    startActivity(new Intent(getActivity(), Schedule4OtherActivity.class)
                            .putExtra("serializable_name", getString(R.string.schedule)));
                    break;
                case R.id.me_office:
                    // The extra sets the title bar text to my_office_apps.
                    startActivity(new Intent(getActivity(), OfficeActivity.class)
                            .putExtra("serializable_name", getString(R.string.my_office_apps)));
                    break;
                case R.id.me_share_center:
                    startActivity(new Intent(getActivity(), ShareCenterMinactivity.class));
                    break;
                case R.id.me_qr:
                    startActivity(new Intent(getActivity(), MyQrActivityZhongjian.class));
                    break;
                case R.id.me_help:
                    startActivity(new Intent(getActivity(), MyHelpCenterZhongjian.class));
                    break;
                case R.id.me_about:
                    startActivity(new Intent(getActivity(), MyAboutWeZhongjian.class));
                    break;
                case R.id.me_settings:
                    // Settings open through ToActivity rather than a direct Intent.
                    ToActivity.openMySmarti(getActivity());
                    break;
            }
        }
    };
}
