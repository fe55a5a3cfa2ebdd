// Stand-in for the THTF TV store kit's product lookup (vendor SDK not served by any registry). The store lists one
// product for each goods code asked for; the answer arrives on a worker thread.
package com.thtf.aios.sdk.storekit;

import android.content.Context;

import com.thtf.aios.sdk.storekit.mode.TFProduct;

import java.util.ArrayList;

public class TFProductsRequest {

    private TFProductsRequest() {
    }

    public static TFProductsRequest GetTFProductsRequest(Context context) {
        return new TFProductsRequest();
    }

    public void startRquest(final TFProductsRequestResultInterface result, ArrayList<String> goodsCodes) {
        final TFProductsResponse response = new TFProductsResponse();
        response.tfProductList = new ArrayList<>();
        for (String code : goodsCodes) {
            TFProduct product = new TFProduct();
            product.goods_code = code;
            response.tfProductList.add(product);
        }
        new Thread(() -> result.DidReciveResponse(this, response)).start();
    }
}
