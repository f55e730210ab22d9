/*
 * Binds the five notification CheckBoxes of MessageControl from the inflated layout and clears
 * them again. inject looks each view up by resource id through the Finder, which requires the view
 * to exist and casts it, then stores it in the matching package-visible field of the target; reset
 * nulls the same five fields so the target stops holding the views.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class MessageControl$$ViewInjector<T extends MessageControl> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the binding in the error that ButterKnife raises when this id is
    // missing from the layout.
    view = finder.castView((View) finder.findRequiredView(source, R.id.switch_app_msg, "field 'appMsgSwitch'"), R.id.switch_app_msg, "field 'appMsgSwitch'");
    target.appMsgSwitch = (CheckBox)view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.switch_bill_msg, "field 'billMsgSwitch'"), R.id.switch_bill_msg, "field 'billMsgSwitch'");
    target.billMsgSwitch = (CheckBox)view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.switch_park_msg, "field 'parkMsgSwitch'"), R.id.switch_park_msg, "field 'parkMsgSwitch'");
    target.parkMsgSwitch = (CheckBox)view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.switch_im_msg, "field 'iMMsgSwitch'"), R.id.switch_im_msg, "field 'iMMsgSwitch'");
    target.imMsgSwitch = (CheckBox)view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.switch_park_notice, "field 'parkNotice'"), R.id.switch_park_notice, "field 'parkNotice'");
    target.parkNoticeSwitch = (CheckBox)view;
  }

  @Override
  public void reset(T target) {
    target.appMsgSwitch = null;
    target.billMsgSwitch = null;
    target.parkMsgSwitch = null;
    target.imMsgSwitch = null;
    target.parkNoticeSwitch = null;
  }
}
