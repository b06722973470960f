// Stand-in for okhttputils' OkHttpRequestBuilder (com.zhy.http.okhttp.builder), which is not
// served: what every request builder shares (the URL) and builds the RequestCall.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * The request to send. Uploads pass their body through progressBody, so that the bytes
     * written are reported to the callback.
     */
    public abstract Request buildRequest(RequestCall.BodyWrapper progressBody);

    protected RequestBody wrap(RequestCall.BodyWrapper progressBody, RequestBody body) {
        return progressBody.wrap(body);
    }
}
