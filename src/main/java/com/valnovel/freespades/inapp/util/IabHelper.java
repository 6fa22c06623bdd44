/*
 * Wraps the store's billing service for one-time items. startSetup binds the service and records
 * whether billing is supported; queryInventoryAsync, launchPurchaseFlow and consumeAsync each
 * report response 3 until that setup has succeeded. A purchase takes two calls: launchPurchaseFlow
 * starts the buy screen and remembers the listener and request code, and the caller's activity
 * must pass its activity result to handleActivityResult, which checks the signature and answers
 * that listener. Query and consume call the service on the calling thread but post their results
 * to the main thread; setup and purchase results go straight to the listener. dispose unbinds and
 * returns the helper to the not-set-up state.
 */
package com.valnovel.freespades.inapp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Talks to the store's billing service (API version 3, "inapp" items). A purchase counts only
 * when its signature verifies against the base64 public key given to the constructor. Codes 0..8
 * come from the store; the negative codes are this helper's own.
 */
public class IabHelper {
    public static final int BILLING_UNAVAILABLE = 3;
    /**
     * The helper codes count down from -1001 so getResponseDesc can index HELPER_DESC by
     * REMOTE_EXCEPTION - code, e.g. MISSING_TOKEN (-1007) gives index 6.
     */
    public static final int REMOTE_EXCEPTION = -1001;
    public static final int BAD_RESPONSE = -1002;
    public static final int VERIFICATION_FAILED = -1003;
    public static final int SEND_INTENT_FAILED = -1004;
    public static final int USER_CANCELLED = -1005;
    public static final int UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int MISSING_TOKEN = -1007;

    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String TAG = "IabHelper";

    /**
     * Index equals the store's response code, e.g. entry 7 is the text for code 7; nine entries
     * cover codes 0..8.
     */
    private static final String[] STORE_DESC = {"OK", "User canceled", "Service unavailable",
            "Billing unavailable", "Item unavailable", "Developer error", "Error",
            "Item already owned", "Item not owned"};
    /**
     * Kept in order from -1001 to -1007, so a new helper code needs its text appended here at the
     * matching position.
     */
    private static final String[] HELPER_DESC = {"Remote exception", "Bad response",
            "Signature verification failed", "Send intent failed", "User cancelled",
            "Unknown purchase response", "Missing token"};

