/*
 * Adapts OkHttp to the downloader's connection interface. Headers and the method collect in a
 * Request.Builder. execute builds the request once and runs it synchronously, and the response
 * getters read its result until ending closes it. Before execute, the response getters return null
 * or throw. Creator gives the downloader one connection per URL, and every connection shares the
 * client the Creator was given.
 */
package com.selmero.core.update;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The downloader's connection, made over OkHttp.
 */
public class OkHttp3Connection implements FileDownloadConnection {
    private final OkHttpClient mClient;
    private final Request.Builder mRequestBuilder;
    private Request mRequest;
    private Response mResponse;

    public OkHttp3Connection(String url, OkHttpClient client) {
        mClient = client;
        mRequestBuilder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        mRequestBuilder.addHeader(name, value);
    }

    /**
     * The downloader adds the Range header itself.
     */
    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        // Returning false tells the downloader this connection did not add the resume offset.
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (mResponse == null) throw new IOException("Please invoke #execute first!");
        // A response returned by execute has a non-null body; the stream stays usable until ending
        // closes the response.
        return mResponse.body().byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        // Before execute, the builder is built only to read its headers, so the result matches
        // what execute would send.
        return (mRequest != null ? mRequest : mRequestBuilder.build()).headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return mResponse == null ? null : mResponse.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return mResponse == null ? null : mResponse.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) {
        // The body passed is null, so a method OkHttp requires a body for, such as POST, makes
        // method() throw IllegalArgumentException.
        mRequestBuilder.method(method, null);
        return true;
    }

    @Override
    public void execute() throws IOException {
        // The built request is kept so that getRequestHeaderFields reports exactly what was sent.
        mRequest = mRequestBuilder.build();
        mResponse = mClient.newCall(mRequest).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (mResponse == null) throw new IOException("Please invoke #execute first!");
        return mResponse.code();
    }

    @Override
    public void ending() {
        // Closing the response releases its connection. Clearing both fields returns the getters
        // to their before-execute behaviour, so the connection can be executed again.
        if (mResponse != null) mResponse.close();
        mRequest = null;
        mResponse = null;
    }

    public static class Creator implements FileDownloadHelper.ConnectionCreator {
        private final OkHttpClient mClient;

        public Creator(OkHttpClient client) {
            mClient = client;
        }

        @Override
        public FileDownloadConnection create(String url) {
            return new OkHttp3Connection(url, mClient);
        }
    }
}
