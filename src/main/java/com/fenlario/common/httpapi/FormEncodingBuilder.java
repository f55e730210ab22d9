/*
 * Thin wrapper over OkHttp's FormEncodingBuilder: add forwards each name and value and returns
 * this for chaining, and build returns OkHttp's RequestBody.
 */
package com.fenlario.common.httpapi;

import com.squareup.okhttp.RequestBody;

/**
 * 表单参数，build 出 application/x-www-form-urlencoded 的请求体
 */
public class FormEncodingBuilder {

	private final com.squareup.okhttp.FormEncodingBuilder builder = new com.squareup.okhttp.FormEncodingBuilder();

	public FormEncodingBuilder add(String name, String value) {
		builder.add(name, value);
		return this;
	}

	public RequestBody build() {
		return builder.build();
	}
}
