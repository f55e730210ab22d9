/*
 * Report payload of six string fields that builds a submission form and can be written to and read
 * from a Parcel. getForm and both parcel methods list the same six fields in one fixed order.
 */
package com.valvanor.ccplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlario.common.httpapi.FormEncodingBuilder;

/**
 * 举报的内容
 */
public class ReportModel extends BaseModel implements Parcelable {

	/**
	 * 举报的对象, 其 name() 存入 sourceName
	 */
	public enum Type {
		ActivityCommentReport, TopicCommentReport, TopicReport
	}

	public String publishPerson;
	public String sourceId;
	public String publishTime;
	public String sourceName;
	public String additionalContent;
	public String reportTypeId;

	/**
	 * Empty constructor used by CREATOR, which then fills each field from the parcel.
	 */
	public ReportModel() {
	}

	/**
	 * 举报提交的表单, 空值不提交
	 */
	public FormEncodingBuilder getForm() {
		FormEncodingBuilder form = new FormEncodingBuilder();
		// names and values pair by index, so a new field must go into both arrays at the same
		// position.
		String[] names = {"publishPerson", "sourceId", "publishTime", "sourceName", "additionalContent", "reportTypeId"};
		String[] values = {publishPerson, sourceId, publishTime, sourceName, additionalContent, reportTypeId};
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null) {
				form.add(names[i], values[i]);
			}
		}
		return form;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in CREATOR; swapping two lines would swap
		// those fields when read back.
		dest.writeString(publishPerson);
		dest.writeString(sourceId);
		dest.writeString(publishTime);
		dest.writeString(sourceName);
		dest.writeString(additionalContent);
		dest.writeString(reportTypeId);
	}

	public static final Creator<ReportModel> CREATOR = new Creator<ReportModel>() {
		@Override
		public ReportModel createFromParcel(Parcel in) {
			ReportModel model = new ReportModel();
			model.publishPerson = in.readString();
			model.sourceId = in.readString();
			model.publishTime = in.readString();
			model.sourceName = in.readString();
			model.additionalContent = in.readString();
			model.reportTypeId = in.readString();
			return model;
		}

		@Override
		public ReportModel[] newArray(int size) {
			return new ReportModel[size];
		}
	};
}
