/*
 * Screen for composing a post with text, pictures, an optional place and #tag# labels, either new
 * or re-opening a saved model. The static starters put extras on the intent, which initViews reads
 * to choose between new and edit mode and to fill the editor. Typing refreshes the shared content
 * field and the remaining-count label. Submitting validates, then saveTopic persists the model and
 * hands it to PublishTopicService. Leaving goes through confirmExit, which may store a draft built
 * by buildTopicModel. Picture selection is shared through ImagesHelper, CCApplicationDelegate's
 * image map and the grid, and that selection is reset whenever the screen closes through
 * confirmExit.
 */
package com.valvanor.ccplus.ui.topic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.StringFormatters;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ImageSelectEvent;
import com.valvanor.ccplus.model.PoiModel;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.model.TopicImage;
import com.valvanor.ccplus.publish.PublishTopicDB;
import com.valvanor.ccplus.publish.PublishTopicService;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.ImagesHelper;
import com.valvanor.ccplus.utils.KeyboardWatcher;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.StatusBarUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;

import timber.log.Timber;

/**
 * 发新鲜
 */
public class FreshReleaseActivity extends BaseActivity implements KeyboardWatcher.OnKeyboardShowingListener {

    /**
     * View fields stay package-visible so FreshReleaseActivity$$ViewInjector can assign them. They
     * are null until ButterKnife.inject runs in onCreate.
     */
    TitleBar mTitleBar;

    /**
     * Shows the picked place as city·name, or the show-location text after the user clears it.
     */
    TextView mLoctionTv;

    BanEmojiEditText mEt;

    ShareGridView mImageGv;

    /**
     * 剩余输入字数
     */
    TextView mRestCountTv;

    ScrollView mScrollView;

    LinearLayout mHiddenLayout;

    /**
     * 可能为空，不随输入内容的变化而变化
     */
    PoiModel poi;
    // 是否为编辑模式
    boolean isEditing;

    /**
     * 编辑的发现
     */
    PublishTopicModel editingTopic;
    /**
     * Target id for the post. Depending on releaseType it ends up in activityId, subjectId or
     * specialTopicId of the saved model.
     */
    String releaseId;
    /**
     * Chooses which model field receives releaseId. It comes from the intent extra or from the
     * edited model.
     */
    PublishTopicModel.Type releaseType;

    /**
     * Created in initViews and released in onDestroy.
     */
    KeyboardWatcher keyboardWatcher;
    /**
     * Latest editor text, refreshed by updateRestCount, checkInput and confirmExit before any
     * model is built from it.
     */
    private String content;
    /**
     * Only used in new mode, from the subjectName extra, to prefill a #tag#.
     */
    private String subjectName;           //话题tab名字
    /**
     * Set by the keyboard callbacks. onResume reads it to avoid requesting the soft keyboard again
     * while it is already up.
     */
    private boolean keyboardShowing;
    private int keyboardHeight;
    /**
     * Holds each tag in its full #name# form, because the delete-key handler searches the text for
     * exactly these strings. In edit mode it is replaced by the edited model's own list object.
     */
    ArrayList<String> subjectNameList = new ArrayList<String>();

