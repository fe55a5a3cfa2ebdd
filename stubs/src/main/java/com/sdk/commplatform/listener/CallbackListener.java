// Stand-in for the operator commerce platform SDK's callback (vendor SDK not served by any registry; see Commplatform).
package com.sdk.commplatform.listener;

public interface CallbackListener<T> {
    void callback(int code, T result);
}
