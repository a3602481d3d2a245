/*
 * Stand-in for the Aliyun OSS Android SDK 2.x. An upload PUTs the object's bytes over HTTP to the
 * endpoint the client was built with, addressed the way the storage service addresses a bucket:
 * http(s)://<bucket>.<endpoint host>/<object key>, with the STS security token. Whatever serves
 * that address keeps the bytes, so they can be fetched back by the key.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "oss-upload");
        t.setDaemon(true);
        return t;
    });

    private final URI endpoint;
    private final OSSCredentialProvider credentialProvider;

    /**
     * @param endpoint "host", "host:port" or a URL with scheme; http is assumed without one
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        String e = endpoint.trim();
        if (!e.contains("://")) {
            e = "http://" + e;
        }
        this.endpoint = URI.create(e);
        this.credentialProvider = credentialProvider;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        task.setFuture(EXECUTOR.submit(() -> {
            PutObjectResult result = null;
            ClientException clientException = null;
            ServiceException serviceException = null;
            try {
                result = putObject(request);
            } catch (ServiceException se) {
                serviceException = se;
            } catch (ClientException ce) {
                clientException = ce;
            } catch (RuntimeException re) {
                clientException = new ClientException(String.valueOf(re.getMessage()), re);
            }
            task.setCompleted();
            if (task.isCanceled() || callback == null) {
                return;
            }
            if (result != null) {
                callback.onSuccess(request, result);
            } else {
                callback.onFailure(request, clientException, serviceException);
            }
        }));
        return task;
    }

    private PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        String bucket = request.getBucketName();
        String key = request.getObjectKey();
        if (bucket == null || bucket.isEmpty() || key == null || key.isEmpty()) {
            throw new ClientException("bucket name and object key are required");
        }
        byte[] content = request.getUploadData() != null ? request.getUploadData() : readFile(request.getUploadFilePath());

        String contentType = URLConnection.guessContentTypeFromName(key);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        // Only the STS token is sent with the upload, and the key id and secret are never used.
        // The real Aliyun OSS SDK instead signs each request with them in an Authorization header.
        String token = credentialProvider.getSecurityToken();

        HttpURLConnection connection = null;
        try {
            String path = (endpoint.getRawPath() == null ? "" : endpoint.getRawPath()).replaceAll("/+$", "");
            URL url = new URL(endpoint.getScheme(), bucket + "." + endpoint.getHost(), endpoint.getPort(),
                    path + "/" + encodeKey(key));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setFixedLengthStreamingMode(content.length);
            connection.setRequestProperty("Content-Type", contentType);
            if (token != null) {
                connection.setRequestProperty("x-oss-security-token", token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content);
            }
            int status = connection.getResponseCode();
            String requestId = connection.getHeaderField("x-oss-request-id");
            if (status / 100 != 2) {
                InputStream err = connection.getErrorStream();
                String body = err == null ? "" : new String(readAll(err), StandardCharsets.UTF_8);
                throw new ServiceException(status, connection.getResponseMessage(), requestId, body);
            }
            InputStream in = connection.getInputStream();
            readAll(in);
            return new PutObjectResult(status, requestId, connection.getHeaderField("ETag"));
        } catch (IOException e) {
            throw new ClientException("upload of " + key + " failed: " + e, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encodeKey(String key) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String part : key.split("/", -1)) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(java.net.URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
        }
        return sb.toString();
    }

    private static byte[] readFile(String path) throws ClientException {
        if (path == null) {
            throw new ClientException("no file or data to upload");
        }
        File file = new File(path);
        if (!file.isFile()) {
            throw new ClientException("file not found: " + path);
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            throw new ClientException("cannot read " + path, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
