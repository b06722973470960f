// Stand-in for okhttputils' PostFileBuilder (com.zhy.http.okhttp.builder), which is not served:
// POSTs a file as the raw request body, with upload progress.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {

    private File file;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    public Request buildRequest(RequestCall.BodyWrapper progressBody) {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return new Request.Builder().url(url).post(wrap(progressBody, body)).build();
    }
}
