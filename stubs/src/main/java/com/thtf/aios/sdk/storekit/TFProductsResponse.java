// Stand-in for the THTF TV store kit's product lookup answer (vendor SDK not served by any registry).
package com.thtf.aios.sdk.storekit;

import com.thtf.aios.sdk.storekit.mode.TFProduct;

import java.util.List;

public class TFProductsResponse {
    public List<TFProduct> tfProductList;
}
