/*
 * Covers the company screens reached from the office apps screen. These are joining by invitation
 * code, the company card, creating a company, switching companies, inviting a member and opening
 * app pages. Each test connects to the stub backend and saves account 13800000000, which the
 * sign-in after joining or creating must send. Helpers build each next screen from the intent the
 * previous one started. Opening OfficeActivity starts JoinECActivity, so helpers other than
 * openJoin pop and discard that intent first. click enables clicks through TestBackend before each
 * tap and drains the main looper afterwards, and network results are awaited with
 * TestBackend.await.
 */
package com.valvanor.ccplus.ui.company;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.Global;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.CompanyInfo;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.kaoqin.KaoqinActivity;
import com.valvanor.ccplus.ui.mine.OfficeActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.valvanor.ccplus.TestBackend.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {
    /**
     * Static, but reassigned in every setUp.
     */
    private static StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
        // This is the account that the sign-in after a join or create sends as userName.
        PrefUtil.saveAccount(new Account("13800000000", "secret"));
    }

    static void click(View v) {
        // Called before every tap, and then the main looper is drained so work posted by the
        // handler has run.
        TestBackend.enableClicks();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static OfficeActivity openOffice() {
        return Robolectric.buildActivity(OfficeActivity.class, new Intent(CCApplicationDelegate.getAppContext(), OfficeActivity.class)
                .putExtra("serializable_name", "我的应用")).setup().get();
    }

    static JoinECActivity openJoin() {
        OfficeActivity office = openOffice();
        // Opening the office screen starts the join screen; the helper checks the intent and
        // builds that screen from it.
        Intent next = shadowOf(office).getNextStartedActivity();
        assertEquals(JoinECActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(JoinECActivity.class, next).setup().get();
    }

    /** Office apps open the join screen; a 6-char code and the terms open the company card. */
    @Test
    public void joinByInvitationCodeOpensCompanyCard() {
        final JoinECActivity join = openJoin();
        // The spaces around the six characters are trimmed: the request sends A8K3Z9.
        join.inviteCodeEdit.setText(" A8K3Z9 ");
        join.termCheckBox.setChecked(true);
        click(join.submitButton);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return join.isFinishing();
            }
        });
        assertEquals("A8K3Z9", sent("/member/applyJoinCompany.json").form.get("invitationCode"));
        Intent card = shadowOf(join).getNextStartedActivity();
        assertEquals(CompanyInfoActivity.class.getName(), card.getComponent().getClassName());
        // The card receives the company entity from the join answer, with id c-3.
        assertEquals("c-3", ((CompanyInfo.CompanyEntity) card.getSerializableExtra("key_company_info")).id);
    }

    /** An empty code, a code of the wrong length and unticked terms send nothing. */
    @Test
    public void badInvitationInputIsRefused() {
        JoinECActivity join = openJoin();
        // Each row holds code, terms ticked and expected toast: empty code, 4 and 7 characters as
        // wrong lengths, and a valid 6-character code with the terms unticked.
        String[][] cases = {{"", "true", "请先输入邀请码"}, {"A8K3", "true", "输入的邀请码位数错误"},
                {"A8K3Z9X", "true", "输入的邀请码位数错误"}, {"A8K3Z9", "false", "请阅读并勾选同意企业社区服务条款"}};
        for (String[] c : cases) {
            join.inviteCodeEdit.setText(c[0]);
            join.termCheckBox.setChecked(Boolean.parseBoolean(c[1]));
            click(join.submitButton);
            // The code is the assertion message, so a failing row names itself.
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull(sent("/member/applyJoinCompany.json"));
    }

    /** The company card shows the company; joining sends the join request and signs in again with the stored account. */
    @Test
    public void companyCardJoinsAndSignsInAgain() {
        CompanyInfo.CompanyEntity company = new CompanyInfo.CompanyEntity();
        company.id = "c-3";
        company.name = "星河科技有限公司";
        company.business = "软件和信息技术服务";
        company.address = "软件园二期8号";
        company.homePage = "www.xinghe.example";
        // The card is built directly with an entity under key_company_info, so no join request
        // precedes it.
        CompanyInfoActivity card = Robolectric.buildActivity(CompanyInfoActivity.class,
                new Intent(CCApplicationDelegate.getAppContext(), CompanyInfoActivity.class).putExtra("key_company_info", company))
                .setup().get();
        assertEquals("星河科技有限公司", card.nameView.getText().toString());
        assertEquals("软件和信息技术服务", card.industryView.getText().toString());
        assertEquals("软件园二期8号", card.addressView.getText().toString());
        assertEquals("www.xinghe.example", card.siteView.getText().toString());

        click(card.findViewById(R.id.submit_btn));
        // Joining is done when a sign-in has been sent and Global holds a current member.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return sent("/userLogin.json") != null && Global.getCurrentMember() != null;
            }
        });
        assertEquals("c-3", sent("/member/applyJoinCompany.json").form.get("companyId"));
        assertEquals("13800000000", sent("/userLogin.json").form.get("userName"));
        // A finished join also stores refresh_company_list as true.
        assertTrue(com.fenlario.common.utils.PrefHelper.getBoolean(CCApplicationDelegate.getAppContext(), "refresh_company_list", false));
    }

    /** A refused join tells so and stays. */
    @Test
    public void refusedJoinStays() throws Exception {
        TestBackend.answer("smarti/mobile/member/applyJoinCompany.json", "{\"result\":false}");
        // Built without an intent, so the card has no company entity, yet submit still reaches the
        // server and gets the refusal.
        final CompanyInfoActivity card = Robolectric.buildActivity(CompanyInfoActivity.class).setup().get();
        click(card.findViewById(R.id.submit_btn));
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "加入失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(card.isFinishing());
        // No sign-in follows a refused join.
        assertNull(sent("/userLogin.json"));
    }

    /** Fills the address and website, ticks the terms and submits; waits for the sign-in that follows. */
    static void submitAndAwaitSignIn(CreateEcCompActivity create) {
        // Address and website do not come from the dialogs, so the tests fill them here; postcode
        // comes from the area pick.
        create.addressEdit.setText("软件园二期8号");
        create.websiteEdit.setText("www.xinghe.example");
        create.termCheckBox.setChecked(true);
        click(create.submitButton);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return sent("/userLogin.json") != null && Global.getCurrentMember() != null;
            }
        });
    }

    static CreateEcCompActivity openCreate() {
        JoinECActivity join = openJoin();
        // createCompLayout on the join screen starts the create screen.
        click(join.createCompLayout);
        Intent next = shadowOf(join).getNextStartedActivity();
        assertEquals(CreateEcCompActivity.class.getName(), next.getComponent().getClassName());
        final CreateEcCompActivity create = Robolectric.buildActivity(CreateEcCompActivity.class, next).setup().get();
        // Waits for industryNames to load, so the industry dialog has items to pick.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return create.industryNames != null;
            }
        });
        return create;
    }

    /** Join → create: industry and area come from their dialogs; the company is sent with their ids. */
    @Test
    public void createCompanyWithIndustryAndArea() {
        CreateEcCompActivity create = openCreate();
        create.nameEdit.setText("星河科技有限公司");
        create.shortNameEdit.setText("星河");
        click(create.industryText);
        AlertDialog industry = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 is the second industry; its id b-2 is what the request sends as business.
        shadowOf(industry).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("批发和零售", create.industryText.getText().toString());

        // Focusing the area field opens the area dialog; its positive button accepts the
        // preselected area with codes 110000, 110100, 110101 and postcode 100010.
        create.areaEdit.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog area = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        area.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市 东城区", create.areaEdit.getText().toString());
        assertEquals("100010", create.postcodeEdit.getText().toString());

        submitAndAwaitSignIn(create);
        // The names shown in the fields are sent as ids: business b-2, and province, city and
        // district as codes.
        StubServer.Recorded sent = sent("/company/createOrUpdateCompany.json");
        assertEquals("星河科技有限公司", sent.form.get("name"));
        assertEquals("星河", sent.form.get("abridgeName"));
        assertEquals("b-2", sent.form.get("business"));
        assertEquals("110000", sent.form.get("province"));
        assertEquals("110100", sent.form.get("city"));
        assertEquals("110101", sent.form.get("district"));
        assertEquals("100010", sent.form.get("zipCode"));
        assertEquals("www.xinghe.example", sent.form.get("homePage"));
        // Creating a company also stores refresh_company_list as true.
        assertTrue(com.fenlario.common.utils.PrefHelper.getBoolean(CCApplicationDelegate.getAppContext(), "refresh_company_list", false));
    }

    /** Every field is required and the terms must be ticked. */
    @Test
    public void incompleteCompanyIsRefused() {
        CreateEcCompActivity create = openCreate();
        create.nameEdit.setText("星河科技有限公司");
        // With only the name set, the required-field check fails first.
        click(create.submitButton);
        assertEquals("所有选项都必填", ShadowToast.getTextOfLatestToast());
        create.shortNameEdit.setText("星河");
        create.industryText.setText("批发和零售");
        // onComplete is the area dialog's callback, called directly with the names, the three
        // codes and the postcode.
        create.onComplete("北京市 东城区", "110000", "110100", "110101", "100010");
        create.addressEdit.setText("软件园二期8号");
        create.postcodeEdit.setText("100010");
        create.websiteEdit.setText("www.xinghe.example");
        // Every field is set but the terms are unticked, so only the terms check fails.
        create.termCheckBox.setChecked(false);
        click(create.submitButton);
        assertEquals("请阅读并同意服务条款", ShadowToast.getTextOfLatestToast());
        assertNull(sent("/company/createOrUpdateCompany.json"));
    }

    /** A cancelled area pick opens again on a tap; a postcode typed after the pick is the one sent. */
    @Test
    public void areaPickOpensAgainAndTypedPostcodeIsSent() {
        CreateEcCompActivity create = openCreate();
        click(create.industryText);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        create.areaEdit.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog area = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button closes the area dialog without a pick.
        area.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on the field shows the same dialog object again.
        click(create.areaEdit);
        assertTrue(area.isShowing());
        area.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Typed after the pick, this replaces the 100010 the area filled in, and 100011 is what
        // gets sent.
        create.postcodeEdit.setText("100011");
        create.nameEdit.setText("星河科技有限公司");
        create.shortNameEdit.setText("星河");
        submitAndAwaitSignIn(create);
        assertEquals("100011", sent("/company/createOrUpdateCompany.json").form.get("zipCode"));
    }

    static CompanyChangeActivity openChange() {
        OfficeActivity office = openOffice();
        // Discards the join-screen intent the office started, so the next pop is the change
        // screen.
        shadowOf(office).getNextStartedActivity();
        // Tapping the company name starts the change screen.
        click(office.findViewById(R.id.company_name_tv));
        Intent next = shadowOf(office).getNextStartedActivity();
        assertEquals(CompanyChangeActivity.class.getName(), next.getComponent().getClassName());
        final CompanyChangeActivity change = Robolectric.buildActivity(CompanyChangeActivity.class, next).setup().get();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The stub list holds two companies.
                return change.listView.getAdapter().getCount() == 2;
            }
        });
        return change;
    }

    /** Office apps → company name → switch: the picked company's token and record become current. */
    @Test
    public void switchCompany() {
        // The current company is recognised by its token: with ec-token-1 current, item 1 (token
        // ec-token-2) is another company.
        Global.setToken(CCApplicationDelegate.getAppContext(), "ec-token-1");
        CompanyChangeActivity change = openChange();
        TestBackend.enableClicks();
        shadowOf(change.listView).performItemClick(1);
        // The right title text confirms the switch.
        click(change.titleBar.getRightTv());
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("ec-token-2", Global.getToken());
        // Switching stores both the picked company's token and its record.
        assertEquals("c-2", PrefUtil.getCurrentCompany().companyId);
        assertTrue(change.isFinishing());
    }

    /** The current company cannot be picked again; 新增公司 leads to creating one. */
    @Test
    public void switchToCurrentCompanyIsRefused() {
        // ec-token-2 is now current, so picking item 1 picks the current company.
        Global.setToken(CCApplicationDelegate.getAppContext(), "ec-token-2");
        CompanyChangeActivity change = openChange();
        TestBackend.enableClicks();
        shadowOf(change.listView).performItemClick(1);
        click(change.titleBar.getRightTv());
        assertEquals("请选择其他公司", ShadowToast.getTextOfLatestToast());
        assertEquals("ec-token-2", Global.getToken());
        assertFalse(change.isFinishing());

        click(change.createCompanyLayout);
        assertEquals(CreateEcCompActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        // The create entry starts CreateEcCompActivity and finishes the change screen.
        assertTrue(change.isFinishing());
    }

    static Invite2CompActivity openInvite(CompanyList.MyCompany company) {
        // A plain Activity serves as the caller for ToActivity.openInviteToCompany, and the invite
        // screen is built from the intent it starts.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ToActivity.openInviteToCompany(caller, company);
        final Invite2CompActivity invite = Robolectric.buildActivity(Invite2CompActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        return invite;
    }

    /** The invite screen shows the company's code and invites a member by name and phone. */
    @Test
    public void inviteMemberToCompany() {
        CompanyList.MyCompany company = new CompanyList.MyCompany();
        company.companyId = "c-1";
        company.memberId = "m-100";
        final Invite2CompActivity invite = openInvite(company);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // endsWith, because the code follows a label in the same text.
                return invite.inviteCodeText.getText().toString().endsWith("A8K3Z9");
            }
        });
        assertEquals("c-1", sent("/company/refreshInvitationCode.json").form.get("companyId"));

        invite.nameEdit.setText("周杰");
        invite.phoneEdit.setText("13912345678");
        click(invite.submitButton);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "邀请成功！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        StubServer.Recorded sent = sent("/member/invitationMemberToCompany.json");
        assertEquals("c-1", sent.form.get("companyId"));
        assertEquals("m-100", sent.form.get("memberId"));
        // userNames carries the phone and realNames carries the name.
        assertEquals("13912345678", sent.form.get("userNames"));
        assertEquals("周杰", sent.form.get("realNames"));
    }

    /** Without a company no code is asked for; empty name or a bad number sends nothing. */
    @Test
    public void inviteRules() {
        // With a null company no code request is made, and the text shows the failure label.
        Invite2CompActivity invite = openInvite(null);
        assertEquals("当前公司的邀请码：无法获取", invite.inviteCodeText.getText().toString());
        click(invite.submitButton);
        assertEquals("输入的姓名不能为空", ShadowToast.getTextOfLatestToast());
        invite.nameEdit.setText("周杰");
        // Seven digits are refused as a phone number.
        invite.phoneEdit.setText("1391234");
        click(invite.submitButton);
        assertEquals(invite.getString(R.string.prompt_error_phone), ShadowToast.getTextOfLatestToast());
        invite.phoneEdit.setText("13912345678");
        click(invite.submitButton);
        // Valid name and phone are still refused when there is no company.
        assertEquals("未获取到公司信息", ShadowToast.getTextOfLatestToast());
        assertNull(sent("/company/refreshInvitationCode.json"));
        assertNull(sent("/member/invitationMemberToCompany.json"));
    }

    /** Office apps show the company's name and open an app page with park and token; attendance is one tap away. */
    @Test
    public void officeAppsOpenPages() {
        // The app URL base points at the stub server.
        Global.saveAppUrl(CCApplicationDelegate.getAppContext(), server.url() + "/ec/app");
        CompanyList.MyCompany current = new CompanyList.MyCompany();
        current.companyId = "c-2";
        PrefUtil.saveCurrentCompany(current);
        com.valvanor.ccplus.model.SmartiInfo.UserInfo me = new com.valvanor.ccplus.model.SmartiInfo.UserInfo();
        me.realname = "小明";
        me.mobile = "13800000000";
        // realname and mobile are put into the repair page URL below.
        PrefUtil.saveUserInfo(me);

        final OfficeActivity office = openOffice();
        shadowOf(office).getNextStartedActivity();
        final TextView name = (TextView) office.findViewById(R.id.company_name_tv);
        final GridView grid = (GridView) office.findViewById(R.id.app_gridview);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The company name comes from the server and is also stored in the current company
                // record.
                return "骏业贸易有限公司".equals(name.getText().toString()) && grid.getAdapter().getCount() == 2;
            }
        });
        assertEquals("骏业贸易有限公司", PrefUtil.getCurrentCompany().companyName);

        TestBackend.enableClicks();
        // Item 1 opens its page in WebActivity with a URL carrying type, username, mobile and
        // parkId.
        shadowOf(grid).performItemClick(1);
        Intent web = shadowOf(office).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("报修", web.getStringExtra("url_title"));
        String url = web.getStringExtra("url_url");
        assertTrue(url, url.startsWith(server.url() + "/smarti/h5/repair.html?type=1&username=小明&mobile=13800000000&parkId="));

        // kq_entry_tv starts KaoqinActivity directly.
        click(office.findViewById(R.id.kq_entry_tv));
        assertEquals(KaoqinActivity.class.getName(), shadowOf(office).getNextStartedActivity().getComponent().getClassName());
    }
}
