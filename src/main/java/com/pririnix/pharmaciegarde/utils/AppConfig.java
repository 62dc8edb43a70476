/*
 * Holds the server's endpoint URLs as constants. Every endpoint is URL_BASE plus a path, so
 * changing the base moves all of them together.
 */
package com.pririnix.pharmaciegarde.utils;

/**
 * The server's URLs, all on one base on this machine.
 */
public class AppConfig {
    /**
     * Ends in '/', so each path below is appended without a separator.
     */
    public static final String URL_BASE = "http://localhost:8089/pharmaciegarde/";

    public static final String URL_DISPO_SERVER = URL_BASE + "dispo";
    public static final String URL_UTILS_CONFIG = URL_BASE + "config";
    public static final String URL_SEARCH_PHARMACIE_BY_POSITION = URL_BASE + "pharmacies/position";
    public static final String URL_SEARCH_PHARMACIE_BY_VILLE = URL_BASE + "pharmacies/ville";
    public static final String URL_SEARCH_PHARMACIE_GARDE_BY_POSITION = URL_BASE + "pharmacies/garde/position";
    public static final String URL_SEARCH_PHARMACIE_GARDE_BY_VILLE = URL_BASE + "pharmacies/garde/ville";
    public static final String URL_CONNECT_USER = URL_BASE + "user/connect";
    public static final String URL_CONFIRME_USER = URL_BASE + "user/confirme";
    public static final String URL_REGISTER_USER = URL_BASE + "user/register";
    public static final String URL_LOGIN_FB_AND_REGISTER_USER = URL_BASE + "user/facebook";
    public static final String URL_RENIT_PASSWORD_USER = URL_BASE + "user/renit";
    /**
     * GMapV2Direction.getDocument appends its origin, destination and mode query to this URL and
     * parses the answer as XML.
     */
    public static final String URL_DIRECTIONS = URL_BASE + "directions/xml";
}
