/*
 * Opens one HTTP connection per call, reads the whole response body into memory and decodes it as
 * UTF-8. Any I/O failure yields null instead of an exception, and that includes a connect or read
 * that runs past its twelve-second limit.
 */
package com.syvivio.player;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL and hands back the response body as text. Method 1 is GET, any other is POST.
 */
public class ServiceHandler {

    public String makeServiceCall(String url, int method) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method == 1 ? "GET" : "POST");
            connection.setConnectTimeout(12000);
            connection.setReadTimeout(12000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1. A read may fill fewer than 4096 bytes, so only the
            // first n bytes of each chunk are written.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
