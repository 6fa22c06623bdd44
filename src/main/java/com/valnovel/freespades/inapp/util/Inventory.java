/*
 * Holds purchases keyed by SKU, filled by queryInventoryAsync after signature checks; adding a
 * second purchase with the same SKU replaces the first.
 */
package com.valnovel.freespades.inapp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The verified purchases the store reported, by SKU.
 */
public class Inventory {
    Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) { return purchases.containsKey(sku); }
    public Purchase getPurchase(String sku) { return purchases.get(sku); }
    public void addPurchase(Purchase p) { purchases.put(p.getSku(), p); }
}
