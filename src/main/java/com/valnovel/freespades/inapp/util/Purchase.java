package com.valnovel.freespades.inapp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bought item, parsed from the store's purchase JSON (only after its signature verified).
 */
public class Purchase {
    String sku;
    String token;

    /**
     * Only malformed JSON throws; a missing productId or purchaseToken becomes "".
     */
    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
    }

    public String getSku() { return sku; }
    public String getToken() { return token; }
}
