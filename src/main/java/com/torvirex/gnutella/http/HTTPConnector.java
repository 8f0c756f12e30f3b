/*
 * Sends a single HTTP request and keeps its reply as text. Form fields are URL-encoded in the
 * order they were set and joined with '&'. A GET appends them to the address's query, and a POST
 * writes them as the body. Request properties are applied first, then the POST's content type.
 * executeConnection must run before getResponseData has a value.
 */
package com.torvirex.gnutella.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: the form fields set are posted (or, for a GET, sent in the query string),
 * and the reply's text, an error page's included, is kept.
 */
public class HTTPConnector {

    public enum RequestType {
        GET, POST
    }

    private final URL _URL;
    private final RequestType _RequestType;
    /**
     * Insertion order here decides the order of fields in the form; setting a name again replaces
     * its value but keeps its place.
     */
    private final Map<String, String> _FormFields = new LinkedHashMap<String, String>();
    private final Map<String, String> _RequestProperties = new LinkedHashMap<String, String>();
    private String _ResponseData;

    public HTTPConnector(String url) throws MalformedURLException {
        this(url, RequestType.POST);
    }

    public HTTPConnector(String url, RequestType requestType) throws MalformedURLException {
        _URL = new URL(url);
        _RequestType = requestType;
    }

    public void setFormField(String name, String value) {
        _FormFields.put(name, value);
    }

    public String getFormField(String name) {
        return _FormFields.get(name);
    }

    public void setRequestProperty(String name, String value) {
        _RequestProperties.put(name, value);
    }

    public void executeConnection() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : _FormFields.entrySet()) {
            // A null value is sent as an empty one; e.g. fields a="x y" and b=null give a=x+y&b=.
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
        }
        URL url = _URL;
        if (_RequestType == RequestType.GET && form.length() > 0) {
            // If the address already has a query, the form follows an '&': query k=1 with form a=x
            // gives ?k=1&a=x.
            url = new URL(_URL + (_URL.getQuery() == null ? "?" : "&") + form);
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        for (Map.Entry<String, String> property : _RequestProperties.entrySet()) {
            conn.setRequestProperty(property.getKey(), property.getValue());
        }
        if (_RequestType == RequestType.POST) {
            conn.setDoOutput(true);
            // Set after the caller's properties, so it replaces any Content-Type given through
            // setRequestProperty.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Replies with status 400 or more are read from the error stream so their page text is
        // kept; that stream may be null, hence the check below.
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1;) {
                    data.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        // With no body the reply text is the empty string, not null.
        _ResponseData = new String(data.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The reply's text, or null before the request was made.
     */
    public String getResponseData() {
        return _ResponseData;
    }
}
