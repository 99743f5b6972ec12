// Stand-in for the GDT user-action SDK's HttpCallback: the result of an HttpRequestBuilder request.
package com.qq.gdt.action.net.http;

public interface HttpCallback {
    void onResponse(HttpResponse response);

    void onFailure(Throwable throwable);
}
