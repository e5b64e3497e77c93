/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: the body of a POST, either one entity or form fields.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private HttpEntity bodyEntity;
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public HttpEntity getBodyEntity() {
		return bodyEntity;
	}

	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}
}
