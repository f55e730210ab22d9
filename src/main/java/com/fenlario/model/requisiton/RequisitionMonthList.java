/*
 * Holds the approval lists split four ways: awaiting my review, created by me, copied to me, and
 * already reviewed by me. Each is a Group of RequisitionMaster read through getters only, and any
 * group that is never set stays null.
 */
package com.fenlario.model.requisiton;

import com.fenlario.common.entity.Group;

/**
 * 审批列表，按类型分别返回
 */
public class RequisitionMonthList {

	/** 待审 */
	private Group<RequisitionMaster> myAuditlist;
	/** 我申请 */
	private Group<RequisitionMaster> myCreatelist;
	/** 抄送我 */
	private Group<RequisitionMaster> myCopylist;
	/** 我已审 */
	private Group<RequisitionMaster> myHasAuditlist;

	public Group<RequisitionMaster> getMyAuditlist() {
		return myAuditlist;
	}

	public Group<RequisitionMaster> getMyCreatelist() {
		return myCreatelist;
	}

	public Group<RequisitionMaster> getMyCopylist() {
		return myCopylist;
	}

	public Group<RequisitionMaster> getMyHasAuditlist() {
		return myHasAuditlist;
	}
}