    /**
     * The extras "id" and "type" are read back in initViews, but only when no "data" model is
     * present.
     */
    public static void startWithId(Context context, PublishTopicModel.Type type, String releaseId) {
        Intent intent = new Intent(context, FreshReleaseActivity.class);
        intent.putExtra("id", releaseId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Same as startWithId plus a tag name, which initViews passes to fillSubjectTag to prefill the
     * editor.
     */
    public static void startWithSubject(Context context, PublishTopicModel.Type type, String releaseId,String subjectName) {
        Intent intent = new Intent(context, FreshReleaseActivity.class);
        intent.putExtra("id", releaseId);
        intent.putExtra("type", type);
        intent.putExtra("subjectName",subjectName);
        context.startActivity(intent);
    }

    /**
     * The boolean extra turns on edit mode. The model travels as a Serializable extra, so the
     * activity edits a deserialized copy.
     */
    public static void startEdit(Context context, PublishTopicModel editingModel) {
        Intent i = new Intent(context, FreshReleaseActivity.class);
        i.putExtra("data", editingModel);
        i.putExtra("serializable_key", true);
        context.startActivity(i);
    }

    /**
     * Called from submit after checkInput has passed and the progress dialog is showing. Both
     * branches that finish also dismiss that dialog.
     */
    private void saveTopic(List<ImageInfo> imageInfos) {
        ArrayList<ImageInfo> imageList = new ArrayList<>();
        // A list of size 1 or less yields no images at all, consistent with checkInput treating
        // fewer than two entries as no picture. Entries without a local path are skipped.
        if (imageInfos != null && imageInfos.size() > 1) {
            for (ImageInfo image : imageInfos) {
                if (!TextUtils.isEmpty(image._data)) {
                    new TopicImage().localPath = image._data;
                    imageList.add(image);
                }
            }
        }

        PublishTopicModel model;
        if (!isEditing) {
            // 保存为本地数据
            model = new PublishTopicModel(PrefUtil.getSelectedPark()
                    .id, content, imageList, null, null);     //发送动态
            // Status create, unlike the draft status used by buildTopicModel, marks this model for
            // publishing rather than as a saved draft.
            model.setStatus(PublishTopicModel.PublishStatus.create);
            model.localCreateTime = StringFormatters.DATE_TIME_FORMAT.format(new Date());
            model.releaseType = releaseType;
            model.subjectNameList = subjectNameList;
            // Exactly one of the three id fields gets releaseId. A type outside these cases leaves
            // all three unset.
            switch (releaseType) {
                case activity:
                    model.activityId = releaseId;
                    break;
                case topic:
                    model.subjectId = releaseId;
                    break;
                case subject:
                    model.specialTopicId = releaseId;
                    break;
            }
            // Place fields are copied only when a place is currently picked. The address string is
            // the displayed city·name text, not poi.address.
            if (poi != null) {
                model.address = mLoctionTv.getText().toString();
                model.lat = String.valueOf(poi.lat);
                model.lon = String.valueOf(poi.lon);
                model.addressName = poi.name;
                model.addressCity = poi.city;
            }
            Timber.e("create id: " + model.getId());
            // The inserted copy is what the service receives, presumably carrying the database id
            // that the second log line prints.
            PublishTopicModel newModel = PublishTopicDB.insert(model);
            // On a failed insert the screen stays open with its input intact, so the user can
            // retry.
            if (newModel != null) {
                Timber.e("create db id: " + newModel.getId());
                PublishTopicService.startPublish(FreshReleaseActivity.this, newModel);
                dismissProgress();
                finish();
            } else {
                dismissProgress();
                ToastUtil.showShortToast("出错了,请重试");
            }
        } else {
            // Edit mode updates the existing model in place and reuses its id through
            // saveOrUpdate, instead of inserting a new row.
            if (editingTopic != null) {
                editingTopic.content = content;
                editingTopic.imageLocalPaths = imageList;
                editingTopic.subjectNameList = subjectNameList;
                if (poi != null) {
                    editingTopic.address = mLoctionTv.getText().toString();
                    editingTopic.lat = String.valueOf(poi.lat);
                    editingTopic.lon = String.valueOf(poi.lon);
                    editingTopic.addressName = poi.name;
                    editingTopic.addressCity = poi.city;
                }
                PublishTopicDB.saveOrUpdate(editingTopic);
                PublishTopicService.startPublish(FreshReleaseActivity.this, editingTopic);
                dismissProgress();
                finish();
            }
        }
    }

    /**
     * Builds the same model as saveTopic but with draft status and without saving or publishing
     * it. confirmExit compares and saves the result. In edit mode it returns editingTopic itself
     * after mutating it, and it returns null when editing without a model.
     */
    private PublishTopicModel buildTopicModel(List<ImageInfo> imageInfos) {
        PublishTopicModel model = null;
        ArrayList<ImageInfo> imageList = new ArrayList<>();
        if (imageInfos != null && imageInfos.size() > 1) {
            for (ImageInfo image : imageInfos) {
                if (!TextUtils.isEmpty(image._data)) {
                    imageList.add(image);
                }
            }
        }

        if (!isEditing) {
            // 保存为本地数据
            model = new PublishTopicModel(PrefUtil.getSelectedPark()
                    .id, content, imageList, null, null);
            model.setStatus(PublishTopicModel.PublishStatus.draft);
            model.localCreateTime = StringFormatters.DATE_TIME_FORMAT.format(new Date());
            model.releaseType = releaseType;
            model.subjectNameList = subjectNameList;
            switch (releaseType) {
                case activity:
                    model.activityId = releaseId;
                    break;
                case topic:
                    model.subjectId = releaseId;
                    break;
                case subject:
                    model.specialTopicId = releaseId;
                    break;
            }
            if (poi != null) {
                model.address = mLoctionTv.getText().toString();
                model.lat = String.valueOf(poi.lat);
                model.lon = String.valueOf(poi.lon);
                model.addressName = poi.name;
                model.addressCity = poi.city;
            }
        } else {
            if (editingTopic != null) {
                editingTopic.content = content;
                editingTopic.imageLocalPaths = imageList;
                editingTopic.subjectNameList = subjectNameList;
                if (poi != null) {
                    editingTopic.address = mLoctionTv.getText().toString();
                    editingTopic.lat = String.valueOf(poi.lat);
                    editingTopic.lon = String.valueOf(poi.lon);
                    editingTopic.addressName = poi.name;
                    editingTopic.addressCity = poi.city;
                }
                model = editingTopic;
            }
        }

        return model;
    }

    /**
     * Must run after ButterKnife.inject, since it dereferences the view fields, and before any
     * text is set. The TextWatcher has to be registered first so the prefilled text also updates
     * the send button and counter.
     */
    private void initViews() {

        // Watches mScrollView's layout to report keyboard height changes to this activity's
        // OnKeyboardShowingListener callbacks.
        keyboardWatcher = new KeyboardWatcher(FreshReleaseActivity.this, mScrollView);
        keyboardWatcher.setOnKeyboardShowingListener(this);

        mTitleBar.setNoPadding();
        mImageGv.topicMode = true;
        mTitleBar.setTitle(R.string.post);         //发送
        mTitleBar.showBottomLine(true);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
        mTitleBar.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
        mTitleBar.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
        mTitleBar.getLeftTv().setText(R.string.cancel);      //取消
        UIUtil.setLeftDrawable(this, mTitleBar.getLeftTv(), 0);
        mTitleBar.getRightTv().setTextColor(getResources().getColor(R.color.blue));
        mTitleBar.getRightTv().setText(R.string.release);      //发表
        // The title bar back button and the system back key both go through confirmExit, so every
        // exit path offers the draft dialog.
        mTitleBar.setBackOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                confirmExit();
            }
        });

        mEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The right title text is enabled only while the editor holds at least one
                // character. It is also recoloured to show that state.
                if (mEt.getText().length() > 0) {
                    mTitleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
                    mTitleBar.getRightTv().setEnabled(true);
                } else {
                    mTitleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
                    mTitleBar.getRightTv().setEnabled(false);
                }
                updateRestCount();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 删除键落在话题标签内时，整体删除该标签
        mEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of delete is handled. Returning true consumes the event, so
                // the single character before the cursor is not also removed.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int selection = mEt.getSelectionStart();
                    if (subjectNameList.size() > 0) {
                        int startIndex = 0;
                        // startIndex carries over between tags, so each tag is searched for after
                        // the previous tag's match. Text whose tags appear in the same order as
                        // the list is matched one occurrence per tag.
                        for (int j = 0; j < subjectNameList.size(); j++) {
                            Timber.d("content: " + mEt.getText().toString());
                            String label = subjectNameList.get(j);
                            startIndex = mEt.getText().toString().indexOf(label, startIndex);
                            // The cursor must lie inside the tag or right after it, not at its
                            // start. Example: text "#run# hi", tag "#run#" found at 0 with length
                            // 5. A cursor at 3 or 5 removes the tag, giving " hi" with the cursor
                            // at 0, while a cursor at 0 falls through to a normal delete.
                            if (startIndex != -1 && selection > startIndex && selection <= (startIndex + label.length())) {
                                String firstContent = mEt.getText().toString().substring(0, startIndex);
                                String lastContent = mEt.getText().toString()
                                        .substring(startIndex + label.length());
                                // setText replaces the editable and so drops the coloured spans.
                                // It also fires the TextWatcher, which updates the counter.
                                mEt.setText(firstContent + lastContent);
                                mEt.setSelection(startIndex);
                                // The tag leaves the list once its text is gone, so later searches
                                // do not try to match it again.
                                subjectNameList.remove(label);
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Whether a model was passed decides the branch below. isEditing comes separately from the
        // boolean extra, and both are set by startEdit.
        Intent intent = FreshReleaseActivity.this.getIntent();
        isEditing = intent.getBooleanExtra("serializable_key", false);
        editingTopic = (PublishTopicModel) intent.getSerializableExtra("data");

        // releaseType and releaseId are recovered from the model, with the same type-to-field
        // mapping that saveTopic uses in reverse.
        if (editingTopic != null) {
            releaseType = editingTopic.releaseType;
            switch (releaseType) {
                case activity:
                    releaseId = editingTopic.activityId;
                    break;
                case topic:
                    releaseId = editingTopic.subjectId;
                    break;
                case subject:
                    releaseId = editingTopic.specialTopicId;
                    break;
            }
            loadEditingTopic();
        } else {
            // New mode reads the extras set by startWithId or startWithSubject. subjectName is
            // null when startWithId was used.
            releaseType = (PublishTopicModel.Type) intent.getSerializableExtra("type");
            releaseId = intent.getStringExtra("id");
            subjectName = intent.getStringExtra("subjectName");
            fillSubjectTag();
        }
        Timber.d("type:" + releaseType.name() + " id:" + releaseId);
    }

    /**
     * Example: subjectName "run" becomes "#run#", coloured as a whole, with the cursor at 5. That
     * exact string is added to subjectNameList so the delete-key handler can remove it as one
     * unit.
     */
    private void fillSubjectTag() {
        if (!TextUtils.isEmpty(subjectName)) {
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append("#");
            spannable.append(subjectName);
            spannable.append("#");
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed right after the tag from taking its
            // colour.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_cc)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEt.setText(spannable);
            mEt.setSelection(spannable.length());
            mEt.setFocusable(true);
            mEt.setFocusableInTouchMode(true);
            mEt.requestFocus();
            subjectNameList.add(spannable.toString());
        }
    }

    /**
     * Rebuilds the editor from a saved model: coloured tags, counter, place and pictures. It only
     * runs when both the edit flag and the model are present.
     */
    private void loadEditingTopic() {
        if (isEditing && editingTopic != null) {
            SpannableString span = SpannableString.valueOf(editingTopic.content);

            if (editingTopic.subjectNameList != null && editingTopic.subjectNameList.size() > 0) {
                // The list object is shared, so tag deletions in the editor also change the edited
                // model's list.
                subjectNameList = editingTopic.subjectNameList;
                // Colouring follows Constants.SUBJECT_PATTERN matches in the content, independent
                // of the stored tag strings. It is done only when the model lists at least one
                // tag.
                Matcher m = Constants.SUBJECT_PATTERN.matcher(editingTopic.content);
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_cc)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            mEt.setText(span);

            updateRestCount();

            // A non-empty address is taken to mean lon and lat hold numbers. parseDouble throws on
            // null or non-numeric text.
            if (!TextUtils.isEmpty(editingTopic.address)) {
                poi = new PoiModel();
                poi.address = editingTopic.address;
                poi.lon = Double.parseDouble(editingTopic.lon);
                poi.lat = Double.parseDouble(editingTopic.lat);
                poi.name = editingTopic.addressName;
                poi.city = editingTopic.addressCity;
                mLoctionTv.setText(poi.city + "·" + poi.name);
            }

            if (editingTopic.imageLocalPaths != null && editingTopic.imageLocalPaths.size() > 0) {
                for (ImageInfo image : editingTopic.imageLocalPaths) {
                    // Each restored picture gets a fresh random key, overwriting any _id it was
                    // saved with, before going into the shared image map that the grid reads.
                    image._id = "" + (new Random().nextInt());
                    CCApplicationDelegate.mImageMap.put(image._id, image);
                    // Example: with count starting at 0 and three saved pictures, count ends at 3
                    // and the "_id" entry is re-added after each one. A ninth picture removes it,
                    // and past nine it is left untouched.
                    CCApplicationDelegate.count ++;
                    // 维护键为 "_id" 的占位项：满 9 张时移除，否则保证存在
                    if (CCApplicationDelegate.count==9) {
                        CCApplicationDelegate.mImageMap.remove("_id");
                    } else if (CCApplicationDelegate.count<=8) {
                        if (CCApplicationDelegate.mImageMap.containsKey("_id")) {
                            CCApplicationDelegate.mImageMap.remove("_id");
                        }
                        CCApplicationDelegate.mImageMap.put("_id", new ImageInfo());
                    }
                }
                // One refresh after all pictures are in the map redraws the grid from the shared
                // state.
                mImageGv.refreshImages();
            }
        }
    }

    /**
     * 更新剩余字数
     */
    private void updateRestCount() {
        // Besides the counter, this keeps content in step with the editor, and buildTopicModel and
        // saveTopic read that value.
        content = mEt.getText().toString();
        long count = mEt.getText().length();
        Timber.d("length: " + count);
        // The limit is 300 characters. Example: 280 characters gives 20. The toast fires only when
        // exactly 0 remain, and the label can show a negative number if the editor allows more.
        long left = 300 - count;
        if (left==0) {
            ToastUtil.showShortToastRes(R.string.max_input_length);
        }
        mRestCountTv.setText(String.valueOf(left));
    }

    /**
     * Text that is only whitespace is rejected. The check stops at the first failure, so only one
     * toast is shown.
     */
    private boolean checkInput() {
        boolean r = false;
        content = mEt.getText().toString();
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.showShortToast("输入不能为空");
        } else if (mImageGv.getImageList().size() < 2) {
            ToastUtil.showShortToast("请添加至少一张图片");
        } else {
            r = true;
        }

        return r;
    }

    /**
     * Request code 8601 is matched in onActivityResult to read the picked place back.
     */
    void toSelectPoi() {
        Intent i = new Intent(this, FreshPOIActivity.class);
        startActivityForResult(i, 8601);
    }

    void submit(View v) {
        if (checkInput()) {
            showProgress(R.string.dialog_loading);
            // The keyboard is hidden before saving, because a successful save finishes the
            // activity.
            CommonUtils.hideSoftKeyboard(FreshReleaseActivity.this);
            saveTopic(mImageGv.getImageList());
        }
    }

    /**
     * Leaves quietly when there is nothing worth keeping. Otherwise it asks whether to keep a
     * draft, except in edit mode when nothing changed. Each finishing path resets the shared image
     * selection and clears the grid first.
     */
    public void confirmExit() {
        content = mEt.getText().toString();
        // With empty text or no picture, everything is discarded without asking.
        if (mImageGv.getImageList().size() < 2 || TextUtils.isEmpty(content)) {
            ImagesHelper.getInstance().reset();
            mImageGv.clearImages();
            finish();
        } else {
            // The JSON snapshot has to be taken before buildTopicModel, because in edit mode that
            // call mutates editingTopic in place. A later snapshot would always equal the rebuilt
            // model.
            String jsonStr = null;
            if (isEditing && editingTopic != null) {
                jsonStr = editingTopic.toJson();
            }
            final PublishTopicModel model = buildTopicModel(mImageGv.getImageList());
            // Identical JSON means no edit was made, so the screen closes without a dialog.
            if (isEditing && jsonStr != null && model != null && jsonStr.equals(model.toJson())) {
                ImagesHelper.getInstance().reset();
                mImageGv.clearImages();
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The positive button discards. In edit mode the in-memory changes to the model
                // are simply not saved.
                builder.setPositiveButton(isEditing ? "取消" : "不保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ImagesHelper.getInstance().reset();
                        mImageGv.clearImages();
                        FreshReleaseActivity.this.finish();
                    }
                });
                builder.setNegativeButton(isEditing ? "确定" : "保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the built model: a new draft row in new mode, or an overwrite of
                        // the edited model in edit mode.
                        PublishTopicDB.saveOrUpdate(model);
                        ImagesHelper.getInstance().reset();
                        mImageGv.clearImages();
                        FreshReleaseActivity.this.finish();
                    }
                });
                builder.setMessage(isEditing ? "发现草稿已存在, 是否覆盖?" : "是否保存草稿?");
                builder.create().show();
            }
        }
    }

    /**
     * Called by keyboardWatcher. The height is stored alongside the showing flag, and both are
     * reset on close.
     */
    @Override
    public void onKeyboardShowing(int height) {
        keyboardShowing = true;
        keyboardHeight = height;
        Timber.d("onKeyboardShowing: " + height);
    }

    @Override
    public void onKeyboardClosed() {
        keyboardShowing = false;
        keyboardHeight = 0;
        Timber.d("onKeyboardClosed");

    }

    /**
     * Only delegates to the superclass. Touch handling is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false to BaseActivity's transparency hook. onCreate sets up the status bar tint
     * itself.
     */
    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the current place untouched. Only request 8601 is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8601:
                    poi = (PoiModel) data.getSerializableExtra("serializable_data");
                    if (poi != null) {
                        Timber.d(poi.toJson());
                        // noLoc means the user chose not to show a place. poi is cleared and, in
                        // edit mode, the stored place is blanked, so a later save drops the old
                        // address.
                        if (!poi.noLoc) {
                            mLoctionTv.setText(poi.city + "·" + poi.name);
                        } else {
                            mLoctionTv.setText(R.string.show_location); //显示位置
                            poi = null;
                            if (editingTopic != null) {
                                editingTopic.address = null;
                                editingTopic.addressCity = null;
                                editingTopic.addressName = null;
                                editingTopic.lat = null;
                                editingTopic.lon = null;
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * The tint is applied before super.onCreate. inject must come before initViews, which reads
     * the view fields. The final refresh draws whatever selection the shared image state already
     * holds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentStatusBar(FreshReleaseActivity.this);
        SystemBarTintManager tintManager = new SystemBarTintManager(FreshReleaseActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.titlebar_bg_white));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_release);
        ButterKnife.inject(this);
        // Registration enables onEventMainThread. It is balanced by unregister in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        mImageGv.refreshImages();
    }

    @Override
    protected void onDestroy() {
        if (keyboardWatcher != null) {
            keyboardWatcher.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Redraws the grid when a picture selection completes elsewhere. Events without
     * selectCompleted are ignored.
     */
    public void onEventMainThread(ImageSelectEvent event) {
        if (event != null && event.selectCompleted) mImageGv.refreshImages();
    }

    /**
     * Only replaces the stored intent and logs. Mode, ids and editor contents keep the values set
     * by initViews.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Timber.d("type:" + releaseType.name() + " id:" + releaseId);
        Timber.d("onNewIntent >> type:" + getIntent().getSerializableExtra("type") + " id:" + getIntent().getStringExtra("id"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gives the editor focus and asks for the keyboard after a delay, but skips this while the
        // watcher reports the keyboard already showing.
        if (!keyboardShowing) {
            mEt.setFocusable(true);
            mEt.setFocusableInTouchMode(true);
            mEt.requestFocus();
            CommonUtils.showSoftInputDelayed(FreshReleaseActivity.this);
        }
    }
}
