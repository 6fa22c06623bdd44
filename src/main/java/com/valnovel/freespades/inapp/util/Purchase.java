package com.valnovel.freespades.inapp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bought item, parsed from the store's purchase JSON. The signature is kept beside it.
 */
public class Purchase {
    String sku;
    String token;
    String json;
    String signature;

    /**
     * Only malformed JSON throws; a missing productId or purchaseToken becomes "".
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
    }

    public String getSku() { return sku; }
    public String getToken() { return token; }
    public String getSignature() { return signature; }
}
