/*
 * Edits one user-profile text field. The "serializable_data" int extra picks the field: 1 (the
 * default) is real name and 2 is nickname. onCreate sets the title and makes the toolbar's right
 * text enabled and highlighted only while the box has text. A submit click validates, then sends
 * the text as name or nickname through updateUserInfo. When the server's "result" flag is true,
 * the activity finishes with RESULT_OK and the new text in the "serializable_data" extra.
 */
package com.valvanor.ccplus.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class InputActivity extends BaseActivity {

    TitleBar titleBar;

    BanEmojiEditText inputEt;

    /**
     * Any value other than 1 or 2 leaves the title unset and makes submit send nothing.
     */
    int inputType;

    /**
     * Written by validateInput and read by the success callback, so the returned text is exactly
     * what was submitted.
     */
    private String inputText;

    /**
     * Stores the current text as a side effect, even when it fails. Only an empty string fails;
     * whitespace-only text passes.
     */
    private boolean validateInput() {
        boolean result = true;

        inputText = inputEt.getText().toString();

        if (TextUtils.isEmpty(inputText)) {
            ToastUtil.showShortToastRes(R.string.input_empty);
            result = false;
        }

        return result;
    }

    void onSubmitClick(View v) {
        if (validateInput()) {
            if (inputType == 1) {
                submitInput(inputText, null);
            } else if (inputType == 2) {
                submitInput(null, inputText);
            }
        } else {
            return;
        }
    }

    /**
     * Exactly one of name or nickname is non-null. The other fields are sent as null.
     */
    void submitInput(String name, String nickname) {
        CCPlusAPI.getInstance().updateUserInfo(null, name, nickname, null,
                new com.valvanor.ccplus.api.http.Callback() {
                    public void onSubmitResult(String result, Response response) {
                        try {
                            Timber.d(result);
                            JSONObject jsonObj = new JSONObject(result);
                            // getBoolean throws JSONException when "result" is missing or not
                            // boolean. The catch logs it and shows the failure toast.
                            boolean updated = jsonObj.getBoolean("result");
                            if (updated) {
                                Intent intent = new Intent();
                                // Hands the new value back to the caller in the same extra key
                                // that carried the input type in.
                                intent.putExtra("serializable_data", inputText);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtil.showShortToastRes(R.string.failed);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToastRes(R.string.failed);
                        }
                    }

                    @Override
                    public void failure(HttpError error) {
                        // A network failure leaves the screen open so the user can retry.
                        ToastUtil.showShortToastRes(R.string.get_failed_please_check);
                    }

                    @Override
                    public void success(Object data, Response response) {
                        onSubmitResult((String) data, response);
                    }

                });
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_input);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        // When the extra is absent, the default 1 selects the real-name field.
        inputType = intent.getIntExtra("serializable_data", 1);

        titleBar.getRightTv().setText(R.string.ok);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
        // Disabled on entry because the box starts empty. The watcher below enables it once text
        // appears.
        titleBar.getRightTv().setEnabled(false);
        if (inputType == 1) {
            titleBar.setTitle(R.string.edit_realname);
        } else if (inputType == 2) {
            titleBar.setTitle(R.string.edit_nickname);
        }
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check runs on every change. Clearing the box back to zero characters
                // disables the button again and greys it out.
                if (s.length() > 0) {
                    titleBar.getRightTv().setTextColor(getResources().getColor
                            (R.color.cc_home_side_yellow));
                    titleBar.getRightTv().setEnabled(true);

                } else {
                    titleBar.getRightTv().setTextColor(getResources().getColor
                            (R.color.cc_mine_icon_border));
                    titleBar.getRightTv().setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
}
