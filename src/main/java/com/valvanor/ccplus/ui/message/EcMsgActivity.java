package com.valvanor.ccplus.ui.message;

import com.fenlario.activity.message.MessageActivity;

/**
 * The company (EC) message centre (to-do, mentions and to-read) under the name the app's message
 * list opens; the screen itself is MessageActivity.
 */
public class EcMsgActivity extends MessageActivity {
}
