package com.pririnix.pharmaciegarde.activitys;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.pririnix.pharmaciegarde.utils.AppConfig;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a route from the directions service (XML). In the document each step has its
 * start_location, polyline, end_location, duration and distance; the leg's duration and
 * distance, the route's totals, come last.
 */
public class GMapV2Direction {

    /**
     * Null when the service cannot be reached or its answer is not XML.
     */
    public Document getDocument(LatLng start, LatLng end, String mode) {
        String url = AppConfig.URL_DIRECTIONS
                + "?origin=" + start.latitude + "," + start.longitude
                + "&destination=" + end.latitude + "," + end.longitude
                + "&sensor=false&units=metric&mode=" + mode;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            Log.e("GMapV2Direction", "directions not read", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The durations and distances below are the leg's, the last ones of the document; null (or
     * NumberFormatException for the values) when there are none.
     */
    public String getDurationText(Document doc) {
        return getLastText(doc, "duration", "text");
    }

    public int getDurationValue(Document doc) {
        return Integer.parseInt(getLastText(doc, "duration", "value"));
    }

    public String getDistanceText(Document doc) {
        return getLastText(doc, "distance", "text");
    }

    public int getDistanceValue(Document doc) {
        return Integer.parseInt(getLastText(doc, "distance", "value"));
    }

    /**
     * The route's points, step after step: start, the decoded polyline, end. Empty for a null
     * document.
     */
    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> listGeopoints = new ArrayList<LatLng>();
        if (doc == null) {
            return listGeopoints;
        }
        NodeList steps = doc.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Node step = steps.item(i);
            listGeopoints.add(getLatLng(getChild(step, "start_location")));
            listGeopoints.addAll(decodePoly(getChild(getChild(step, "polyline"), "points").getTextContent()));
            listGeopoints.add(getLatLng(getChild(step, "end_location")));
        }
        return listGeopoints;
    }

    private String getLastText(Document doc, String tag, String child) {
        if (doc == null) {
            return null;
        }
        NodeList nodes = doc.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return null;
        }
        return getChild(nodes.item(nodes.getLength() - 1), child).getTextContent();
    }

    private Node getChild(Node parent, String name) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (name.equals(children.item(i).getNodeName())) {
                return children.item(i);
            }
        }
        return null;
    }

    private LatLng getLatLng(Node location) {
        double lat = Double.parseDouble(getChild(location, "lat").getTextContent());
        double lng = Double.parseDouble(getChild(location, "lng").getTextContent());
        return new LatLng(lat, lng);
    }

    /**
     * Standard encoded polyline: each coordinate is a delta in 1e-5 degrees, zigzag-encoded in
     * 5-bit chunks offset by 63.
     */
    private ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
