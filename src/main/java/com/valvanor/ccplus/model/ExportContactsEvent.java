/*
 * Event carrying the Android Context and the address-book Member whose contacts are to be
 * exported; the no-argument constructor leaves both null.
 */
package com.valvanor.ccplus.model;

import android.content.Context;

import com.fenlario.model.address.Member;

public class ExportContactsEvent extends BaseEvent{
    public Context context;
    public Member member;

    public ExportContactsEvent() {
    }

    public ExportContactsEvent(final Context context,final Member member) {
        this.context = context;
        this.member = member;
    }
}