    Context context;
    String publicKey;
    boolean debugLog;
    /**
     * True only once the service answered 0 to isBillingSupported; dispose clears it.
     */
    boolean setupDone;
    /**
     * Null until the connection arrives and again after a disconnect or dispose, so each call
     * checks it together with setupDone.
     */
    IInAppBillingService service;
    ServiceConnection serviceConn;
    // The purchase flow waiting for its activity result; null when none is pending.
    OnIabPurchaseFinishedListener purchaseListener;
    /**
     * Compared in handleActivityResult so that results of the caller's other activities are passed
     * over.
     */
    int purchaseRequestCode;
    // Query and consume results are handed back through the main thread.
    Handler handler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx;
        publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Binds the store's billing service. When nothing can be bound the listener hears response 3
     * at once; otherwise it hears the service's answer to isBillingSupported when connected.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Held in serviceConn so that dispose can unbind the same connection.
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // Starts as unavailable, so a null interface from asInterface reports 3 without
                // calling the service.
                int response = BILLING_UNAVAILABLE;
                try {
                    if (service != null) {
                        response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = REMOTE_EXCEPTION;
                }
                // Only 0 marks setup done; any other code, REMOTE_EXCEPTION included, still
                // reaches the listener but leaves every later call failing with 3.
                setupDone = response == 0;
                listener.onIabSetupFinished(new IabResult(response, setupDone ? "Setup successful." : "Billing not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service is cleared; setupDone stays true, and later calls fail through
                // their service == null check.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limits the bind to the store's package so that only that package's service can answer
        // the intent.
        intent.setPackage("com.android.vending");
        // False means nothing was bound; the connection is dropped so that dispose does not try to
        // unbind it.
        if (!context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)) {
            serviceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Reads the owned items; only those whose signatures verify go into the inventory. The
     * listener gets a null inventory on failure.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Stays null on every path except a full success, which is what the listener relies on to
        // tell failure apart.
        Inventory inv = null;
        IabResult result;
        if (!setupDone || service == null) {
            result = new IabResult(BILLING_UNAVAILABLE, "Billing is not set up.");
        } else {
            try {
                Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
                int response = responseOf(owned);
                // A null bundle gives null lists here, and responseOf returns BAD_RESPONSE for it,
                // so the response check below catches that case first.
                ArrayList<String> data = owned == null ? null : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned == null ? null : owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                if (response != 0) {
                    result = new IabResult(response, "Error refreshing inventory.");
                } else if (data == null || signatures == null || data.size() != signatures.size()) {
                    result = new IabResult(BAD_RESPONSE, "Owned items missing from the response.");
                } else {
                    inv = new Inventory();
                    for (int i = 0; i < data.size(); i++) {
                        // A failing signature drops only that item; the query still reports
                        // success with the rest.
                        if (verify(publicKey, data.get(i), signatures.get(i))) {
                            inv.addPurchase(new Purchase(data.get(i)));
                        } else {
                            logDebug("Signature does not verify, item left out: " + data.get(i));
                        }
                    }
                    result = new IabResult(0, "Inventory refreshed.");
                }
            } catch (RemoteException e) {
                result = new IabResult(REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
            } catch (JSONException e) {
                // Discards the partly filled inventory so the listener never sees a half-read
                // list.
                inv = null;
                result = new IabResult(BAD_RESPONSE, "Error parsing owned item.");
            }
        }
        final IabResult finalResult = result;
        final Inventory finalInv = inv;
        // Posting defers delivery even when already on the main thread, so the listener runs after
        // this method has returned.
        handler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(finalResult, finalInv);
            }
        });
    }

