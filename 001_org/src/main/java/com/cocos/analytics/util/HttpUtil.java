package com.cocos.analytics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cocos.analytics.CAAgent;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The answer to one upload of logs. */
public final class HttpUtil {
    private final int status;

    private HttpUtil(int status) {
        this.status = status;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** POSTs the JSON array of logs to the upload address; null when it can't be reached. */
    public static HttpUtil sendLogs(String logs) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(CAAgent.sharedInstance().getUploadUrl()).openConnection();
            try {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(logs.getBytes("UTF-8"));
                out.close();
                return new HttpUtil(conn.getResponseCode());
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        }
    }

    public boolean isSuccess() {
        return status >= 200 && status < 300;
    }

    /** A server error is worth trying again; any other failure is not. */
    public boolean shouldRetry() {
        return status >= 500 && status < 600;
    }
}
