package com.braderex.common.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Connection to BradeRex's registration service, whose address is the system
 * property braderex.registration.url; there is no default address.
 */
public class HttpConnection {
    private final static String _URL_PROPERTY = "braderex.registration.url";
    private final static int _TIMEOUT = 10000;

    private HttpConnection() {
    }

    /**
     * Is the service's address set, and does a connection to it open?
     */
    public static boolean isConnectionAvailable() {
        try {
            HttpURLConnection connection = _open();
            connection.connect();
            connection.disconnect();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Posts the properties to the service, form-encoded.
     *
     * @return 0 when the service answers 200, 1 when it answers otherwise, 2 when it can't be reached.
     */
    public static int httpPostToBraderex(Properties properties) {
        StringBuilder form = new StringBuilder();
        for (String key : properties.stringPropertyNames()) {
            form.append(form.length() == 0 ? "" : "&")
                .append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(properties.getProperty(key), StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection connection = _open();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            return (status == HttpURLConnection.HTTP_OK) ? 0 : 1;
        } catch (IOException ex) {
            return 2;
        }
    }

    private static HttpURLConnection _open() throws IOException {
        String url = System.getProperty(_URL_PROPERTY);
        if (url == null) {
            throw new IOException(_URL_PROPERTY + " is not set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(_TIMEOUT);
        connection.setReadTimeout(_TIMEOUT);
        return connection;
    }
}
