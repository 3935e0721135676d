// Replacement for the async HTTP client: GETs a URL with parameters on a background thread, result on the main looper.
package com.c.a.a;

import android.os.Handler;
import android.os.Looper;

import a.a.a.a.e_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class a_2 {
    private static final int TIMEOUT_MS = 15000;

    public void a(final String url, final o params, final s handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            int status = 0;
            e_2[] headers = null;
            String body = null;
            Throwable error = null;
            HttpURLConnection connection = null;
            try {
                String query = params == null ? "" : params.toQuery();
                String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
                connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                status = connection.getResponseCode();
                headers = headersOf(connection);
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                body = in == null ? null : read(in, charsetOf(connection.getContentType()));
                if (status < 200 || status >= 300) {
                    error = new IOException("HTTP " + status);
                }
            } catch (IOException | RuntimeException e) {
                error = e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final int code = status;
            final e_2[] responseHeaders = headers;
            final String text = body;
            final Throwable failure = error;
            main.post(() -> {
                if (failure == null) {
                    handler.a(code, responseHeaders, text);
                } else {
                    handler.a(code, responseHeaders, text, failure);
                }
            });
        }, "http-client");
        thread.setDaemon(true);
        thread.start();
    }

    private static e_2[] headersOf(HttpURLConnection connection) {
        List<e_2> headers = new ArrayList<>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() == null) {
                continue; // the status line
            }
            for (String value : field.getValue()) {
                headers.add(new e_2(field.getKey(), value));
            }
        }
        return headers.toArray(new e_2[0]);
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // unknown charset: fall back to UTF-8
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    private static String read(InputStream in, Charset charset) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), charset);
        }
    }
}
