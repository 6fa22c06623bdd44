package com.valnovel.freespades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.valnovel.freespades.util.MusicManager;
import com.valnovel.freespades.util.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J2: a tap on a variant starts the game at a stake chosen from the chips.
 */
@RunWith(RobolectricTestRunner.class)
public class VariationScreenTest {

    @Before
    public void reset() {
        Dashboard.handler = null;
        Dashboard.tablebotValue = 0;
        MusicManager.musicManager = null;
    }

    @Test
    public void soloFromDashboardStartsGame() {
        PreferenceManager.SetChips(5000);
        Dashboard dash = Robolectric.buildActivity(Dashboard.class).setup().get();
        dash.findViewById(R.id.btn_play).performClick();
        VariationScreen screen = Robolectric
                .buildActivity(VariationScreen.class, shadowOf(dash).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.solo_frm).performClick();
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals("SOLO", game.getStringExtra("modetype"));
        assertEquals("-150/100", game.getStringExtra("point"));
        // 1000 is the highest boot value that 5,000 chips cover three times.
        assertEquals("" + Dashboard.botValues[0][2], game.getStringExtra("botvalue"));
        MainActivity table = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        assertEquals("Mode: SOLO\nPoints: -150/100\nBoot value: 1000",
                ((TextView) table.findViewById(R.id.game_info)).getText().toString());

        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The stake a single tap on Suicide starts the game with, or null when nothing starts. */
    private static String tap(long chips) {
        PreferenceManager.SetChips(chips);
        VariationScreen screen = Robolectric.buildActivity(VariationScreen.class).setup().get();
        screen.findViewById(R.id.suiside_frm).performClick();
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(0, Dashboard.tablebotValue);
        return game == null ? null : game.getStringExtra("botvalue");
    }

    @Test
    public void stakeIsHighestRowFitOrFallbackOrNothing() {
        // A row fits: the highest boot value covered three times, searching from the top row.
        assertEquals("1000", tap(3000));
        assertEquals("500", tap(2999));
        assertEquals("25000", tap(99999));
        assertEquals("2000000", tap(9000000));
        // No row fits but 500 or more chips: the first tap starts at 250.
        assertEquals("250", tap(600));
        // Under 500 chips nothing starts.
        assertNull(tap(499));
    }
}
