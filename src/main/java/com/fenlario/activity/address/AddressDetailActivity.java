/*
 * Shows the details of one address-book member, read from the "member" intent extra, and offers
 * actions on them: calling, emailing, sharing and opening the member's groups or topics. onCreate
 * must set the layout before initViews and bindMemberInfo look up views, and bindMemberInfo then
 * wires the action buttons through bindActionButtons. A call goes through a confirm dialog that
 * stores the number in phoneNumber and then runs callPhone. callPhone either dials or asks for
 * CALL_PHONE, and EasyPermissions runs it again once the permission is granted. Sharing uses a
 * cached single-choice dialog that routes to WeChat, to email or to an ExportContactsEvent on
 * EventBus.
 */
package com.fenlario.activity.address;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.ImageConverter;
import com.fenlario.common.utils.T;
import com.fenlario.common.utils.WeixinHelper;
import com.fenlario.model.address.Member;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ExportContactsEvent;
import com.valvanor.ccplus.utils.PrefUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AddressDetailActivity extends BaseActivity {

    private static final int[] companyNameResIds = {R.string.zhihuiyuan_for_short, R.string.zhihuiyuan,
            R.string.yungu_for_short, R.string.yungu, R.string.junye_for_short, R.string.junye,
            R.string.yuntu_for_short, R.string.yuntu,};

	private Member member;
	private View addressInfoLayout;

    private WeixinHelper weixinHelper;

    /**
     * TextUtils.isEmpty is true for both null and "", so null comes out as "" and any other text
     * is returned unchanged.
     */
    private CharSequence nullToEmptyText(CharSequence text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    private String nullToEmptyString(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

	private void setTextViewText(int textViewId, CharSequence text) {
		// A missing id gives null and fails the instanceof test, so ids that are absent or are not
		// TextViews are skipped silently.
		View view = findViewById(textViewId);
		if (view instanceof TextView) {
			((TextView)view).setText(nullToEmptyText(text));
		}
	}

    private Bitmap photoBitmap;

    private void shareToWeixin(final Member member) {
        // Stops with a toast when WeChat is not installed, before any network work starts.
        if (!weixinHelper.isInstalled()) {
            CustomToast.show(this, R.string.weixin_error_tip);
            return;
        }
        final String companyName = nullToEmptyString(Global.getCurrentMember().getCompanyName());
        // Name and job go on the first line, separated by two spaces, then mobile and email each
        // get their own line; for name "A", job "Dev" and no phone or email this gives "A
        // Dev\n\n", with the empty lines kept.
        final String contentText = nullToEmptyString(member.getName()) + "  " +
                nullToEmptyString(member.getJob()) + "\n" +
                nullToEmptyString(member.getMobilePhone()) + "\n" +
                nullToEmptyString(member.getMemberEmail());
        // Picasso's synchronous get() blocks on the download, so the photo is fetched on the
        // shared thread pool and the WeChat request is sent back on the UI thread.
        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    photoBitmap = Picasso.with(AddressDetailActivity.this).load(
                            Global.getPhotoBaseUrl() + member.getPhotoUrl()).resize(100, 100).get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The 100x100 photo becomes the thumbnail bytes; with no bitmap, null is
                        // passed as the thumbnail.
                        byte[] thumbData = photoBitmap != null ? ImageConverter.bitmapToBytes(photoBitmap, 100, 100) : null;
                        // Member and department ids are turned into strings by concatenating them
                        // with ""; the title is the company of the logged-in user, not the company
                        // of the shown member.
                        weixinHelper.sendReq(member.getId() + "", member.getDeptId() + "", companyName
                                , contentText, thumbData);
                    }
                });
            }
        });
    }

    private void sendEmail(String toAddress, Member member) {
        Uri uri;
        // An empty or null address yields a bare mailto: URI, so no recipient is filled in.
        if (!TextUtils.isEmpty(toAddress)) {
            uri = Uri.parse("mailto:" + toAddress);
        } else {
            uri = Uri.parse("mailto:");
        }

        String text = buildShareText(member);
        String subject = "";

        // ACTION_SENDTO with a mailto URI targets email apps; the subject stays empty and the body
        // carries the share text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
            CustomToast.show(this, R.string.email_error_tip);
		}
	}

    private String buildShareText(Member member) {
        String text = "";
        if (member == null) {
            return text;
        }
        // Builds five lines of name, job, mobile, email and the logged-in user's company, each
        // empty when missing, followed by a fixed closing line.
        String sharer = nullToEmptyString(member.getName())
                + "\n" + nullToEmptyString(member.getJob())
                + "\n" + nullToEmptyString(member.getMobilePhone())
                + "\n" + nullToEmptyString(member.getMemberEmail())
                + "\n" + nullToEmptyString(Global.getCurrentMember().getCompanyName())
                + "\n邮件发自\"示例办公\"";
        text = sharer;
        return text;
    }

    private void initViews() {
		addressInfoLayout = (LinearLayout) findViewById(R.id.address_info_ll);
		TitleBar titleBar = (TitleBar) findViewById(R.id.bar);
		titleBar.setIconRight(R.drawable.cc_ic_top_overflow);
		// The overflow icon on the right of the title bar opens the share menu.
		titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareMenu();
			}
		});

	}

	private void bindMemberInfo() {
		ImageView firstPhotoIv = (ImageView) findViewById(R.id.address_info_first_photo_iv);
		// The photo is loaded only when a base URL and a photo path both exist; otherwise the view
		// keeps its layout default. The code below reads member without a null check, so the
		// "member" extra must be present.
		if (Global.getPhotoBaseUrl() != null &&member != null && !TextUtils.isEmpty(member.getPhotoUrl())) {
            Picasso.with(this).load(Global.getPhotoBaseUrl() + member.getPhotoUrl()).centerCrop().fit()
                    .into(firstPhotoIv);
		}
		firstPhotoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the photo opens the topics of this member by id.
				TopicHelper.startForUser(AddressDetailActivity.this, member.getId());
			}
		});

        findViewById(R.id.group_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressDetailActivity.this, GroupUserActivity.class);
                // Passes both group strings of the member as extras to GroupUserActivity.
                intent.putExtra("userGroupStr",member.getUserGroupStr());
                intent.putExtra("invalidUserGroupStr",member.getInvalidUserGroupStr());
                startActivity(intent);
            }
        });

		setTextViewText(R.id.address_info_first_name_tv, member.getName());
		setTextViewText(R.id.address_info_first_job_tv, member.getJob());

		// With no employee number the row is hidden rather than shown empty.
		if (TextUtils.isEmpty(member.getEmployeeNo())) {
			findViewById(R.id.address_info_first_no_tv).setVisibility(View.GONE);
		} else {
			setTextViewText(R.id.address_info_first_no_tv, member.getEmployeeNo());
		}

		setTextViewText(R.id.address_info_first_dept_tv, member.getDeptName());
		// Empty mobile, landline and email values show the temp_no placeholder text instead of a
		// blank field.
		setTextViewText(R.id.address_info_first_mobile_tv, TextUtils
				.isEmpty(member.getMobilePhone()) ? getResources()
				.getString(R.string.temp_no) : member.getMobilePhone());
		setTextViewText(R.id.address_info_first_phone_tv, TextUtils
				.isEmpty(member.getZongjiTelNo()) ? getResources().getString(
				R.string.temp_no) : member.getZongjiTelNo());

        setTextViewText(R.id.address_info_first_email_tv, TextUtils.isEmpty(member.getMemberEmail()) ?
                getResources().getString(R.string.temp_no) : member.getMemberEmail());

		bindActionButtons();
	}

    private void bindActionButtons() {
        findViewById(R.id.address_info_first_mobile_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the stored member value, not the label, because the label may hold the
                // placeholder text.
                if (TextUtils.isEmpty(member.getMobilePhone())) {
                    CustomToast.show(AddressDetailActivity.this, R.string.tel_num_error_tip);
                    return;
                }
                showCallConfirmDialog(AddressDetailActivity.this,
						member.getMobilePhone(), member.getMobilePhone());
            }
        });

        findViewById(R.id.address_info_first_phone_iv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phoneNo = member.getZongjiTelNo();
                        if (!TextUtils.isEmpty(phoneNo)) {
                            // For the landline the dialog shows a fixed prompt, while the mobile
                            // paths show the number itself.
                            showCallConfirmDialog(
                                    AddressDetailActivity.this,
                                    getString(R.string.msg_call_tel),
									phoneNo);
                        } else {
                            CustomToast.show(AddressDetailActivity.this,
                                    R.string.tel_num_error_tip);
                        }
                    }
                });

        findViewById(R.id.mobile_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(member.getMobilePhone())) {
                    CustomToast.show(AddressDetailActivity.this, R.string.tel_num_error_tip);
                    return;
                }
                showCallConfirmDialog(AddressDetailActivity.this,
						member.getMobilePhone(), member.getMobilePhone());
            }
        });

        findViewById(R.id.message_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        findViewById(R.id.address_info_first_email_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Addresses the shown member, but the body is built from the logged-in user via
                // Global.getCurrentMember(), so it carries the sender's own details.
                sendEmail(member.getMemberEmail(), Global.getCurrentMember());
            }
        });

		findViewById(R.id.chat_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId = PrefUtil.getUserId();
				// Compares the member's user id with the logged-in user's id to block chatting with
				// oneself. getUserId() must not be null.
				if(member.getUserId().equals(userId)){
					T.showShort(AddressDetailActivity.this,R.string.cannot_chat_self);
				}

			}
		});
    }

	/**
	 * The negative button is labelled call and the positive one cancel. On call, the number is
	 * kept in phoneNumber because callPhone takes no argument and may be run again later by
	 * EasyPermissions.
	 */
	void showCallConfirmDialog(Context context, CharSequence msgText,
							   final String phoneNumberString) {
		new AlertDialog.Builder(context)
				.setMessage(msgText)
				.setNegativeButton(R.string.call,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.dismiss();
                                phoneNumber = phoneNumberString;
                                callPhone();
                            }
                        }).setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * The last number confirmed for calling; callPhone reads it, including when it runs again
     * after the permission is granted.
     */
    private String phoneNumber;

    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.call_phone_rc);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Built on first use and then reused for every later tap of the overflow button.
     */
    AlertDialog shareDialog;

    String[] shareOptions = {
            "通过微信","通过短信", "通过邮件" , "导入至本地通讯录", "取消"
    };

    void showShareMenu() {
        if (shareDialog == null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_list_item_x, shareOptions);
            // The checked item -1 means no option starts selected.
            shareDialog = new AlertDialog.Builder(this).setTitle("分享联系人").setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Indexes follow shareOptions: 0 shares to WeChat, 2 emails the shown member
                    // with no recipient, and 3 posts the export event; any other index only closes
                    // the dialog.
                    switch (which) {
                        case 0:
                            shareToWeixin(member);
                            break;
                        case 2:
                            sendEmail(null, member);
                            break;
                        case 3:
                            // The address tab underneath asks for the contacts permission and saves.
                            EventBus.getDefault().post(new ExportContactsEvent(AddressDetailActivity.this, member));
                            break;

                    }
                    dialog.dismiss();
                }
            }).create();
        }

        // A tap while the dialog is showing closes it, so the overflow button toggles the menu.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        } else {
            shareDialog.dismiss();
        }
    }

    /**
     * EasyPermissions calls this method again when request 194 is granted, which is why the code
     * here and the one in requestPermissions must match.
     */
    @AfterPermissionGranted(194)
    public void callPhone(){
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
            // ACTION_CALL dials directly without going through the dialer screen, which is why it
            // needs CALL_PHONE.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
        }else {
            EasyPermissions.requestPermissions(this, getString(R.string.call_phone_perm_tip),
                    194, Manifest.permission.CALL_PHONE);
        }
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_detail_layout);
        weixinHelper = new WeixinHelper(this);
		member = (Member) getIntent().getSerializableExtra("member");

		initViews();

		bindMemberInfo();
	}

}
