package com.brasalor.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class HttpRequestHelper {

    /**
     * headerParams is iterated directly and so must be non-null; getParams may be null, and
     * content that CommonUtils.isEmptyString treats as empty sends no body.
     */
    public static HttpResponse postRequest(String baseUrl, String path, String url, Map<String, String> headerParams, Map<String, String> getParams, String content) throws Exception {
        HttpClient httpClient = createClient(baseUrl);
        // Both values are in milliseconds.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
        // post 方法
        HttpPost post = new HttpPost(buildUrl(baseUrl, path, getParams));
        // header 参数
        for (Map.Entry<String, String> entry : headerParams.entrySet()) {
            post.addHeader(entry.getKey(), entry.getValue());
        }
        // content
        if (!CommonUtils.isEmptyString(content)) {
            HttpEntity httpEntity = new StringEntity(content, "utf-8");
            post.setEntity(httpEntity);
        }
        // The entity is left for the caller to read and consume.
        HttpResponse response = httpClient.execute(post);
        return response;
    }

    private static String buildUrl(String baseUrl, String path, Map<String, String> getParams) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl);
        if (!CommonUtils.isEmptyString(path)) {
            builder.append(path);
        }
        if (getParams != null) {
            StringBuilder tempBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : getParams.entrySet()) {
                if (tempBuilder.length() > 0) {
                    tempBuilder.append("&");
                }
                // An empty key with a non-empty value appends the value as is, without encoding,
                // so {"": "a=1"} adds "a=1". A key with an empty value adds only the bare key.
                if (CommonUtils.isEmptyString(entry.getKey()) && !CommonUtils.isEmptyString(entry.getValue())) {
                    tempBuilder.append(entry.getValue());
                }
                if (!CommonUtils.isEmptyString(entry.getKey())) {
                    tempBuilder.append(entry.getKey());
                    if (!CommonUtils.isEmptyString(entry.getValue())) {
                        tempBuilder.append("=");
                        // Only values are URL-encoded; keys are appended as given.
                        tempBuilder.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    }
                }
            }
            // If no entry added any text, no "?" is appended.
            if (tempBuilder.length() > 0) {
                builder.append("?").append(tempBuilder);
            }
        }
        return builder.toString();
    }

    private static HttpClient createClient(String baseUrl) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Only https base URLs get the custom scheme; other URLs use the client's default
        // registry.
        if (baseUrl.startsWith("https://")) {
            registerTrustAllSsl(httpClient);
        }
        return httpClient;
    }

    private static void registerTrustAllSsl(HttpClient httpClient) {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty keystore, which the
            // superclass constructor requires.
            trustStore.load(null, null);

            SSLSocketFactory sf = new TrustAllSSLSocketFactory(trustStore);
            // This verifier is the one createSocket applies to layered sockets below.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            // Registers the https scheme on port 443 for this client only.
            httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", sf, 443));
        } catch (KeyManagementException e) {
            // These two exceptions are rethrown unchecked. The other four are printed and
            // swallowed, and then the custom scheme is never registered.
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sockets come from this class's own TLS SSLContext instead of the superclass's. Its trust
     * manager forwards each call to the platform's default X509 trust manager.
     */
    public static class TrustAllSSLSocketFactory extends SSLSocketFactory {

        /**
         * Field initializers run right after super(truststore), so the context exists before the
         * constructor body initializes it; getInstance's NoSuchAlgorithmException is among those
         * the constructor declares.
         */
        final SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustAllSSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException,
            UnrecoverableKeyException {
            super(truststore);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore selects the platform's default trust anchors; the
            // first trust manager returned is assumed to be X509.
            tmf.init((KeyStore) null);
            final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];

            TrustManager tm = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTm.checkClientTrusted(chain, authType);
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTm.checkServerTrusted(chain, authType);
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTm.getAcceptedIssuers();
                }
            };

            // No key managers, so no client certificate is offered; a null SecureRandom uses the
            // default source.
            sslContext.init(null, new TrustManager[]{tm}, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            // Wraps an already connected socket in TLS toward host and port.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
                port, autoClose);
            // On a host name mismatch, verify throws an IOException, so the socket is not
            // returned.
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the same TLS context for the caller to connect.
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
