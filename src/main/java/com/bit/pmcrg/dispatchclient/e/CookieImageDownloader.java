/*
 * Downloads images for the image loader with session cookies and records where redirects lead.
 * getStream prefixes the static base URL to paths without a scheme, and the base class passes
 * network URLs to getStreamFromNetwork. That method sets the cookie header, follows 3xx responses
 * and stores each requested URL together with the URL it ended on. isUrlChanged and getResolvedUrl
 * read that map, so they only know about paths that have already been downloaded.
 */
package com.bit.pmcrg.dispatchclient.e;

import android.content.Context;

import com.bit.pmcrg.dispatchclient.http.CookieInterceptor;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

public class CookieImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {
    private static String baseUrl;
    /**
     * Maps each requested absolute URL to its final URL; loader threads write it, so every access
     * holds this object's lock.
     */
    private HashMap<String, String> resolvedUrls = new HashMap<>();

    public CookieImageDownloader(Context context) {
        super(context);
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        // Relative paths are resolved against the API base URL
        if (ImageDownloader.Scheme.ofUri(imageUri) == ImageDownloader.Scheme.UNKNOWN) {
            imageUri = baseUrl + imageUri;
        }

        return super.getStream(imageUri, extra);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        HttpURLConnection conn = createConnection(imageUri, extra);

        URI cookie_uri = null;
        try {
            cookie_uri = new URI(imageUri);
            conn.setRequestProperty("Cookie", CookieInterceptor.buildCookieHeader(cookie_uri));
        } catch (URISyntaxException e) {
            throw new IOException();
        }

        // Follow at most 5 redirects
        int redirectCount = 0;
        // Any 3xx code counts: 301, then 302, then 200 stops with redirectCount at 2; after five
        // hops the last response is used whatever its code.
        while (conn.getResponseCode() / 100 == 3 && redirectCount < 5) {
            String location = conn.getHeaderField("Location");
            conn = createConnection(location, extra);
            redirectCount++;
        }

        InputStream imageStream;
        try {
            imageStream = conn.getInputStream();
        } catch (IOException e) {
            // Drain the error stream before rethrowing
            IoUtils.readAndCloseStream(conn.getErrorStream());
            throw e;
        }
        synchronized (this) {
            resolvedUrls.put(imageUri, conn.getURL().toString());
        }
        return new com.nostra13.universalimageloader.core.assist.ContentLengthInputStream(new BufferedInputStream(imageStream, 32 * 1024),
                conn.getContentLength());
    }

    /**
     * Takes the relative path. True keeps the entry for getResolvedUrl; an unchanged URL removes
     * the entry and returns false, as does a path never downloaded.
     */
    public synchronized Boolean isUrlChanged(String origUrl) {
        origUrl = baseUrl + origUrl;
        if (!resolvedUrls.containsKey(origUrl)) {
            return false;
        }
        Boolean changed = (resolvedUrls.get(origUrl).compareTo(origUrl) != 0);
        if (!changed) {
            resolvedUrls.remove(origUrl);
        }
        return changed;
    }

    /**
     * Null when the path was never downloaded or isUrlChanged already removed its unchanged entry.
     */
    public synchronized String getResolvedUrl(String origUrl) {
        origUrl = baseUrl + origUrl;
        return resolvedUrls.get(origUrl);
    }
}
