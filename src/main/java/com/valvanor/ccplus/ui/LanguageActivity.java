/*
 * Lets the user pick the app language from three single-choice rows and saves the choice when the
 * title bar's right button is tapped. onCreate checks the row for the currently saved code. The
 * save handler maps the checked row back to a code and stores it through PrefUtil. It broadcasts a
 * change only if the code differs, then finishes.
 */
package com.valvanor.ccplus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import java.util.Locale;

public class LanguageActivity extends BaseActivity {

    TitleBar titleBar;

    ListView listView;

    ArrayAdapter adapter;

    String[] languageCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ButterKnife.inject(this);
        // Indexed like the rows built below: row 0 (auto) stores an empty code, row 1 the Chinese
        // language code and row 2 the English one, so the checked position picks the code to save.
        languageCodes = new String[]{"", Locale.CHINESE.getLanguage(), Locale.ENGLISH.getLanguage()};
        titleBar.getRightTv().setText(R.string.button_save);
        String languageCode = PrefUtil.getLanguageCode();
        String[] data = {getString(R.string.auto), "简体中文", "English"};
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, data);
        listView.setAdapter(adapter);

        // A saved code other than these three leaves no row checked, so Save does nothing until
        // the user picks a row.
        if (TextUtils.isEmpty(languageCode)) {
            listView.setItemChecked(0, true);
        } else if (Locale.CHINESE.getLanguage().equals(languageCode)) {
            listView.setItemChecked(1, true);
        } else if (Locale.ENGLISH.getLanguage().equals(languageCode)) {
            listView.setItemChecked(2, true);
        }
        titleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                int checkedItemPosition = listView.getCheckedItemPosition();
                // getCheckedItemPosition gives -1 when no row is checked; the activity then stays
                // open.
                if (-1 != checkedItemPosition) {
                    String preCode = PrefUtil.getLanguageCode();
                    String langCode = languageCodes[checkedItemPosition];

                    // Saves and broadcasts CHANGE_LANGUAGE_ACTION only when the choice differs
                    // from the stored code; picking the current language just closes the screen.
                    if (!langCode.equals(preCode)) {
                        PrefUtil.saveLanguageCode(langCode);
                        Intent intent = new Intent(CHANGE_LANGUAGE_ACTION);
                        sendBroadcast(intent);
                    }
                    finish();
                }
            }
        });
    }
}
