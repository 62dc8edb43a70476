/*
 * Runs one blocking HTTP call from a RestRequest and records its outcome in the caller's
 * RestResponse. sendTmfRequest builds the URL with encodeParams, then sets the method, timeouts,
 * an optional Basic auth header and, for a POST, the JSON body. After that it reads the status and
 * body. Every exit, normal or thrown, disconnects the connection in finally. The calling thread
 * waits until an answer arrives or a timeout fires.
 */
package com.pririnix.pharmaciegarde.rest.services;

import android.util.Base64;

import com.pririnix.pharmaciegarde.rest.beans.RestRequest;
import com.pririnix.pharmaciegarde.rest.beans.RestResponse;
import com.pririnix.pharmaciegarde.rest.exceptions.RestException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends the HTTP request a RestRequest describes: the params go in the query string, and a POST
 * sends bodyRequest as its JSON body.
 */
public class HttpHelper {

    /**
     * Sets the HTTP status and the body (setReturnJsonAndError) on the response and returns it.
     * Throws RestException with the HTTP code on a status of 400 or more, with 0 when the
     * connection fails before a status.
     */
    public static RestResponse sendTmfRequest(RestRequest request, RestResponse response) throws RestException {
        // Stays 0 until the server answers, so an IOException thrown while connecting or writing
        // yields a RestException with code 0.
        int code = 0;
        HttpURLConnection connection = null;
        try {
            boolean isPost = "POST".equalsIgnoreCase(request.getTypeRequest());
            String params = encodeParams(request.getRequestParams());
            String url = request.getUrl();
            if (params.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + params;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(isPost ? "POST" : "GET");
            connection.setConnectTimeout(request.getTimout());
            connection.setReadTimeout(request.getTimout());
            connection.setRequestProperty("Accept", "application/json");
            // A null or FALSE flag sends no Authorization header.
            if (request.getSecured() == Boolean.TRUE) {
                String token = request.getUsername() + ":" + request.getPassword();
                // NO_WRAP keeps the encoded credentials on one line, with no trailing newline that
                // would break the header value.
                connection.setRequestProperty("Authorization", "Basic "
                        + Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            // A GET never writes a body, and a POST with a null body is sent without one.
            if (isPost && request.getBodyRequest() != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(request.getBodyRequest().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Asking for the status sends the request and waits for the answer headers, within the
            // read timeout.
            code = connection.getResponseCode();
            response.setStatutHttp(code);
            // The status is recorded on the response before this throw. RestException is not an
            // IOException, so the catch below does not wrap it again.
            if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new RestException(code, connection.getResponseMessage());
            }
            StringBuffer json = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // readLine drops the line breaks, so a multi-line JSON answer is joined into one line;
            // JSON parsing is unaffected.
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            reader.close();
            response.setReturnJsonAndError(json.toString());
            return response;
        } catch (IOException e) {
            throw new RestException(code, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Turns the map into a query string; a null or empty map gives "". Keys and values are UTF-8
     * percent-encoded, with spaces as '+'; for example {ville: "Fès Nord"} gives
     * "ville=F%C3%A8s+Nord". The pairs follow the map's iteration order.
     */
    private static String encodeParams(Map<String, String> params) throws IOException {
        StringBuffer query = new StringBuffer();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append("&");
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        return query.toString();
    }
}