    /**
     * Asks the service for the buy screen and starts it for requestCode; its result must be
     * passed to handleActivityResult. Before setup, or when the service refuses, the listener
     * hears the failure at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        IabResult result;
        if (!setupDone || service == null) {
            result = new IabResult(BILLING_UNAVAILABLE, "Billing is not set up.");
        } else {
            try {
                Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
                int response = responseOf(buy);
                // A 0 response implies the bundle was present, since responseOf gives BAD_RESPONSE
                // for null, so getParcelable is never called on null.
                PendingIntent pendingIntent = response == 0 ? (PendingIntent) buy.getParcelable("BUY_INTENT") : null;
                if (response != 0) {
                    result = new IabResult(response, "Unable to buy item " + sku + ".");
                } else if (pendingIntent == null) {
                    result = new IabResult(BAD_RESPONSE, "No buy intent for " + sku + ".");
                } else {
                    // Stored before the screen starts, because handleActivityResult matches the
                    // returning result only by these two values.
                    purchaseRequestCode = requestCode;
                    purchaseListener = listener;
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    // No listener call on this path; the outcome arrives later through
                    // handleActivityResult.
                    return;
                }
            } catch (RemoteException e) {
                result = new IabResult(REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
            } catch (IntentSender.SendIntentException e) {
                // Clears the listener just stored, so no later result for this request code is
                // taken as this purchase.
                purchaseListener = null;
                result = new IabResult(SEND_INTENT_FAILED, "Failed to send intent.");
            }
        }
        // Every failure path ends here, calling the listener at once with a null purchase.
        listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Returns false when requestCode isn't the pending purchase's. Otherwise the purchase
     * listener hears the result: success only for purchase data whose signature verifies.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A null listener means no purchase is pending, e.g. after dispose or after an earlier
        // result was handled.
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so the listener can start a new purchase flow and a
        // repeated result for this code returns false.
        purchaseListener = null;
        IabResult result;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(USER_CANCELLED, "Purchase cancelled.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase result " + resultCode + ".");
        } else {
            // A missing intent or extras makes responseOf return BAD_RESPONSE, so the first branch
            // below is taken before extras is read again.
            Bundle extras = data == null ? null : data.getExtras();
            int response = responseOf(extras);
            String json = extras == null ? null : extras.getString("INAPP_PURCHASE_DATA");
            if (response != 0) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (!verify(publicKey, json, extras.getString("INAPP_DATA_SIGNATURE"))) {
                result = new IabResult(VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    purchase = new Purchase(json);
                    result = new IabResult(0, "Success");
                } catch (JSONException e) {
                    result = new IabResult(BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        // True whenever the request code matched, whatever the result, so the caller knows the
        // result was consumed here.
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Consumes the purchase so that it can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        IabResult result;
        // Read before the setup check, so purchase must not be null even when billing is not set
        // up.
        String token = purchase.getToken();
        if (!setupDone || service == null) {
            result = new IabResult(BILLING_UNAVAILABLE, "Billing is not set up.");
        } else if (token.length() == 0) {
            result = new IabResult(MISSING_TOKEN, "No purchase token.");
        } else {
            try {
                int response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
                // The store's code passes through unchanged; only 0 counts as consumed.
                result = new IabResult(response, response == 0 ? "Consumed " + purchase.getSku() + "." : "Error consuming " + purchase.getSku() + ".");
            } catch (RemoteException e) {
                result = new IabResult(REMOTE_EXCEPTION, "Remote exception while consuming.");
            }
        }
        final IabResult finalResult = result;
        handler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, finalResult);
            }
        });
    }

    /**
     * Unbinds the service; the helper answers unavailable afterwards.
     */
    public void dispose() {
        // After this, every query, purchase and consume call fails with 3 until startSetup
        // succeeds again.
        setupDone = false;
        purchaseListener = null;
        // Null when binding failed or setup never ran; unbinding a connection that was never bound
        // would throw.
        if (serviceConn != null) {
            context.unbindService(serviceConn);
        }
        serviceConn = null;
        service = null;
    }

    /**
     * Text for a response code: 0..8 from the store, -1001..-1007 from this helper.
     */
    public static String getResponseDesc(int code) {
        // E.g. 7 returns "Item already owned".
        if (code >= 0 && code < STORE_DESC.length) {
            return STORE_DESC[code];
        }
        // Accepts -1001 down to -1007, since the lower bound -1008 is excluded; e.g. -1003 maps to
        // index 2, "Signature verification failed".
        if (code <= REMOTE_EXCEPTION && code > REMOTE_EXCEPTION - HELPER_DESC.length) {
            return HELPER_DESC[REMOTE_EXCEPTION - code];
        }
        // Any other code, e.g. 9 or -1000, lands here.
        return "Unknown";
    }

    /**
     * The bundle's RESPONSE_CODE; a missing bundle or code is a bad response.
     */
    static int responseOf(Bundle b) {
        Object code = b == null ? null : b.get("RESPONSE_CODE");
        // Accepts any numeric type; a code stored as something else also counts as BAD_RESPONSE.
        return code instanceof Number ? ((Number) code).intValue() : BAD_RESPONSE;
    }

    /**
     * True only when the signature is a valid SHA1withRSA signature of data by the key. A key,
     * data or signature that is missing or doesn't decode or parse fails.
     */
    static boolean verify(String base64PublicKey, String data, String signature) {
        try {
            // The key string must be a base64-encoded X.509 public key; decoding or parsing errors
            // fall to the catch below.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers these exact UTF-8 bytes, so the JSON must be passed as
            // received, not rebuilt.
            sig.update(data.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Logs only after enableDebugLogging(true).
     */
    void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
