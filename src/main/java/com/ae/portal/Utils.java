/*
 * Stream helpers and a decoder for WebView script results. readFully copies a stream in 8 KiB
 * chunks into memory until end of stream; neither method closes either stream.
 */
package com.ae.portal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONTokener;

public class Utils {
    public static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyFile(in, out);
        return out.toByteArray();
    }

    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // evaluateJavascript hands back its result as JSON: a string comes quoted and escaped, a missing value as null
    public static String unescapeStringFromWebview(String value) {
        // Null input yields the text "null".
        if (value == null) return "null";
        try {
            Object parsed = new JSONTokener(value).nextValue();
            // Examples: "\"a\\nb\"" gives a and b split by a real newline, 3 gives "3", JSON null
            // gives "null", an object its JSON text; unparseable input comes back unchanged.
            return parsed instanceof String ? (String) parsed : String.valueOf(parsed);
        } catch (JSONException e) {
            return value;
        }
    }
}
