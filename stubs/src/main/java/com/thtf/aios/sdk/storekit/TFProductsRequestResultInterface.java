// Stand-in for the THTF TV store kit's product lookup callback (vendor SDK not served by any registry).
package com.thtf.aios.sdk.storekit;

public interface TFProductsRequestResultInterface {
    void DidReciveResponse(TFProductsRequest request, TFProductsResponse response);
}
