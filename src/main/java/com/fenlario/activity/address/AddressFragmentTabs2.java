/*
 * Hosts two child fragments, an address list and a group list, switched by two tabs and placed
 * under a shared search box and a title bar menu. Both children live in the child fragment manager
 * under the tags "address_tab" and "group_tab". onCreateView looks them up by tag so that a
 * recreated view reuses them, and selectTab adds a child on first use and otherwise shows it while
 * hiding the other. The currentTab field, set by selectTab, decides which child receives search
 * terms, search resets and menu refreshes, and which hint the box shows. onCreateView must set
 * rootView and childFragmentManager before initTabs, and initTabs calls initSearch before
 * selectTab because selectTab updates the hint on searchEditText.
 */
package com.fenlario.activity.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.common.utils.ImeHeper;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.utils.DialogUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;

import org.json.JSONObject;

public class AddressFragmentTabs2 extends Fragment implements
        View.OnClickListener {

    /**
     * mode==1 时显示返回按钮，右侧按钮为确认
     */
    private int mode = 0;
    private TextView friendsTab, groupTab;
    private View tabWrapper;
    private FragmentManager childFragmentManager;
    private AddressTabFragment addressTabFragment;
    private GroupTabFragment groupTabFragment;

    private BanEmojiEditText searchEditText;

    private ImageButton searchDeleteButton;
    private int groupTabIndex = 1;
    /**
     * 0 stands for the address tab and 1 for the group tab; the search, hint and menu handlers
     * read it.
     */
    private int currentTab = 0;

    private View rootView;

    private void selectTab(int index) {
        resetTabSelection();
        // Every existing child is hidden first, then only the chosen one is added or shown, so the
        // two never overlap in address_content_fl.
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                // Created and tagged only on first selection; the tag lets onCreateView find it
                // again after the view is rebuilt.
                if (addressTabFragment == null) {
                    addressTabFragment = new AddressTabFragment();
                    transaction.add(R.id.address_content_fl, addressTabFragment, "address_tab");
                } else {
                    transaction.show(addressTabFragment);
                }
                currentTab = 0;
                break;
            case 1:
                // Example: the first tap on the group tab finds groupTabFragment null, creates it
                // and adds it with tag "group_tab"; later taps only show that existing instance.
                if (groupTabFragment == null) {
                    groupTabFragment = new GroupTabFragment();
                    transaction.add(R.id.address_content_fl, groupTabFragment, "group_tab");
                } else {
                    transaction.show(groupTabFragment);
                }
                currentTab = 1;
                break;
        }
        transaction.commit();
        updateSearchHint();
    }

    private void hideFragments(android.support.v4.app.FragmentTransaction transaction) {
        if (addressTabFragment != null) {
            transaction.hide(addressTabFragment);
        }
        if (groupTabFragment != null) {
            transaction.hide(groupTabFragment);
        }
    }

    private void initTabs() {
        tabWrapper = rootView.findViewById(R.id.tv_tab_wrapper);
        friendsTab = (TextView) rootView.findViewById(R.id.tv_tab1);
        groupTab = (TextView) rootView.findViewById(R.id.tv_tab2);
        friendsTab.setOnClickListener(this);
        groupTab.setOnClickListener(this);
        initSearch();
        selectTab(0);
    }

    private void openCompanyManagement() {
        // Without a current company the method returns with no feedback.
        final CompanyList.MyCompany myCompany = Global.getMyCompany();
        if (myCompany == null) {
            return;
        }
        final DialogUtil loadingDialog = new DialogUtil(getActivity());
        loadingDialog.showLoading("正在加载...");
        // Asks the server whether this member manages the company; the loading dialog is closed on
        // both success and failure.
        CCPlusAPI.getInstance().checkWhetherManager(myCompany.memberId,
                new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        // The body is expected to be a String. The loading dialog is dismissed
                        // before parsing, and a JSON error shows a load error toast.
                        String cont = (String) o;
                        loadingDialog.dismissLoading();
                        if (!TextUtils.isEmpty(cont)) {
                            try {
                                JSONObject respObj = new JSONObject(cont);
                                // Example: {"result":true,"isManager":false} ends in the
                                // not-a-manager toast, while result false shows the server's
                                // errorMsg. A missing key throws and is shown as the generic load
                                // error.
                                if (respObj.getBoolean("result")) {
                                    if (respObj.getBoolean("isManager")) {
                                        ToActivity.openInviteToCompany(getActivity(), myCompany);
                                    } else {
                                        ToastUtil.showShortToast("您不是公司管理员");
                                    }
                                } else {
                                    ToastUtil.showShortToast(respObj.getString("errorMsg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showShortToast("加载出错");
                            }
                        } else {
                            ToastUtil.showShortToast("加载出错");
                        }
                    }

                    @Override
                    public void failure(HttpError error) {
                        // A network failure shows the network error toast instead of any server
                        // message.
                        loadingDialog.dismissLoading();
                        ToastUtil.showShortToastRes(R.string.net_error_tip);
                    }
                });
    }

    private void initSearch() {
        searchEditText = (BanEmojiEditText) rootView.findViewById(R.id.address_select_et);
        searchDeleteButton = (ImageButton) rootView.findViewById(R.id.address_search_delete_ib);
        updateSearchHint();
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter filters, so one press runs the search once
                // rather than on both down and up.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String searchTerm = searchEditText.getEditableText()
                            .toString();
                    if (currentTab == 0) {
                        // selectTab creates the fragment of whichever tab it records in
                        // currentTab, so the target here has already been built.
                        addressTabFragment.filterByName(searchTerm);
                    } else {
                        groupTabFragment.filterByName(
                                searchTerm);
                    }
                }
                // Returning false leaves the key for the EditText's own handling as well.
                return false;
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is hidden while the box has focus. On losing focus it is reset to
                // the current tab's search hint and the keyboard is hidden.
                if (hasFocus) {
                    searchDeleteButton.setVisibility(View.VISIBLE);
                    searchEditText.setHint("");
                } else {
                    searchDeleteButton.setVisibility(View.GONE);
                    updateSearchHint();
                    ImeHeper.hideSoftInput(getActivity(), searchEditText);
                }
            }
        });

        searchDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first runs the focus listener, which restores the hint and hides
                // the keyboard, before the text is emptied.
                searchEditText.clearFocus();
                searchEditText.setText("");
                searchDeleteButton.setVisibility(View.GONE);
                // The address tab is reset through collapseAll and then refreshList, the group tab
                // through its own resetSearch.
                if (currentTab == 0) {
                    addressTabFragment.collapseAll();
                    addressTabFragment.refreshList();
                } else {
                    groupTabFragment.resetSearch();
                }
            }
        });
    }

    /**
     * Chosen by currentTab; the focus listener clears the hint while the box has focus and calls
     * this again when focus leaves.
     */
    private void updateSearchHint() {
        if (currentTab == 0) {
            searchEditText.setHint(R.string.address_search_hint);
        } else  {
            searchEditText.setHint(R.string.address_group_search_hint);
        }
    }

    private void resetTabSelection() {
        friendsTab.setSelected(false);
        groupTab.setSelected(false);
    }

    protected void initTitleBar() {
        ImageView backBtn = (ImageView) rootView
                .findViewById(R.id.iv_left);
        TextView rightBtnIv = (TextView) rootView
                .findViewById(R.id.tv_right);
        // In mode 1 the back button is shown and the right button reads confirm with no action.
        // Otherwise the right button shows the overflow icon and opens showMoreMenu.
        if (mode == 1) {
            backBtn.setVisibility(View.VISIBLE);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        if (mode == 1) {
            rightBtnIv.setText(R.string.confirm);
        } else {
            UIUtil.setRightDrawable(getActivity(), rightBtnIv,
                    R.drawable.cc_ic_top_overflow);
        }
        rightBtnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode != 1) {
                    showMoreMenu();
                }
            }
        });
    }

    public void showMoreMenu() {
        // A new dialog is built on each call, with item 0 pre-checked.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(), R.layout.simple_list_item_x, new String[]{
                "更新通讯录", "导出通讯录到本地", "邀请加入公司", "取消"});
        new AlertDialog.Builder(getActivity()).setSingleChoiceItems(adapter,
                0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Index 0 asks Global to update the address book for the current
                                // company, then reloads the visible tab's data.
                                Global.updateAddressBook(getActivity(),
                                        Global.getCompanyId(), "");
                                if (currentTab == 0) {
                                    addressTabFragment.fetchAddressBook(true);
                                } else{
                                    groupTabFragment.refreshData();
                                }
                                break;
                            case 1:
                                // Export always goes through the address tab, whichever tab is
                                // shown, and only once that fragment exists.
                                if (addressTabFragment != null) {
                                    addressTabFragment.showExportConfirm(getActivity());
                                }
                                break;
                            case 2:
                                // Index 2 reaches the invite screen only after the manager check;
                                // index 3 just closes the dialog.
                                openCompanyManagement();
                                break;
                        }
                        dialog.dismiss();
                    }
                }).create().show();

    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_tab1) {
            selectTab(0);
            // Besides switching the child, each tab swaps the wrapper background and flips the two
            // text colours so the chosen tab stands out.
            tabWrapper.setBackgroundResource(R.drawable.cc_bg_contacts_top_friends);
            friendsTab.setTextColor(getResources().getColor(R.color.topbar_contacts_selected));
            groupTab.setTextColor(getResources().getColor(R.color.white));
        } else if (id == R.id.tv_tab2) {
            selectTab(1);
            tabWrapper.setBackgroundResource(R.drawable.cc_bg_contacts_top_group);
            friendsTab.setTextColor(getResources().getColor(R.color.white));
            groupTab.setTextColor(getResources().getColor(R.color.topbar_contacts_selected));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.address_fragment_tabs, container, false);
        childFragmentManager = getChildFragmentManager();
        // Both lookups return null on a fresh start. After recreation they return the children
        // already in the child fragment manager, so selectTab shows them instead of adding
        // duplicates.
        addressTabFragment = (AddressTabFragment) childFragmentManager.findFragmentByTag("address_tab");
        groupTabFragment = (GroupTabFragment) childFragmentManager.findFragmentByTag("group_tab");
        initTabs();
        initTitleBar();
        return rootView;
    }
}
