/*
 * Wraps RequestRestHandler's fetch methods with Gson parsing. One method turns the availability
 * endpoint's reply into an ErrorStatusPharmacie. Four others turn paged pharmacy searches, by map
 * position or by city, into lists of Pharmacie or PharmacieGarde beans. Each method builds its own
 * Gson, gets the raw JSON text with entities already substituted, then parses it. The status
 * method catches any Exception and reports ERRORS_2, while the search methods let IOException from
 * the fetch reach the caller; no state is kept between calls.
 */
package com.pririnix.pharmaciegarde.parseURL;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pririnix.pharmaciegarde.beans.Pharmacie;
import com.pririnix.pharmaciegarde.beans.PharmacieGarde;
import com.pririnix.pharmaciegarde.rest.beans.SuccessDto;
import com.pririnix.pharmaciegarde.errors.ErrorStatusPharmacie;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ParseUrlsEnCasUrgence {

    /**
     * Returns NO_ERRORS only when the availability endpoint answers with non-empty JSON whose
     * isSuccess field is Boolean.TRUE. An empty or null body, a missing or false flag, a parse
     * failure or any thrown Exception all give ERRORS_2. The request is sent without credentials,
     * through getJSONContentDispoServer.
     */
    public static ErrorStatusPharmacie disponServeur() {
        String jsonContent = "";
        // Starts as ERRORS_2 and becomes NO_ERRORS only on a parsed success flag.
        ErrorStatusPharmacie errorStatusPharmacie = ErrorStatusPharmacie.ERRORS_2;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // Can return null when reading the body fails part way, and that case lands in the
            // empty branch below.
            jsonContent = RequestRestHandler.getJSONContentDispoServer();
            SuccessDto success = null;
            if(jsonContent == null
                    || jsonContent.isEmpty()){
                errorStatusPharmacie = ErrorStatusPharmacie.ERRORS_2;
            } else {
                // Gson ignores keys that have no matching field, so a body without isSuccess
                // leaves the flag null and the status stays ERRORS_2.
                success = gson.fromJson(jsonContent, SuccessDto.class);
                if(success != null
                    && success.getIsSuccess() == Boolean.TRUE){
                    errorStatusPharmacie = ErrorStatusPharmacie.NO_ERRORS;
                } else { errorStatusPharmacie = ErrorStatusPharmacie.ERRORS_2;}
            }

        } catch(FileNotFoundException ex) {
            // Caught before IOException, its superclass, so it gets its own log message; the
            // resulting status is ERRORS_2 either way.
            Log.e("Rest dispo", "source de donn" + "ï¿½" + "e est non exploitable");
            errorStatusPharmacie = ErrorStatusPharmacie.ERRORS_2;
        } catch(IOException ex) {
            Log.e("Rest dispo", "erreur lors de la lecture des donn" + "ï¿½" + "e");
            errorStatusPharmacie = ErrorStatusPharmacie.ERRORS_2;
        }catch(Exception ex) {
            // Catches the rest, including Gson's JsonSyntaxException on malformed JSON and
            // URI.create's IllegalArgumentException on a bad URL.
            Log.e("Rest dispo",  "Error recup dispo server ", ex);
            errorStatusPharmacie = ErrorStatusPharmacie.ERRORS_2;
        }

        return errorStatusPharmacie;
    }

    /**
     * Fetches one page of pharmacies around latLng and parses the JSON array into Pharmacie beans.
     * When the body is null or empty, the result is a fixed list of size + 1 null entries instead,
     * e.g. size 20 gives 21 nulls, so callers must accept null elements. Arrays.asList wraps the
     * array, so the list cannot grow or shrink.
     */
    public static List<Pharmacie> searchPharmaciesByPosition(LatLng latLng,
                                                             int page,
                                                             int size,
                                                             String username,
                                                             String pwd)
            throws IOException {

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String jsonContent = "";
        // Used only as the fallback when no content arrives; its slots are never filled.
        Pharmacie[] pharmacies = new Pharmacie[size + 1];

            jsonContent = RequestRestHandler.getJsonContentPharmaciesByPosition(latLng, page, size, username, pwd);


        List<Pharmacie> pharmaciesList = Arrays.asList(
                jsonContent == null || jsonContent.isEmpty()
                    ? pharmacies
                    : gson.fromJson(jsonContent, Pharmacie[].class));

        return pharmaciesList;
    }

    /**
     * Same flow as searchPharmaciesByPosition, but the query is a city name, which
     * RequestRestHandler URL-encodes. The same size + 1 null-filled fallback applies to an empty
     * body.
     */
    public static List<Pharmacie> searchPharmaciesByVille(String ville,
                                                          int page,
                                                          int size,
                                                          String username,
                                                          String pwd)
            throws IOException {

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String jsonContent = "";
        Pharmacie[] pharmacies = new Pharmacie[size + 1];

            jsonContent = RequestRestHandler.getJsonContentPharmaciesByVille(ville, page, size, username, pwd);

        List<Pharmacie> pharmaciesList = Arrays.asList(
                jsonContent == null || jsonContent.isEmpty()
                    ? pharmacies
                    : gson.fromJson(jsonContent, Pharmacie[].class));

        return pharmaciesList;
    }

    /**
     * Same flow again, parsing the position-based reply into PharmacieGarde[].
     */
    public static List<PharmacieGarde> searchPharmaciesGardeByPosition(
            LatLng latLng,
            int page,
            int size,
            String username,
            String pwd)
            throws IOException {

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String jsonContent = "";
        PharmacieGarde[] pharmaciesDeGarde = new PharmacieGarde[size + 1];

            jsonContent = RequestRestHandler.getJsonContentPharmaciesGardeByPosition(latLng, page, size, username, pwd);

        // A body that is valid JSON but not an array makes Gson throw an unchecked
        // JsonSyntaxException, which this method does not catch.
        List<PharmacieGarde> pharmaciesList = Arrays.asList(
                jsonContent == null || jsonContent.isEmpty()
                    ? pharmaciesDeGarde
                    : gson.fromJson(jsonContent, PharmacieGarde[].class));

        return pharmaciesList;
    }

    /**
     * City-based variant that returns PharmacieGarde beans; a null or empty body gives size + 1
     * nulls.
     */
    public static List<PharmacieGarde> searchPharmaciesGardeByVille(String ville,
                                                                    int page,
                                                                    int size,
                                                                    String username,
                                                                    String pwd)
            throws IOException {

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String jsonContent = "";
        PharmacieGarde[] pharmaciesDeGarde = new PharmacieGarde[size + 1];

            jsonContent = RequestRestHandler.getJsonContentPharmaciesGardeByVille(ville, page, size, username, pwd);

        List<PharmacieGarde> pharmaciesList = Arrays.asList(
                jsonContent == null || jsonContent.isEmpty()
                    ? pharmaciesDeGarde
                    : gson.fromJson(jsonContent, PharmacieGarde[].class));

        return pharmaciesList;
    }

}
