/*
 * Stores the config JSON in the app's private file config.json and reads it back as a ConfigDto
 * through Gson. createConfig overwrites the whole file and reports failure as false. readConfig
 * throws when no file exists yet, so createConfig has to run at least once before reading
 * succeeds.
 */
package com.pririnix.pharmaciegarde.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.pririnix.pharmaciegarde.beans.ConfigDto;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Keeps the server's config JSON in a private file of the app.
 */
public class FileMemoryHelper {

    private static final String FILE_CONFIG = "config.json";

    /**
     * Replaces the stored config. Returns false when the file could not be written.
     */
    public boolean createConfig(Context context, String json) {
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE without append replaces any earlier content rather than adding to it.
            out = context.openFileOutput(FILE_CONFIG, Context.MODE_PRIVATE);
            out.write(json.getBytes("UTF-8"));
            // The finally block still runs after this return; a failure while closing is only
            // logged, so the result stays true.
            return true;
        } catch (IOException e) {
            Log.e("FileMemoryHelper", "config not written", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("FileMemoryHelper", "config not closed", e);
                }
            }
        }
    }

    /**
     * Throws IOException when no config was stored.
     */
    public ConfigDto readConfig(Context context) throws IOException {
        StringBuffer json = new StringBuffer();
        // openFileInput throws FileNotFoundException, an IOException, when the file was never
        // written.
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(FILE_CONFIG), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // The line breaks are dropped, which JSON parsing does not need.
                json.append(line);
            }
        } finally {
            reader.close();
        }
        // Gson returns null for an empty file and throws JsonSyntaxException when the text is not
        // valid JSON.
        return new Gson().fromJson(json.toString(), ConfigDto.class);
    }
}
