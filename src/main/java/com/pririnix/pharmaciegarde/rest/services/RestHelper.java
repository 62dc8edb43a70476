/*
 * Builds an ErrorDto flagged as an error, with the given tag and message.
 */
package com.pririnix.pharmaciegarde.rest.services;

import com.pririnix.pharmaciegarde.rest.beans.ErrorDto;

/**
 * Builds the error beans of failed requests.
 */
public class RestHelper {

    public static ErrorDto createErrorBean(String tag, String message) {
        ErrorDto errorDto = new ErrorDto();
        errorDto.setError(Boolean.TRUE);
        errorDto.setError_msg(message);
        errorDto.setTag(tag);
        return errorDto;
    }
}
