/*
 * Describes one REST call for HttpHelper: URL, type, query parameters, optional body, Basic
 * credentials, whether a list is expected and a timeout value. get and post fill the target fields
 * in one call. setBasicAuth turns on the secured flag together with the credentials, and every
 * field is also public and can be set directly.
 */
package com.pririnix.pharmaciegarde.rest.beans;

import java.util.HashMap;
import java.util.Map;

public class RestRequest {
	public String bodyRequest;
	public String password;
	public String tagOperationRequest;
	public String typeRequest;
	public String url;
	public String username;
	public Boolean isReturnList = false;
	public int timout = 200000;

	/**
	 * Replaces requestParams with the caller's map, so the default empty HashMap is dropped and a
	 * null argument leaves no map at all; bodyRequest keeps its previous value.
	 */
	public void get(String url, String typeRequest, Map<String, String> requestParams) {
		this.url = url;
		this.typeRequest = typeRequest;
		this.requestParams = requestParams;
	}

	public String getBodyRequest() {
		return bodyRequest;
	}

	public String getPassword() {
		return password;
	}

	public Map<String, String> getRequestParams() {
		return requestParams;
	}

	public Boolean getReturnList() {
		return isReturnList;
	}

	public Boolean getSecured() {
		return isSecured;
	}

	public String getTagOperationRequest() {
		return tagOperationRequest;
	}

	public int getTimout() {
		return timout;
	}

	public String getTypeRequest() {
		return typeRequest;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}
	//authentification
	public Boolean isSecured = false;

	/**
	 * Starts empty so getRequestParams returns a map even when neither get nor post is called.
	 */
	public Map<String, String> requestParams = new HashMap<String, String>();

	/**
	 * Like get, but also sets the body; credentials and flags are left as they were.
	 */
	public void post(String url, String typeRequest, Map<String, String> requestParams, String body) {
		this.url = url;
		this.typeRequest = typeRequest;
		this.requestParams = requestParams;
		this.bodyRequest = body;
	}

	/**
	 * Turns isSecured on and stores both credentials in one step; setUsername and setPassword
	 * alone leave the flag as it was.
	 */
	public void setBasicAuth(String username, String password) {
		this.isSecured = Boolean.TRUE;
		this.username = username;
		this.password= password;
	}

	public void setBodyRequest(String bodyRequest) {
		this.bodyRequest = bodyRequest;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRequestParams(Map<String, String> requestParams) {
		this.requestParams = requestParams;
	}

	public void setReturnList(Boolean returnList) {
		this.isReturnList = returnList;
	}

	public void setSecured(Boolean secured) {
		this.isSecured = secured;
	}

	public void setTagOperationRequest(String tagOperationRequest) {
		this.tagOperationRequest = tagOperationRequest;
	}

	public void setTimout(int timout) {
		this.timout = timout;
	}

	public void setTypeRequest(String typeRequest) {
		this.typeRequest = typeRequest;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public RestRequest() {
		super();
		this.isSecured = Boolean.FALSE;
	}	
}
