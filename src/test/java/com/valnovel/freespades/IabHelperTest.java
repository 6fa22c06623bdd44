/*
 * Tests IabHelper's setup, the store's use of a billing service bound in Robolectric, and
 * IabResult's messages. Setup fails with BILLING_UNAVAILABLE when the service can't bind or never
 * answers, and a purchase started before setup succeeds fails the same way. PaidService answers
 * every call with response 0 and signs its purchase data with a key it generates itself. The store
 * therefore takes its prices but refuses each signed purchase: nothing is granted, flagged or
 * consumed. getMessage uses a default text for a blank description and otherwise appends that
 * default to the description.
 */
package com.valnovel.freespades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.valnovel.freespades.inapp.util.IabHelper;
import com.valnovel.freespades.inapp.util.IabResult;
import com.valnovel.freespades.util.MusicManager;
import com.valnovel.freespades.util.PreferenceManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    Application app;

    @Before
    public void reset() {
        // Robolectric's application for this test; its shadow decides which service a bind
        // reaches.
        app = RuntimeEnvironment.getApplication();
        MusicManager.musicManager = null;
        ChipstoreActivity.handler = null;
        Dashboard.handler = null;
    }

    @Test
    public void setupFailsWith3WhenNoServiceAnswers() {
        // One slot for each setup or purchase result; a callback that never fires leaves null and
        // makes the loop fail.
        final IabResult[] got = new IabResult[3];
        IabHelper helper = new IabHelper(app, app.getString(R.string.inapp_key));
        helper.startSetup(r -> got[0] = r); // binds, but no service answers
        // Lets the bind attempt settle; no service is registered for BIND, so setup reports
        // failure.
        shadowOf(Looper.getMainLooper()).idle();
        // Setup has not succeeded, so the purchase fails at once, even with no activity (null).
        helper.launchPurchaseFlow(null, "spadescoinpack1", 1, (r, p) -> got[1] = r);
        // From here on, binding to the billing action fails outright.
        shadowOf(app).declareActionUnbindable(BIND);
        new IabHelper(app, "").startSetup(r -> got[2] = r); // can't bind at all
        for (IabResult r : got) {
            assertEquals(IabHelper.BILLING_UNAVAILABLE, r.getResponse());
        }
    }

    /** A billing service that answers paid, signing with a key of its own (not the app's). */
    static class PaidService extends IInAppBillingService.Stub {
        /**
         * Purchase data for the remove-ads item, which getPurchases reports as owned and the test
         * later returns as a purchase result.
         */
        final String json = "{\"productId\":\"spadesremoveads\",\"purchaseToken\":\"tok\"}";
        final String signature;
        final List<String> consumed = new ArrayList<>();

        PaidService() throws Exception {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            // A new 1024-bit RSA pair on each run, so the signature checks only against that
            // pair's public key and never against the app's inapp_key.
            gen.initialize(1024);
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(gen.generateKeyPair().getPrivate());
            sig.update(json.getBytes(StandardCharsets.UTF_8));
            signature = Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
        }

        public int isBillingSupported(int v, String pkg, String type) {
            return 0;
        }

        public Bundle getSkuDetails(int v, String pkg, String type, Bundle skus) {
            Bundle b = paid();
            ArrayList<String> details = new ArrayList<>();
            // Only spadescoinpack4 gets a price, and the store shows it on the first pack's
            // button.
            details.add("{\"productId\":\"spadescoinpack4\",\"price\":\"EUR 9.49\"}");
            b.putStringArrayList("DETAILS_LIST", details);
            return b;
        }

        public Bundle getBuyIntent(int v, String pkg, String sku, String type, String payload) {
            Bundle b = paid();
            // The buy intent that the purchase flow sends; its target does not matter, since the
            // test returns the result itself.
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        public Bundle getPurchases(int v, String pkg, String type, String token) {
            Bundle b = paid();
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of(json)));
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of(signature)));
            return b;
        }

        public int consumePurchase(int v, String pkg, String token) {
            // Records tokens so the test can show that nothing was consumed.
            consumed.add(token);
            return 0;
        }

        static Bundle paid() {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            return b;
        }
    }

    @Test
    public void signedPaidAnswersAreRefusedByTheSignatureCheck() throws Exception {
        PaidService service = new PaidService();
        // Routes a BIND intent for the Play Store package to PaidService, so setup binds to it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), service);
        PreferenceManager.SetChips(1000);
        ChipstoreActivity store = ChipstoreActivityTest.openStore();
        // No alert dialog means setup reported no error.
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // setup succeeded
        assertEquals("EUR 9.49", ((TextView) store.findViewById(R.id.priseone)).getText().toString());
        // The owned remove-ads item's signature is refused, so no purchase flag is saved.
        assertFalse(PreferenceManager.GetremoveAdPurchased()); // owned item's signature refused

        ChipstoreActivityTest.tap(store, R.id.priseone);
        // The tap launched the buy intent with the store's own request code, which
        // onActivityResult must match.
        assertEquals(store.requestCode, shadowOf(store).getLastIntentSenderRequest().requestCode);
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", service.json).putExtra("INAPP_DATA_SIGNATURE", service.signature);
        // Returns the service's signed data as a completed purchase with response 0.
        store.onActivityResult(store.requestCode, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        ChipstoreActivityTest.expectDialog("Purchase failed", "The purchase could not be completed.");
        // The signature is refused: chips stay at 1,000, no remove-ads flag is set and nothing is
        // consumed.
        assertEquals(1000, PreferenceManager.GetChips());
        assertFalse(PreferenceManager.GetremoveAdActualPurchased());
        assertTrue(service.consumed.isEmpty());
    }

    @Test
    public void resultMessageFallsBackToOrAppendsTheDescription() {
        // A null or blank description falls back to the default text for the code: 3 gives
        // "Billing unavailable", and 7 with " " gives "Item already owned". A real description is
        // followed by the default in "(response: ...)".
        assertEquals("Billing unavailable", new IabResult(3, null).getMessage());
        assertEquals("Item already owned", new IabResult(7, " ").getMessage());
        assertEquals("Bad (response: Signature verification failed)",
                new IabResult(IabHelper.VERIFICATION_FAILED, "Bad").getMessage());
    }
}
