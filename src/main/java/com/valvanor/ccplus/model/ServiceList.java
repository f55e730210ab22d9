/*
 * Service response with a result flag, a standard list and custom services.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class ServiceList extends BaseModel {

	public boolean result;
	public List<ServiceItem> list;
	public List<ServiceItem> customService;

}
