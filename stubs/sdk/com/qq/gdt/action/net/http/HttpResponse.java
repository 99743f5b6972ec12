// Stand-in for the GDT user-action SDK's HttpResponse: the OkHttp body of an answer.
package com.qq.gdt.action.net.http;

import okhttp3.ResponseBody;

public class HttpResponse {
    private final ResponseBody body;

    public HttpResponse(ResponseBody body) {
        this.body = body;
    }

    public ResponseBody getBody() {
        return body;
    }
}
