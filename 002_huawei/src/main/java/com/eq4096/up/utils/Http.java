/*
 * Posts JSON and reads or writes whole text files as UTF-8; both kinds of read drain their stream
 * through read, which closes it.
 */
package com.eq4096.up.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http {
    /** Posts body, JSON, to url and returns the answer's body. */
    public static String http_post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Needed before getOutputStream so that the POST can carry a body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            // Closing the stream finishes the body before the answer is read.
            out.close();
            // An error status makes getInputStream throw an IOException, so only a successful
            // answer's body is returned.
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    public static String readFile(File file) throws IOException {
        return read(new FileInputStream(file));
    }

    public static void writeFile(File file, String text) throws IOException {
        // Overwrites any existing file rather than appending to it.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            // Decodes only after all bytes are in, so a UTF-8 character split across two 8192-byte
            // reads stays whole.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
