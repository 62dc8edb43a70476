/*
 * Holds an error reply parsed by Gson, which fills fields by name, so the JSON keys are error,
 * error_msg and tag; RestResponse stores one when a list call gets an object back.
 */
package com.pririnix.pharmaciegarde.rest.beans;

public class ErrorDto {
    private Boolean error;
    private String error_msg;
    private String tag;

    public Boolean getError() {
        return error;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getTag() {
        return tag;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
