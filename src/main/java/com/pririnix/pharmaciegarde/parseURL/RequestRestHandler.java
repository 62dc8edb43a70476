/*
 * Performs blocking HTTP GETs against the endpoints held in AppConfig and returns each response
 * body as one string. The public query methods only build a URL: position queries append latitude
 * and longitude, city queries append the URL-encoded city, and each then appends page and size
 * before delegating to getJsonFromUrl. That method opens the connection and adds a Basic
 * Authorization header when both username and password are non-blank. It then reads the whole body
 * and passes it through escapeChars, keeping no state between calls.
 */
package com.pririnix.pharmaciegarde.parseURL;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;
import com.pririnix.pharmaciegarde.utils.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.StringUtils;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class RequestRestHandler {

    /**
     * Replaces each listed hex character reference with the character written beside it and leaves
     * all other text unchanged, e.g. "&#xef;" becomes a plain "i". The first two patterns span
     * several references and are matched only as whole sequences. Every response body, JSON
     * included, goes through this before parsing.
     */
    public static String escapeChars(String maptext){
        maptext = maptext.replace("&#xe2;&#x80;&#x99;", "'");
        maptext = maptext.replace("&#xc3;&#xa9;", "\u00e9");
        maptext = maptext.replace("&#xf4;", "\u00f4");
        maptext = maptext.replace("&#xe8;", "\u00e8");
        maptext = maptext.replace("&#xe9;", "\u00e9");
        maptext = maptext.replace("&#xb0;", "\u00b0");
        maptext = maptext.replace("&#xef;", "i");

        return maptext;
    }

    /**
     * Queries the availability URL with a fixed username and password, so a Basic header is sent;
     * getJSONContentDispoServer below hits the same URL without one.
     */
    public static String getDispoServer() throws IOException{
        return getJsonFromUrl(AppConfig.URL_DISPO_SERVER, "contact@example.com", "YOUR_PASSWORD");
    }

    public static String getJSONContentDispoServer() throws IOException{
        // Null credentials count as blank for StringUtils.isNotBlank, so getJsonFromUrl adds no
        // Authorization header.
        return getJsonFromUrl(AppConfig.URL_DISPO_SERVER, null, null);
    }

    /**
     * Builds the position query. For example, latitude 48.85, longitude 2.35, page 0 and size 20
     * give "?latlng=48.85,2.35&page=0&size=20" after the AppConfig base URL. The coordinates go
     * through Double.toString unencoded, so very small values can appear in exponent form such as
     * 1.0E-4.
     */
    public static String getJsonContentPharmaciesByPosition(
            LatLng latLng, int page, int size, String username, String pwd)
            throws IOException {

        StringBuffer strPosition =
                new StringBuffer(AppConfig.URL_SEARCH_PHARMACIE_BY_POSITION)
                        .append("?")
                        .append("latlng=")
                        .append(latLng.latitude)
                        .append(",")
                        .append(latLng.longitude)
                        .append("&")
                        .append("page=")
                        .append(page)
                        .append("&")
                        .append("size=")
                        .append(size);
        return getJsonFromUrl(strPosition.toString(), username, pwd);
    }

    public static String getJsonContentPharmaciesByVille(
            String strVille, int page, int size, String username, String pwd)
            throws IOException {

        // The city name is URL-encoded, so spaces, accents or an ampersand stay in its value.
        StringBuffer strVilleBuffer =
                new StringBuffer(AppConfig.URL_SEARCH_PHARMACIE_BY_VILLE)
                        .append("?")
                        .append("ville=")
                        .append(URLEncoder.encode(strVille, "UTF-8"))
                        .append("&")
                        .append("page=")
                        .append(page)
                        .append("&")
                        .append("size=")
                        .append(size);
        return getJsonFromUrl(strVilleBuffer.toString(), username, pwd);
    }

    /**
     * Same URL shape as getJsonContentPharmaciesByPosition; only the AppConfig base URL differs.
     */
    public static String getJsonContentPharmaciesGardeByPosition(
            LatLng latLng, int page, int size, String username, String pwd)
            throws IOException {

        StringBuffer strPosition =
                new StringBuffer(AppConfig.URL_SEARCH_PHARMACIE_GARDE_BY_POSITION)
                        .append("?")
                        .append("latlng=")
                        .append(latLng.latitude)
                        .append(",")
                        .append(latLng.longitude)
                        .append("&")
                        .append("page=")
                        .append(page)
                        .append("&")
                        .append("size=")
                        .append(size);
        return getJsonFromUrl(strPosition.toString(), username, pwd);
    }

    public static String getJsonContentPharmaciesGardeByVille(
            String strVille, int page, int size, String username, String pwd)
            throws IOException {

        // URLEncoder turns spaces into plus signs, so "Saint Denis" is sent as "Saint+Denis".
        StringBuffer strVilleBuffer =
                new StringBuffer(AppConfig.URL_SEARCH_PHARMACIE_GARDE_BY_VILLE)
                        .append("?")
                        .append("ville=")
                        .append(URLEncoder.encode(strVille, "UTF-8"))
                        .append("&")
                        .append("page=")
                        .append(page)
                        .append("&")
                        .append("size=")
                        .append(size);
        return getJsonFromUrl(strVilleBuffer.toString(), username, pwd);
    }

    /**
     * The url must be absolute and well formed, otherwise URI.create throws
     * IllegalArgumentException or toURL fails. Returns null if an exception occurs while reading
     * lines. An exception from getInputStream itself, such as an HTTP error status, propagates as
     * IOException.
     */
    private static String getJsonFromUrl(String url, String username, String pwd) throws IOException {

        if(android.os.Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD){
            // Relaxes the calling thread's StrictMode policy so this network read is not stopped
            // when it runs on the main thread. The change stays in force on that thread after the
            // call returns, and nothing is changed on Gingerbread and below.
            StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();

            StrictMode.setThreadPolicy(policy);
        }

        URI uri = URI.create(url);
        URL url2 = uri.toURL();
        URLConnection connection = url2.openConnection();
        connection.setDoInput(true);
        connection.setUseCaches(true);
        // The credentials become "username:password", encoded as UTF-8 and then Base64; NO_WRAP
        // keeps the header value on one line with no trailing newline.
        if(StringUtils.isNotBlank(username) && StringUtils.isNotBlank(pwd)){
            String basicToken = username + ":" + pwd;
            String baseToken = Base64.encodeToString(basicToken.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

            connection.setRequestProperty("Authorization", "Basic " + baseToken);
        }
        StringBuffer strBuffer = new StringBuffer();
        BufferedReader reader = null;
        InputStream in = connection.getInputStream();
        try {
            // InputStreamReader uses the platform default charset here, which is UTF-8 on Android.
            reader = new BufferedReader(new InputStreamReader(in));
            String read = null;
            // readLine drops line terminators, so a multi-line body is joined into one line; JSON
            // allows raw line breaks only between tokens, so parsing is unaffected.
            while ((read = reader.readLine()) != null) {
                strBuffer.append(read);
            }
            reader.close();
        } catch (Exception ex) {
            return null;
        } finally {
            // The stream is closed whether or not reading succeeds, including on the early null
            // return.
            in.close();
        }

        return escapeChars(strBuffer.toString());
    }
}
