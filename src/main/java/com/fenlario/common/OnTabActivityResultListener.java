/*
 * One-method callback whose arguments match Activity.onActivityResult's, in the same order.
 */
package com.fenlario.common;

import android.content.Intent;

/**
 * 由宿主Activity把onActivityResult分发给各个Tab
 */
public interface OnTabActivityResultListener {

    void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
