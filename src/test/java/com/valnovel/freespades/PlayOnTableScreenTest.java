/*
 * Checks PlayOnTableScreen, where the player picks a mode, a points target and a stake on a
 * slider. The slider's range follows the saved chips: more chips give a higher maximum position
 * and larger amounts. Create starts MainActivity with the choices as string extras and finishes,
 * unless the chips afford no stake; the close button only finishes.
 */
package com.valnovel.freespades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnovel.freespades.util.MusicManager;
import com.valnovel.freespades.util.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J3: a private table opens the game with the chosen mode, points and stake.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayOnTableScreenTest {

    @Before
    public void reset() {
        // Clears static state left over from other tests.
        Dashboard.handler = null;
        MusicManager.musicManager = null;
    }

    /**
     * Chips are saved first, because the screen reads them when it is built.
     */
    private static PlayOnTableScreen open(long chips) {
        PreferenceManager.SetChips(chips);
        return Robolectric.buildActivity(PlayOnTableScreen.class).setup().get();
    }

    private static String price(PlayOnTableScreen screen) {
        return ((TextView) screen.findViewById(R.id.price_value)).getText().toString();
    }

    @Test
    public void createStartsGameWithChoices() {
        PreferenceManager.SetChips(20000);
        Dashboard dash = Robolectric.buildActivity(Dashboard.class).setup().get();
        dash.findViewById(R.id.btn_private).performClick();
        PlayOnTableScreen screen = Robolectric
                .buildActivity(PlayOnTableScreen.class, shadowOf(dash).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.suicide_radio).performClick();
        // Suicide mode with the points button three gives "SUICIDE" and "-200/200" below.
        screen.findViewById(R.id.three).performClick();
        ((SeekBar) screen.findViewById(R.id.seek_bar)).setProgress(11);
        // With 20,000 chips, position 11 gives a 12,000 stake; the extra carries it without
        // grouping, as "12000".
        assertEquals("12,000", price(screen));
        screen.findViewById(R.id.create_table).performClick();
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("SUICIDE", game.getStringExtra("modetype"));
        assertEquals("-200/200", game.getStringExtra("point"));
        assertEquals("12000", game.getStringExtra("botvalue"));
        // Creating a table also closes this screen.
        assertTrue(screen.isFinishing());

        PlayOnTableScreen again = open(20000);
        again.findViewById(R.id.btn_close).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void sliderOffersAffordableAmountsOnly() {
        // 2,500 chips afford 500..2000; positions 0 and 1 both give the first amount.
        PlayOnTableScreen screen = open(2500);
        SeekBar bar = (SeekBar) screen.findViewById(R.id.seek_bar);
        assertEquals("500", price(screen));
        // For 2,500 chips the maximum is 4.
        assertEquals(4, bar.getMax());
        bar.setProgress(4);
        assertEquals("2,000", price(screen));
        bar.setProgress(1);
        assertEquals("500", price(screen));
        bar.setProgress(2);
        // Position 2 gives 1,000.
        assertEquals("1,000", price(screen));
        bar.setProgress(0);
        assertEquals("500", price(screen));

        // Enough for every amount: the last position gives the largest.
        screen = open(1000000);
        bar = (SeekBar) screen.findViewById(R.id.seek_bar);
        // A million chips open all 33 positions, 0 to 32, and the last one is 700,000.
        assertEquals(32, bar.getMax());
        bar.setProgress(32);
        assertEquals("700,000", price(screen));

        // Under 500 chips: price 0 and Create opens nothing.
        screen = open(499);
        // 499 chips afford no stake, so the slider has one position and the price reads 0.
        assertEquals("0", price(screen));
        assertEquals(0, ((SeekBar) screen.findViewById(R.id.seek_bar)).getMax());
        screen.findViewById(R.id.create_table).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The screen stays open and starts nothing.
        assertFalse(screen.isFinishing());
    }
}
