/*
 * Signs REST and download requests with a Cookie header built from the login parameters. On first
 * use, buildCookieHeader loads username, ssi and password from LoginParams and caches them in
 * static fields until reset is called. Every call then stamps the offset-adjusted current time and
 * a CRC32 token computed over the request path and query, a secret derived from those parameters,
 * and that time. intercept applies the header to each RestTemplate request, and FileDownloader
 * calls buildCookieHeader directly for DownloadManager requests, so both produce the same cookie
 * format.
 */
package com.bit.pmcrg.dispatchclient.http;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.dispatchclient.util.Messages;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.zip.CRC32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CookieInterceptor implements org.springframework.http.client.ClientHttpRequestInterceptor {

    private static final Logger logger = LoggerFactory
            .getLogger(CookieInterceptor.class);
    private static String username;
    private static int subscriberId;
    private static String signingSecret;
    /**
     * Seconds subtracted from the local clock; e.g. a local epoch second of 1000 with timeOffset 5
     * puts time=995 into both the cookie and the token input.
     */
    public static long timeOffset = 0;

    /**
     * Returns the unsigned CRC32 of the ASCII bytes as a decimal string, so the token always lies
     * between 0 and 4294967295.
     */
    private static String checksum(String text) {
        CRC32 crc32 = new CRC32();
        crc32.update(text.getBytes(Charset.forName("ASCII")));
        return String.valueOf(crc32.getValue());
    }

    /**
     * Guards the lazy load of the three cached login fields; reset clears it, so changed login
     * parameters are picked up by the next header.
     */
    private static boolean initialized = false;

    public static String buildCookieHeader(URI uri) {
        if (!initialized) {
            LoginParams loginParams = LoginParams.getInstance();
            username = loginParams.getUsername();
            subscriberId = loginParams.getSsi();
            // Joins ssi, password and a fixed suffix into one string that is never sent itself,
            // only mixed into the checksum.
            signingSecret = subscriberId + loginParams.getPassword()
                    + "dispatchClientToken";
            initialized = true;
        }
        StringBuilder cookieBuild = new StringBuilder();

        long currentTime = System.currentTimeMillis() / 1000 - timeOffset;
        StringBuilder resourceRecentChange = new StringBuilder();
        resourceRecentChange.append(uri.getPath());
        // For path /a with query b=1 the token input begins "/a?b=1"; with no query, no "?" is
        // added.
        if (uri.getQuery() != null) {
            resourceRecentChange.append("?").append(uri.getQuery());
        }
        resourceRecentChange.append(signingSecret).append(currentTime);
        // Produces user=NAME;time=T;issi=SSI;token=CRC; with every entry ending in a semicolon,
        // and Locale.ENGLISH keeps the numbers in ASCII digits.
        cookieBuild
                .append(String.format(Locale.ENGLISH, "user=%s;", username))
                .append("time=" + String.format(Locale.ENGLISH, "%d;", currentTime))
                .append("issi=" + String.format(Locale.ENGLISH, "%d;", subscriberId))
                .append("token="
                        + String.format(Locale.ENGLISH, "%s;", checksum(resourceRecentChange.toString())));

        return cookieBuild.toString();
    }


    public static void reset() {
        initialized = false;
    }

    /**
     * 拦截请求加token,rest请求预处理控制
     */
    @Override
    public org.springframework.http.client.ClientHttpResponse intercept(org.springframework.http.HttpRequest request,
                    byte[] body, org.springframework.http.client.ClientHttpRequestExecution execution) throws IOException {
        logger.debug(request.getURI().toString());
        // For a URI without a scheme, a message text looked up by Messages is shown, the request
        // is never executed and null is returned in place of a response.
        if (request.getURI().getScheme() == null) {
            EventDispatcher.sendText(Messages
                    .getString("web服务器地址错误"));
            return null;
        }
        // set replaces any Cookie header already on the request with a freshly signed one.
        request.getHeaders().set("Cookie", buildCookieHeader(request.getURI()));

        return execution.execute(request, body);
    }

}
