/*
 * Runs one RestRequest on an AsyncTask worker thread and reports the outcome to a RestCallBack on
 * the UI thread. onPreExecute calls onStart. doInBackground sends the request through HttpHelper
 * and, unless the response is flagged as an error, parses its JSON into the response's list or
 * single object. onPostExecute then calls onFailed or onSuccess. The RestResponse given to the
 * constructor is the object that gets filled and handed back, and setRestCallBack must be called
 * before execute.
 */
package com.pririnix.pharmaciegarde.rest;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.pririnix.pharmaciegarde.rest.beans.RestRequest;
import com.pririnix.pharmaciegarde.rest.beans.RestResponse;
import com.pririnix.pharmaciegarde.rest.exceptions.RestException;
import com.pririnix.pharmaciegarde.rest.services.HttpHelper;
import com.pririnix.pharmaciegarde.rest.services.RestHelper;

public class RestCreator extends AsyncTask<RestRequest, Void, RestResponse> {

    Activity activity;
    RestResponse response;
    RestRequest request;

    private RestCallBack restCallBack;
    Gson gson;

    public RestCreator(RestRequest request, RestResponse response, Activity activity){
        super();
        this.activity = activity;
        this.response = response;
        this.request = request;
        // Pretty printing affects only output; this instance is used only for parsing.
        this.gson = new GsonBuilder().setPrettyPrinting().create();
    }

    @Override
    protected RestResponse doInBackground(RestRequest... params) {

        // Uses the request passed to execute, not the one given to the constructor, which this
        // local hides.
        RestRequest request = params[0];
        try {
            response = HttpHelper.sendTmfRequest(request, response);

            if (response.getError() != Boolean.TRUE) {
                // getList is true when the response was built with an array class, which selects
                // returnList over returnObject.
                if (response.getList()) {
                    response.setReturnList(RestResponse.getList(response.getClazzTab(), response.getReturnJson()));
                } else {
                    response.setReturnObject(gson.fromJson(response.getReturnJson(), response.getClazz()));
                }
            }
        } catch(RestException exRest) {
            // The code prefixes the message, e.g. code 404 with message "Not Found" gives "404:
            // Not Found".
            response.setError(RestHelper.createErrorBean(request.getTagOperationRequest(), exRest.getCode() +": "+ exRest.getMessage()), exRest.getCode());
        } catch(JsonParseException exParse) {
            // A body that does not parse as the expected class is an error response too, with
            // the HTTP status it came with.
            response.setError(RestHelper.createErrorBean(request.getTagOperationRequest(), exParse.getMessage()), response.getStatutHttp());
        }
        return response;
    }

    @Override
    protected void onPostExecute(RestResponse response) {
        super.onPostExecute(response);
        // An error flag without an ErrorDto still goes to onSuccess; onFailed needs both.
        if(response.getError() == Boolean.TRUE && response.getErrorDto() != null) {
            restCallBack.onFailed(response);
        } else {
            restCallBack.onSuccess(response);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);

    }

    public RestCallBack getRestCallBack() {
        return restCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        restCallBack.onStart();
    }

    public void setRestCallBack(RestCallBack restCallBack) {
        this.restCallBack = restCallBack;
    }

    /**
     * Implemented by the caller; AsyncTask calls all three methods on the UI thread.
     */
    public interface RestCallBack {
        public void onSuccess(RestResponse response);
        public void onFailed(RestResponse response);
        public void onStart();
    }
}
