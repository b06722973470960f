// Stand-in for okhttputils' PostStringBuilder (com.zhy.http.okhttp.builder), which is not served:
// POSTs a string body with the given media type (plain UTF-8 text when none is given).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private String content;
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public Request buildRequest(RequestCall.BodyWrapper progressBody) {
        return new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build();
    }
}
