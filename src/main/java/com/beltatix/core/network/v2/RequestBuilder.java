/*
 * Collects a URL, parameters, headers and an optional JSON body, then turns them into an Apache
 * GET or POST request. createGet appends the parameters as a query string. createPost sends either
 * the JSON entity or the parameters as a URL-encoded form. Both add every stored header. Build
 * failures are printed and reported as a null return, and the lists are never cleared, so later
 * calls repeat earlier parameters.
 */
package com.beltatix.core.network.v2;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/*
 * TODO: write a toString function to dump the request in the debug output
 */

public class RequestBuilder {

	private String url;
	private List<NameValuePair> requestParams;
	private List<NameValuePair> requestHeaderParams;
	/**
	 * When set, createPost sends it and ignores requestParams.
	 */
	private HttpEntity requestEntity;

	public RequestBuilder(String url) {

		this.url = url;
		this.requestParams = new ArrayList<NameValuePair>();
		this.requestHeaderParams = new ArrayList<NameValuePair>();

	}

	private void addHeaders(HttpUriRequest request) {

		int paramsSize = requestHeaderParams.size();

		for (int i = 0; i < paramsSize; i++) {

			request.addHeader(requestHeaderParams.get(i).getName(), 
					          requestHeaderParams.get(i).getValue());

		}

	}

	public RequestBuilder addRequestHeader(String name, String value) {

		requestHeaderParams.add(new BasicNameValuePair(name, value));
		return this;

	}

	public RequestBuilder addRequestParam(String name, String value) {

		requestParams.add(new BasicNameValuePair(name, value));
		return this;

	}

	public HttpGet createGet() {

		HttpGet get = new HttpGet();
		StringBuilder params = new StringBuilder("?");

		try {

			int paramsSize = requestParams.size();

			for (int i = 0; i < paramsSize; i++) {

				// Names are appended raw and only values are URL-encoded; a="x y" and b="1" build
				// "?a=x+y&b=1&" before the trim.
				params.append(requestParams.get(i).getName());
				params.append("=");
				params.append(URLEncoder.encode(requestParams.get(i).getValue(), "utf-8"));
				params.append("&");

			}

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
			return null;

		}

		// drop the trailing "&", or the lone "?" when there are no params
		params.deleteCharAt(params.length() - 1);

		try {

			// Concatenated directly, so a url that already has a query gains a second "?".
			get.setURI(new URI(url + params));

		} catch (URISyntaxException e) {

			e.printStackTrace();
			return null;

		}

		addHeaders(get);
		return get;

	}

	public HttpPost createPost() {

		HttpPost post;

		try {

			// HttpPost rejects a malformed URL with IllegalArgumentException, turned here into a
			// null return.
			post = new HttpPost(url);

		} catch(IllegalArgumentException e) {

			e.printStackTrace();
			return null;

		}

		try {

			if(requestEntity != null) {
				post.setEntity(requestEntity);
			} else {
				post.setEntity(new UrlEncodedFormEntity(requestParams));
			}

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
			return null;

		} 

		addHeaders(post);
		return post;

	}

	public RequestBuilder setJSONEntity(String jsonData) {

		StringEntity entity = null;

		try {

			entity = new StringEntity(jsonData, "utf-8");

		} catch (UnsupportedCharsetException e) {

			e.printStackTrace();

		}

		// Marks the body as JSON; it replaces any earlier entity.
		entity.setContentType("application/json");
		requestEntity = entity;
		return this;

	}

}
