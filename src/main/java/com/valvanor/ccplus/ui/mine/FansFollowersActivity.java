/*
 * Lists followed users or fans in one fragment. start packs a user id and an isFollow flag into
 * the intent. onCreate reads them back to pick a title and build FansFragment. finish always
 * reports RESULT_OK so the caller can refresh.
 */
package com.valvanor.ccplus.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.fragment.FansFragment;
import com.valvanor.ccplus.widget.TitleBar;

public class FansFollowersActivity extends BaseActivity {

    TitleBar titleBar;


    /**
     * An empty or null userId makes onCreate show the "my" titles. Any other id makes it show the
     * "TA" titles.
     */
    public static void start(Activity activity, String userId, boolean isFollow, int requestCode) {
        Intent intent = new Intent(activity, FansFollowersActivity.class);
        intent.putExtra("serializable_data", isFollow);
        intent.putExtra("serializable_key", userId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Every close path that ends in finish(), including the back key, reports RESULT_OK.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_fragment);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        String userId = intent.getStringExtra("serializable_key");
        boolean isFollow = intent.getBooleanExtra("serializable_data", false);
        // There are four titles: an empty id with isFollow gives "我的关注"; a set id without isFollow
        // gives "TA的粉丝".
        if (TextUtils.isEmpty(userId)) {
            titleBar.setTitle(isFollow ? "我的关注" : ("我的粉丝"));
        } else {
            titleBar.setTitle(isFollow ? "TA的关注" : ("TA的粉丝"));
        }

        // The same flag and id are passed on, so the fragment and the title describe the same
        // list.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, FansFragment.newInstance(isFollow, userId))
                .commitAllowingStateLoss();
    }
}
