// Stand-in for the OkGo HTTP library, written from this app's callers; the answer to one request.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
