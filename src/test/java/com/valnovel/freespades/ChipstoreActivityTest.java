/*
 * Drives ChipstoreActivity under Robolectric with no Play Store, so billing is unavailable unless
 * a test supplies its own helper. openStore reaches the store through Dashboard's Store button.
 * tap spaces clicks a second apart and runs queued looper work. expectDialog checks the latest
 * dialog and closes it, so each step must close its dialog before the next one. One test walks the
 * shown packs, a failed buy, a restore before and after the saved flag, offline taps and closing
 * by message; the other feeds purchase results straight to purchaseListener, with state kept in
 * the "spades_prefs" file.
 */
package com.valnovel.freespades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.valnovel.freespades.inapp.util.IabHelper;
import com.valnovel.freespades.inapp.util.IabResult;
import com.valnovel.freespades.inapp.util.Purchase;
import com.valnovel.freespades.util.MusicManager;
import com.valnovel.freespades.util.PreferenceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChipstoreActivityTest {

    /**
     * These statics outlive an activity and a test in the same JVM, so each test starts with none
     * left from the one before.
     */
    @Before
    public void reset() {
        MusicManager.musicManager = null;
        ChipstoreActivity.handler = null;
        Dashboard.handler = null;
    }

    /** Opens the store as the player does: Dashboard's Store button. */
    static ChipstoreActivity openStore() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(R.id.btn_store).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        ChipstoreActivity store = Robolectric.buildActivity(ChipstoreActivity.class, started).setup().get();
        // Runs any work the store posted to the main looper during setup before the test reads its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return store;
    }

    /** Taps a view a second after the last tap (the store drops faster taps). */
    static void tap(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
        // Runs what the click queued, so its dialog is up when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a TextView inside the most recent dialog, whatever kind of dialog it is.
     */
    static String shown(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Checks the showing dialog's title and message, then closes it with its button. */
    static void expectDialog(String title, String msg) {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(title, shown(R.id.title));
        assertEquals(msg, shown(R.id.msg));
        // Closing it here means the next expectDialog sees only the dialog that the next tap
        // opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
    }

    @Test
    public void storeShowsPacksFailsPurchaseRestoresAndCloses() {
        ChipstoreActivity store = openStore();
        int[] points = {R.id.point_one, R.id.point_two, R.id.point_three, R.id.point_four, R.id.point_fivee};
        int[] buttons = {R.id.priseone, R.id.prisetwo, R.id.prisethree, R.id.prisefour, R.id.prisefivee};
        // The fifth pack shows REMOVE ADS in place of a chip amount; these prices are the text
        // shown when billing has sent none.
        String[] amounts = {"5,000,000", "1,500,000", "500,000", "100,000", "REMOVE ADS"};
        String[] prices = {"$9.99", "$4.99", "$2.99", "$0.99", "$3.99"};
        for (int i = 0; i < 5; i++) {
            assertEquals(amounts[i], ((TextView) store.findViewById(points[i])).getText().toString());
            assertEquals(prices[i], ((TextView) store.findViewById(buttons[i])).getText().toString());
        }
        assertEquals("Restore", ((TextView) store.findViewById(R.id.prisesix)).getText().toString());

        // No Play Store here: billing is unavailable, so the purchase fails.
        tap(store, R.id.priseone);
        expectDialog("Purchase failed", "The purchase could not be completed.");

        tap(store, R.id.prisesix);
        // With no saved purchase flag, the restore finds nothing.
        expectDialog("Nothing to restore", "No earlier purchase was found.");
        PreferenceManager.SetremoveAdPurchased(true);
        // Once remove_ad_purchased is saved, a restore tap reports success and sets all four flags
        // checked below.
        tap(store, R.id.six);
        expectDialog("Purchase restored", "Ads are removed.");
        // This is the same file and private mode (0) that PreferenceManager opens, so the flags it
        // wrote are read back here.
        SharedPreferences prefs = store.getSharedPreferences("spades_prefs", 0);
        for (String flag : new String[] {"remove_ad_purchased", "remove_ad_actual_purchased", "restore_btn_clicked", "restore"}) {
            assertTrue(flag, prefs.getBoolean(flag, false));
        }

        // Marks every network disconnected, so PreferenceManager.isNetworkAvailable finds no
        // connected active network.
        for (NetworkInfo network : store.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        tap(store, R.id.prisetwo);
        expectDialog("No internet", "Please connect to the internet and try again.");
        tap(store, R.id.prisesix);
        // Buying and restoring both give the same offline notice.
        expectDialog("No internet", "Please connect to the internet and try again.");

        // Message 14 to the store's static handler makes the activity finish, as the assertion
        // checks.
        ChipstoreActivity.handler.sendEmptyMessage(14);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.isFinishing());
    }

    /** Results handed to purchaseListener as the billing helper hands them. */
    @Test
    public void purchaseListenerBranches() throws Exception {
        ChipstoreActivity store = openStore();
        final List<String> consumed = new ArrayList<>();
        // Records each consumed SKU in place of calling a billing service.
        store.iabHelper = new IabHelper(store, "") {
            @Override
            public void consumeAsync(Purchase p, OnConsumeFinishedListener l) {
                consumed.add(p.getSku());
            }
        };
        PreferenceManager.SetChips(1000);
        store.purchaseListener.onIabPurchaseFinished(new IabResult(0, "Success"),
                new Purchase("{\"productId\":\"spadescoinpack3\",\"purchaseToken\":\"t\"}"));
        // 1,000 + 1,500,000 for spadescoinpack3 = 1,501,000, and the pack is consumed.
        assertEquals(1501000, PreferenceManager.GetChips());
        expectDialog("Purchase complete", "Your chips have been added.");

        store.selectedAmount = store.chipAmounts[4]; // as a tap on the fifth pack sets it
        store.purchaseListener.onIabPurchaseFinished(new IabResult(0, "Success"),
                new Purchase("{\"productId\":\"spadesremoveads\",\"purchaseToken\":\"t\"}"));
        assertTrue(PreferenceManager.GetremoveAdActualPurchased());
        // The remove-ads purchase sets the real-purchase flag but adds no chips.
        assertEquals(1501000, PreferenceManager.GetChips());
        expectDialog("Already purchased", "Ads are removed.");
        // Only the chip pack was consumed; the remove-ads item is kept.
        assertEquals(List.of("spadescoinpack3"), consumed);

        store.purchaseListener.onIabPurchaseFinished(new IabResult(7, null), null);
        // Response 7 with no purchase shows the already-owned notice.
        expectDialog("Already purchased", "You already own this item.");
        store.purchaseListener.onIabPurchaseFinished(new IabResult(IabHelper.VERIFICATION_FAILED, null), null);
        // A failed signature verification shows the generic failure dialog.
        expectDialog("Purchase failed", "The purchase could not be completed.");
    }
}
