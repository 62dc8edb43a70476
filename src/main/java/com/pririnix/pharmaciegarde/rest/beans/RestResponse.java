/*
 * Carries the expected result type of a REST call and, once the call returns, its raw JSON, HTTP
 * status, error state and parsed result. Passing an array class to the constructor marks the
 * response as a list. setReturnJsonAndError uses that mark to spot an object-shaped error reply,
 * and RestCreator uses it to choose between getList and parsing into clazz. Error state is held in
 * two places, the isError flag and the ErrorDto, and the setError overloads set them separately or
 * together.
 */
package com.pririnix.pharmaciegarde.rest.beans;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.List;

public class RestResponse<T> {
	private Class<T> clazz;
	private Class<T[]> clazzTab;
	private ErrorDto error;
	private Boolean isList = false;
	private Boolean isError = Boolean.FALSE;
	private String returnJson;
	private List<T> returnList;
	private T returnObject;
	private int statutHttp;
	Gson gson = new GsonBuilder().create();

	/**
	 * Pass null for clazzTab to expect a single object; (Pharmacie.class, Pharmacie[].class) makes
	 * isList true.
	 */
	public RestResponse(Class<T> clazz, Class<T[]> clazzTab) {
		super();
		this.clazz = clazz;
		this.clazzTab = clazzTab;
		if(this.clazzTab != null) {
			this.isList = true;
		}
		this.isError = Boolean.FALSE;
	}

	/**
	 * Parses a JSON array as clazzTab and wraps it with Arrays.asList, so the list has a fixed
	 * size and is backed by the parsed array.
	 */
	public static final <T> List<T> getList(Class<T[]> clazzTab, String returnJSON) {
		Gson gson = new Gson();
		T[] list = gson.fromJson(returnJSON, clazzTab);
		return Arrays.asList(list);
	}

	public Class<T> getClazz() {
		return clazz;
	}

	public Class<T[]> getClazzTab() {
		return clazzTab;
	}

	public Boolean getError() {
		return isError;
	}

	public ErrorDto getErrorDto() {
		return error;
	}

	public Boolean getList() {
		return isList;
	}

	public String getReturnJson() {
		return returnJson;
	}

	public List<T> getReturnList() {
		return returnList;
	}

	public T getReturnObject() {
		return returnObject;
	}

	public int getStatutHttp() {
		return statutHttp;
	}

	public void setClazz(Class<T> clazz) {
		this.clazz = clazz;
	}

	public void setClazzTab(Class<T[]> clazzTab) {
		this.clazzTab = clazzTab;
	}

	public void setError(ErrorDto error) {
		this.error = error;
	}

	/**
	 * Sets only the flag, while the ErrorDto overload sets only the object; onPostExecute needs
	 * both to call onFailed.
	 */
	public void setError(Boolean error) {
		this.isError = error;
	}

	public void setList(Boolean list) {
		this.isList = list;
	}

	public void setReturnJson(String returnJson) {
		this.returnJson = returnJson;
	}

	public void setReturnList(List<T> returnList) {
		this.returnList = returnList;
	}

	public void setReturnObject(T returnObject) {
		this.returnObject = returnObject;
	}

	public void setStatutHttp(int statutHttp) {
		this.statutHttp = statutHttp;
	}

	/**
	 * Sets the flag, the ErrorDto and the status together, as RestCreator.onPostExecute expects.
	 */
	public void setError(ErrorDto error, int statutHttp) {
		this.isError = Boolean.TRUE;
		this.error = error;
		this.statutHttp = statutHttp;
	}

	/**
	 * Expects a non-null json, since it is trimmed. In list mode, a body starting with "{" is read
	 * as an ErrorDto and marks the response as an error, whatever its error field says. An array
	 * body, or any body in single-object mode, only sets returnJson.
	 */
	public void setReturnJsonAndError(String json) {
		this.returnJson = json;
		if(this.isList && json.trim().startsWith("{")){
			ErrorDto errorDto = gson.fromJson(json, ErrorDto.class);
			if(errorDto != null && (errorDto instanceof ErrorDto)){
				this.isError = Boolean.TRUE;
				this.error = errorDto;
			}
		}
	}
}
