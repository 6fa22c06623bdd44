/*
 * Checks the launcher screen, Dashboard. It shows the saved name, the chip count grouped with
 * commas and the chosen avatar, and it refreshes the chips through the static savedGamesUpdate.
 * Each of the four buttons starts its own screen, which the test checks through the next started
 * intent.
 */
package com.valnovel.freespades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnovel.freespades.util.MusicManager;
import com.valnovel.freespades.util.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J1: the launcher shows the player and opens the four screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void reset() {
        // Static fields live across tests in one JVM; clearing them keeps one test's activity out
        // of the next.
        Dashboard.handler = null;
        Dashboard.coverImage = null;
        MusicManager.musicManager = null;
    }

    @Test
    public void showsPlayerAndOpensScreens() {
        PreferenceManager.SetUserName("Ann");
        PreferenceManager.SetChips(12000);
        PreferenceManager.setProfile_pic(R.drawable.help_avatar3);
        Dashboard dash = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertEquals("Ann", ((TextView) dash.findViewById(R.id.dash_name)).getText().toString());
        // 12000 saved chips are shown as "12,000".
        assertEquals("12,000", ((TextView) dash.findViewById(R.id.dash_chips)).getText().toString());
        ImageView picture = (ImageView) dash.findViewById(R.id.dash_picture);
        // Compares the resource id the drawable was made from, since the picture is set from the
        // saved avatar id.
        assertEquals(R.drawable.help_avatar3, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // A purchase changes the chips; savedGamesUpdate refreshes them.
        PreferenceManager.SetChips(15500);
        Dashboard.savedGamesUpdate();
        // savedGamesUpdate is static; the idle lets any work it posted to the main looper finish
        // before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15,500", ((TextView) dash.findViewById(R.id.dash_chips)).getText().toString());

        int[] buttons = { R.id.btn_play, R.id.btn_private, R.id.btn_profile, R.id.btn_store };
        Class<?>[] screens = { VariationScreen.class, PlayOnTableScreen.class, UserProfile.class,
                ChipstoreActivity.class };
        Intent[] started = new Intent[buttons.length];
        for (int b = 0; b < buttons.length; b++) {
            dash.findViewById(buttons[b]).performClick();
            // Each click is checked before the next one, since getNextStartedActivity hands back
            // the started intents one at a time.
            started[b] = shadowOf(dash).getNextStartedActivity();
            assertEquals(screens[b].getName(), started[b].getComponent().getClassName());
        }
        // UserProfile reads "where" from its extras without a null check.
        assertFalse(started[2].getExtras().getBoolean("where", true));
    }
}
