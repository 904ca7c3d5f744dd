// Stand-in for the OkGo HTTP library, written from this app's callers; receives a request's body as text on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    /** Transport failure or a status outside 2xx. */
    public void onError(Response<String> response) {
    }
}
