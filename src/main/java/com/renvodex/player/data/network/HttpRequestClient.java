/*
 * Sends one HTTP or HTTPS request and returns the response body as a single string, or null when
 * the request fails. sendRequest opens the connection and, for two fixed hosts, limits HTTPS trust
 * to the configured certificate. It then applies optional JSON-supplied headers, fixed and account
 * headers, and optional signature headers, writes any body and reads the reply. In its finally
 * block it keeps the response headers for getCookies and disconnects. Referer, user agent,
 * timeouts and JSON headers stay on the instance between calls, so their setters must run before
 * the request they should affect.
 */
package com.renvodex.player.data.network;

import android.app.Activity;
import android.webkit.URLUtil;

import com.renvodex.player.application.Instance;
import com.renvodex.player.data.AppConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestClient
{
    /**
     * Wraps the configured base64 body in PEM markers so CertificateFactory can parse it as one
     * X.509 certificate. Built again for each HTTPS request, so the key in force is pinned.
     */
    public static String certificatePem = "-----BEGIN CERTIFICATE-----\n" + AppConfig.certificateBlob + "\n-----END CERTIFICATE-----";

    /**
     * Connection of the current or last HTTPS request; it is set to null on the plain path, so
     * non-null means the last request was HTTPS.
     */
    private HttpsURLConnection secureConnection;
    /**
     * Connection of the last plain HTTP request; the HTTPS path does not clear it.
     */
    private HttpURLConnection plainConnection;
    private Activity activity;

    /**
     * Response headers of the last finished request, read by getCookies; null until a request has
     * run.
     */
    private Map<String, List<String>> headers;

    private String userAgent;
    /**
     * JSON text with a "headers" array of name/value objects, applied to each later request by
     * applyJsonHeaders.
     */
    private String headersJSON = null;
    /**
     * Timeouts in milliseconds: 15 seconds to connect and 30 seconds to read unless the seconds
     * setters change them.
     */
    private int timeOutConnection = 15000;
    private int timeOutRead = 30000;
    private String referer;

    /**
     * A null ua leaves userAgent null, so no User-Agent header is set unless setUserAgent supplies
     * one later.
     */
    public HttpRequestClient(Activity activity, String ua)
    {
        this.activity = activity;

        if (ua != null)
            this.userAgent = ua;
    }

    /**
     * Closes the connection the last request used; when both fields are set, the secure one is
     * chosen.
     */
    public void disconnect()
    {
        if (this.secureConnection != null)
            this.secureConnection.disconnect();
        else if (this.plainConnection != null)
            this.plainConnection.disconnect();
    }

    /**
     * Failures inside the request are printed and turned into a null return; a reply with status
     * 400 or above gives an empty string, not null.
     */
    public String sendRequest(String url, String method, String content, String cookie, boolean signature)
        throws Exception
    {
        // The application context must be an Instance, which supplies the account values sent as
        // headers below; this cast is outside the try.
        Instance instance = (Instance)this.activity.getApplicationContext();
        // Whole seconds since the epoch, e.g. 12345678 ms gives "12345"; it is sent only with the
        // signature headers.
        String time = Long.valueOf(System.currentTimeMillis() / 1000L).toString();

        StringBuilder builder = new StringBuilder();

        try
        {
            URL streamUrl = new URL(url);

            if (URLUtil.isHttpsUrl(url))
            {
                certificatePem = "-----BEGIN CERTIFICATE-----\n" + AppConfig.certificateBlob + "\n-----END CERTIFICATE-----";
                InputStream inStream = new ByteArrayInputStream(certificatePem.getBytes());
                // A blob that does not parse as one X.509 certificate throws here, and the request
                // returns null.
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate)factory.generateCertificate(inStream);

                // Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                // The certificate's subject name is used as its alias in the keystore.
                String sslCertId = cert.getSubjectX500Principal().getName();

                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with null creates an empty keystore, which then holds only the pinned
                // certificate.
                keyStore.load(null);
                keyStore.setCertificateEntry(sslCertId, cert);

                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
                keyManagerFactory.init(keyStore, null);

                // Key managers backed by the same keystore
                KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

                // Create an SSLContext that uses our TrustManager
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                // Trust comes only from the one pinned certificate, so the two media service hosts
                // below must present it; every other HTTPS host keeps the device's trust.
                trustManagerFactory.init(keyStore);

                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                SSLContext context = SSLContext.getInstance("TLS");
                // A null SecureRandom makes the context use the default source of randomness.
                context.init(keyManagers, trustManagers, null);

                this.secureConnection = (HttpsURLConnection)streamUrl.openConnection();

                // The host match ignores case; only these two hosts get the pinned socket factory.
                if ((streamUrl.getHost().equalsIgnoreCase("sec.mediaservice.example")) || (streamUrl.getHost().equalsIgnoreCase("mediaservice.example")))
                    this.secureConnection.setSSLSocketFactory(context.getSocketFactory());

                this.secureConnection.setConnectTimeout(this.timeOutConnection);
                this.secureConnection.setReadTimeout(this.timeOutRead);
            }
            else
            {
                // A secure connection left from an earlier request of this client must not be
                // taken for this one.
                this.secureConnection = null;
                this.plainConnection = (HttpURLConnection)streamUrl.openConnection();
                this.plainConnection.setConnectTimeout(this.timeOutConnection);
                this.plainConnection.setReadTimeout(this.timeOutRead);
            }

            // Runs after the connection is opened so that its headers can be set. Any fixed header
            // set below with the same name replaces the JSON value.
            applyJsonHeaders();

            if (this.secureConnection != null)
            {
                this.secureConnection.setInstanceFollowRedirects(true);
                this.secureConnection.setRequestProperty("Accept", "*/*");

                if (this.referer != null)
                    this.secureConnection.setRequestProperty("Referer", this.referer);

                if (this.userAgent != null)
                    this.secureConnection.setRequestProperty("User-Agent", this.userAgent);

                if (cookie != null)
                    this.secureConnection.setRequestProperty("Cookie", cookie);

                // Account, version, language and activity-name headers go with every request; the
                // three time and token headers follow only when signature is true.
                this.secureConnection.setRequestProperty("OSX-SecureID", instance.accountId(null));
                this.secureConnection.setRequestProperty("OSX-Version", AppConfig.versionName);
                this.secureConnection.setRequestProperty("OSX-Language", AppConfig.language);
                this.secureConnection.setRequestProperty("OSX-Actividad", this.activity.getClass().getSimpleName());

                if (signature)
                {
                    this.secureConnection.setRequestProperty("OSX-LTime", time);
                    this.secureConnection.setRequestProperty("OSX-STime", instance.accountToken(null));
                    this.secureConnection.setRequestProperty("OSX-SecureHash", instance.accountName(null));
                }

                this.secureConnection.setRequestMethod(method);
                // Any body of three or more characters forces POST with output enabled. A
                // two-character body such as "{}" is not sent, and the request keeps the given
                // method.
                if ((content != null) && (content.length() >= 3))
                {
                    this.secureConnection.setRequestMethod("POST");
                    this.secureConnection.setDoOutput(true);
                    this.secureConnection.setUseCaches(false);
                    OutputStreamWriter writer = new OutputStreamWriter(this.secureConnection.getOutputStream());

                    writer.write(content);
                    writer.flush();
                }

                // getResponseCode sends the request and waits for the status; on 400 or above the
                // body is not read, so the builder stays empty.
                boolean requestFailed = (this.secureConnection.getResponseCode() >= 400);

                this.secureConnection.getResponseCode();

                if (!requestFailed)
                {
                    InputStream inStream = new BufferedInputStream(this.secureConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
                    String line;

                    // readLine drops line breaks, so the lines are joined without separators;
                    // "a\nb" comes back as "ab".
                    while ((line = reader.readLine()) != null)
                        builder.append(line);
                }
            }
            else
            {
                // Applies the same headers, body rule and status check as the HTTPS branch, on the
                // plain connection.
                this.plainConnection.setInstanceFollowRedirects(true);
                this.plainConnection.setRequestProperty("Accept", "*/*");

                if (this.referer != null)
                    this.plainConnection.setRequestProperty("Referer", this.referer);

                if (this.userAgent != null)
                    this.plainConnection.setRequestProperty("User-Agent", this.userAgent);

                if (cookie != null)
                    this.plainConnection.setRequestProperty("Cookie", cookie);

                this.plainConnection.setRequestProperty("OSX-SecureID", instance.accountId(null));
                this.plainConnection.setRequestProperty("OSX-Version", AppConfig.versionName);
                this.plainConnection.setRequestProperty("OSX-Language", AppConfig.language);
                this.plainConnection.setRequestProperty("OSX-Actividad", this.activity.getClass().getSimpleName());

                if (signature)
                {
                    this.plainConnection.setRequestProperty("OSX-LTime", time);
                    this.plainConnection.setRequestProperty("OSX-STime", instance.accountToken(null));
                    this.plainConnection.setRequestProperty("OSX-SecureHash", instance.accountName(null));
                }

                this.plainConnection.setRequestMethod(method);
                if ((content != null) && (content.length() >= 3))
                {
                    this.plainConnection.setRequestMethod("POST");
                    this.plainConnection.setDoOutput(true);
                    this.plainConnection.setUseCaches(false);
                    OutputStreamWriter writer = new OutputStreamWriter(this.plainConnection.getOutputStream());

                    writer.write(content);
                    writer.flush();
                }

                boolean requestFailed = (this.plainConnection.getResponseCode() >= 400);

                this.plainConnection.getResponseCode();

                if (!requestFailed)
                {
                    InputStream inStream = new BufferedInputStream(this.plainConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
                    String line;

                    while ((line = reader.readLine()) != null)
                        builder.append(line);
                }
            }
        }
        catch (Exception e)
        {
            // The finally block still runs after this return and can replace it with its own.
            e.printStackTrace();

            return null;
        }
        finally
        {
            // Keep the response headers for getCookies() and close the connection
            try
            {
                Map<String, List<String>> responseHeaders;

                // On the plain path secureConnection was reset to null, so this picks the
                // connection this request used.
                if (this.secureConnection != null)
                    responseHeaders = this.secureConnection.getHeaderFields();
                else
                    responseHeaders = this.plainConnection.getHeaderFields();

                // A null header map keeps the headers of the previous request.
                if (responseHeaders != null)
                    this.headers = responseHeaders;

                if (this.secureConnection != null)
                    this.secureConnection.disconnect();
                else
                    this.plainConnection.disconnect();
            }
            catch (Exception e)
            {
                e.printStackTrace();

                // If no connection was opened, reading its headers throws here; this return then
                // makes the result null.
                return null;
            }
        }

        return builder.toString();
    }

    /**
     * Joins the name=value part of every Set-Cookie header from the last response. "SID=abc;
     * Path=/" and "lang=en" give "SID=abc; lang=en; ". Call it only after a request has run,
     * because headers starts as null.
     */
    public String getCookies()
    {
        StringBuilder cookies = new StringBuilder();

        for (String header : this.headers.keySet())
            if ("Set-Cookie".equalsIgnoreCase(header))
            {
                List<String> cookieList = (List<String>)this.headers.get(header);

                for (String cookie : cookieList)
                {
                    // Splits at semicolons plus any following spaces; the first part is the
                    // cookie's name=value pair, and its attributes are dropped.
                    String[] cookieSplit = cookie.split(";\\s*");
                    String cookieName = cookieSplit[0];

                    cookies.append(cookieName + "; ");
                }
            }

        return cookies.toString();
    }

    /**
     * Takes seconds and stores milliseconds, e.g. 20 becomes 20000; values above 2147483 overflow
     * the int.
     */
    public void setConnectTimeoutSeconds(int timeOutConnection)
    {
        this.timeOutConnection = (timeOutConnection * 1000);
    }

    public void setReadTimeoutSeconds(int timeOutRead)
    {
        this.timeOutRead = (timeOutRead * 1000);
    }

    /**
     * Passes a null body, so the request stays a GET.
     */
    public String get(String url, String cookie, boolean signature)
        throws Exception
    {
        return sendRequest(url, "GET", null, cookie, signature);
    }

    /**
     * A content shorter than three characters is not written, so the request goes out as a POST
     * with no body.
     */
    public String post(String url, String content, String cookie, boolean signature)
        throws Exception
    {
        return sendRequest(url, "POST", content, cookie, signature);
    }

    public void setReferer(String referer)
    {
        this.referer = referer;
    }

    public void setUserAgent(String userAgent)
    {
        this.userAgent = userAgent;
    }

    public void setHeadersJson(String headers)
    {
        this.headersJSON = headers;
    }

    /**
     * Applies the stored JSON headers to whichever connections are currently set. It needs a
     * connection that is open but not yet sent, as inside sendRequest. Expected shape:
     * {"headers":[{"name":"X-A","value":"1"}]}.
     */
    public void applyJsonHeaders()
    {
        String jsonData = this.headersJSON;
        // Text without both braces, or the literal "null", is skipped without parsing.
        if ((jsonData != null) && (jsonData.contains("{")) && (jsonData.contains("}")) && (!jsonData.equalsIgnoreCase("null")) && (!jsonData.isEmpty()))
        {
            JSONObject jsonRoot = null;
            try
            {
                // Invalid JSON is printed and leaves jsonRoot null, so no headers are applied.
                jsonRoot = new JSONObject(jsonData);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            if (jsonRoot != null)
                try
                {
                    // A missing or non-array "headers" entry gives null, and nothing is applied.
                    JSONArray jsonConfigs = jsonRoot.optJSONArray("headers");

                    if (jsonConfigs != null)
                        for (int i = 0; i < jsonConfigs.length(); i++)
                        {
                            // An entry that is not an object throws here; the catch below ends the
                            // loop, so later entries are skipped.
                            JSONObject jsonConfig = jsonConfigs.getJSONObject(i);
                            String header = getJsonString(jsonConfig, "name");
                            String value = getJsonString(jsonConfig, "value");

                            // An entry missing its name or value is skipped.
                            if ((header != null) && (value != null))
                            {
                                if (this.secureConnection != null)
                                    this.secureConnection.setRequestProperty(header, value);

                                if (this.plainConnection != null)
                                    this.plainConnection.setRequestProperty(header, value);
                            }
                        }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Returns the value stored under dataKey as a string, or null when the key is absent or
     * reading it fails.
     */
    private String getJsonString(JSONObject jsonConfig, String dataKey)
    {
        String dataValue = null;

        if (jsonConfig.has(dataKey))
            try
            {
                dataValue = jsonConfig.getString(dataKey);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        return dataValue;
    }
}
