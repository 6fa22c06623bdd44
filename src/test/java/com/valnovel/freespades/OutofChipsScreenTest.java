/*
 * Checks OutofChipsScreen in two ways: opened from Dashboard's Play button with too few chips, and
 * opened with a "lostpoint" extra after a lost game. Without the extra it shows the chips message
 * and closes on its button. With the extra the message is hidden and the lost chips are shown
 * formatted. Message 10001 reaches Dashboard's handler only for the 250-chip loss with
 * AppData.SHOWADDFROMWINLOSS set, not for "0" or with the flag off.
 */
package com.valnovel.freespades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valnovel.freespades.util.AppData;
import com.valnovel.freespades.util.MusicManager;
import com.valnovel.freespades.util.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J4: the out-of-chips notice.
 */
@RunWith(RobolectricTestRunner.class)
public class OutofChipsScreenTest {

    /**
     * Also runs after each test, since SHOWADDFROMWINLOSS is a static that a later test class
     * would otherwise inherit.
     */
    @Before
    @After
    public void reset() {
        Dashboard.handler = null;
        MusicManager.musicManager = null;
        AppData.SHOWADDFROMWINLOSS = false;
    }

    @Test
    public void playWithFewChipsShowsNotice() {
        PreferenceManager.SetChips(100);
        Dashboard dash = Robolectric.buildActivity(Dashboard.class).setup().get();
        // With 100 chips, Play opens this notice in place of the game's mode screen.
        dash.findViewById(R.id.btn_play).performClick();
        Intent notice = shadowOf(dash).getNextStartedActivity();
        assertEquals(OutofChipsScreen.class.getName(), notice.getComponent().getClassName());
        OutofChipsScreen screen = Robolectric.buildActivity(OutofChipsScreen.class, notice).setup().get();
        TextView msg = (TextView) screen.findViewById(R.id.chips_msg);
        assertTrue(msg.isShown());
        assertEquals(screen.getString(R.string.chips_msg), msg.getText().toString());

        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void adRequestOnlyForLostGameWhenEnabled() {
        // Stands in for Dashboard's handler to record what it is sent (the looper runs on setup).
        final List<Integer> sent = new ArrayList<>();
        Dashboard.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Keeps only the what code of each message.
                sent.add(msg.what);
            }
        };
        OutofChipsScreen screen = open("2500");
        // A lostpoint extra hides the general message.
        assertEquals(View.GONE, screen.findViewById(R.id.chips_msg).getVisibility());
        assertEquals("2,500", ((TextView) screen.findViewById(R.id.userlost_chips)).getText().toString());
        assertEquals(0, sent.size());

        AppData.SHOWADDFROMWINLOSS = true;
        open("0");
        // A lost amount of "0" sends nothing, even with the flag on.
        assertEquals(0, sent.size());
        open("250");
        // One message, 10001, for the 250-chip loss.
        assertEquals(Arrays.asList(10001), sent);
    }

    private static OutofChipsScreen open(String lostpoint) {
        // The amount goes in as a String, which the screen formats: "2500" is shown as "2,500".
        Intent intent = new Intent().putExtra("lostpoint", lostpoint);
        return Robolectric.buildActivity(OutofChipsScreen.class, intent).setup().get();
    }
}
