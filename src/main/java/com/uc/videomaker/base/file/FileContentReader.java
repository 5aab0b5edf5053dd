/*
 * Reads a text asset as UTF-8, either as a list of lines or as one trimmed string built from them.
 */
package com.uc.videomaker.base.file;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads text files bundled in assets. A missing asset reads as no lines.
 */
public class FileContentReader {

    public static List<String> readLines(Context context, String assetName) {
        List<String> lines = new ArrayList<>();
        // Lines come without their line endings. An IOException partway through returns the lines
        // read up to that point.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    public static String readText(Context context, String assetName) {
        // Joining with "\n" and trimming drops leading and trailing blank lines and spaces; a
        // missing asset gives an empty string.
        return TextUtils.join("\n", readLines(context, assetName)).trim();
    }
}
