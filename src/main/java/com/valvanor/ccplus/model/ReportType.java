/*
 * Response listing report categories, each an id and a type name.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 举报类型列表
 */
public class ReportType extends BaseResult {
	public List<TypeEntity> list;

	public static class TypeEntity {
		public String id;
		public String typeName;
	}
}
