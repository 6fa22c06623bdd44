/*
 * Robolectric tests drive the profile screen the way a user reaches it: each test builds
 * Dashboard, clicks its Profile button and builds UserProfile from the intent that click started,
 * then clicks views and dialogs and checks the saved preferences and what both screens show. reset
 * clears static state on Dashboard, UserProfile and Dexter before every test so that no value left
 * by an earlier test is seen. Permission flows go through allowAndAnswer, which plays Dexter's
 * activity and feeds it an answer. Photo flows pass a generated PNG through the crop screen in
 * cropAndCheck. Dialog lookups go through inDialog, which idles the main looper first.
 */
package com.valnovel.freespades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.valnovel.freespades.util.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import eu.janmuller.android.simplecropimage.CropImage;

/** J5-J8: the profile opened from Dashboard, rename, avatar grid, photo with crop; the permission gate and name rules. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /**
     * The test application; its shared preferences and granted permissions are what both screens
     * read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a controller, not just the activity, so a test can resume Dashboard later and check
     * what it shows after the profile changed.
     */
    private ActivityController<Dashboard> dash;
    private UserProfile profile;

    @Before
    public void reset() throws Exception {
        // These statics outlive a single activity, so they are cleared before each test.
        Dashboard.handler = null;
        Dashboard.coverImage = null;
        UserProfile.handler = null;
        // Dexter holds its singleton in the private static field "instance"; nulling it by
        // reflection means this test does not reuse the instance an earlier test created.
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Dashboard's Profile button, then UserProfile built with the intent it started. */
    private void openProfile() {
        // setup() takes Dashboard through create, start and resume, so the Profile button can be
        // clicked.
        dash = Robolectric.buildActivity(Dashboard.class).setup();
        dash.get().findViewById(R.id.btn_profile).performClick();
        // Building UserProfile from the intent Dashboard started gives it exactly the extras
        // Dashboard put in.
        Intent started = shadowOf(dash.get()).getNextStartedActivity();
        // Dashboard is paused as it would be behind the profile; a later dash.resume() lets it
        // refresh what it shows.
        dash.pause();
        profile = Robolectric.buildActivity(UserProfile.class, started).setup().get();
    }

    private <T extends View> T view(int id) {
        return profile.findViewById(id);
    }

    private static <T extends View> T inDialog(int id) {
        // Runs posted main-looper tasks first, so a dialog shown through a posted message is
        // already the latest one.
        idle();
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grantStorage() {
        // Granting both storage permissions on the application makes later permission checks pass
        // without any request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Tap Allow, then answer the system request that Dexter's activity makes; location, if asked, is denied. */
    private void allowAndAnswer(int answer) {
        ((View) inDialog(R.id.button1)).performClick();
        // The Allow click starts DexterActivity, which makes the actual permission request.
        Intent started = shadowOf(profile).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), started.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, started).setup().get();
        // The request DexterActivity made; its permissions and request code are echoed back
        // unchanged below.
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        // Takes the system request screen off the queue so later checks do not see it as a new
        // start.
        shadowOf(dexter).getNextStartedActivity(); // the system's request screen
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, answer);
        // Location, if it was asked for, is denied even on a grant, so only storage is granted.
        for (int i = 0; i < results.length; i++)
            if (asked.requestedPermissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION))
                results[i] = PackageManager.PERMISSION_DENIED;
        // The result array does not change what later permission checks return, so on a grant the
        // application is also granted storage.
        if (answer == PackageManager.PERMISSION_GRANTED)
            grantStorage();
        // Delivers the answer to DexterActivity; idling afterwards lets UserProfile's resulting
        // dialog show.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle();
    }

    private static View tick(RecyclerView grid, int position) {
        // The position must already be laid out, or findViewHolderForAdapterPosition returns null.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.select_tag);
    }

    @Test
    public void viewShowsChipsNamePictureAndPartnershipStats() {
        // commit() writes synchronously, so the values are stored before the profile is built and
        // reads them.
        app.getSharedPreferences("spades_prefs", Context.MODE_PRIVATE).edit().putLong("chips", 1234567)
                .putString("user_name", "Ann").putInt("profile_pic", R.drawable.help_avatar5)
                .putString("partnership_data", "{\"played\":42,\"won\":17,\"nill\":5,\"nill_success\":60,"
                        + "\"blind_success\":25,\"success_rate\":40,\"blind_nill\":3}").commit();
        openProfile();

        // 1234567 chips are shown with thousands separators as "1,234,567".
        assertEquals("1,234,567", ((TextView) view(R.id.chips_point)).getText().toString());
        assertEquals("Ann", ((TextView) view(R.id.username)).getText().toString());
        assertEquals(R.drawable.help_avatar5,
                shadowOf(((ImageView) view(R.id.user_img)).getDrawable()).getCreatedFromResId());
        int[] ids = { R.id.game_play_num, R.id.game_won_num, R.id.nill_num, R.id.nill_num_success,
                R.id.blind_successrate_num, R.id.successrate_num, R.id.blind_nill_num };
        // The three rates (nill_success, blind_success and success_rate) get a percent sign; the
        // four counts are shown as stored.
        String[] shown = { "42", "17", "5", "60%", "25%", "40%", "3" };
        for (int i = 0; i < ids.length; i++)
            assertEquals(shown[i], ((TextView) view(ids[i])).getText().toString());
        assertTrue(view(R.id.btn_edit).isShown());
        assertTrue(view(R.id.btn_edit_name).isShown());
    }

    @Test
    public void renameWithTheCheckBoxSavesAndShowsTheNameAndDashboardShowsIt() {
        openProfile();
        CheckBox edit = view(R.id.btn_edit_name);
        EditText field = view(R.id.edit_name_txt);
        edit.performClick();
        assertTrue(field.isShown());
        // With no user_name stored, the editor starts with the default "Player".
        assertEquals("Player", field.getText().toString());

        field.setText("Alice");
        // The Done action ends editing: the check box is unchecked, the name saved and the
        // username label shown again.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(edit.isChecked());
        assertEquals("Alice", PreferenceManager.GetUserName());
        assertEquals("Alice", ((TextView) view(R.id.username)).getText().toString());
        assertTrue(view(R.id.username).isShown());

        // Closing finishes the profile; resuming Dashboard is what makes it show the new name.
        view(R.id.btn_close).performClick();
        assertTrue(profile.isFinishing());
        dash.resume();
        assertEquals("Alice", ((TextView) dash.get().findViewById(R.id.dash_name)).getText().toString());
    }

    @Test
    public void avatarAfterAllowingStorageIsPickedFromTheGridAndTheTickMoves() {
        openProfile();
        view(R.id.btn_edit).performClick();
        allowAndAnswer(PackageManager.PERMISSION_GRANTED);
        // Once storage is granted, the chooser follows straight away, with Gallery on its first
        // button.
        assertEquals("Gallery", ((TextView) inDialog(R.id.button1)).getText().toString());

        ((View) inDialog(R.id.button3)).performClick();
        RecyclerView grid = inDialog(R.id.avatr_recycler);
        // Ten avatars in five columns; with no avatar chosen yet, the tick sits on position 0.
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, tick(grid, 0).getVisibility());
        assertEquals(View.GONE, tick(grid, 3).getVisibility());

        // The index is zero-based while the resource names start at 1, so position 3 is
        // help_avatar4.
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, PreferenceManager.GetAvatarSelectedIndex());
        assertEquals(R.drawable.help_avatar4, PreferenceManager.getProfile_pic());
        assertEquals(R.drawable.help_avatar4,
                shadowOf(((ImageView) view(R.id.user_img)).getDrawable()).getCreatedFromResId());

        // Storage is still granted, so this time edit opens the chooser directly and the tick has
        // moved to position 3.
        view(R.id.btn_edit).performClick();
        ((View) inDialog(R.id.button3)).performClick();
        grid = inDialog(R.id.avatr_recycler);
        assertEquals(View.GONE, tick(grid, 0).getVisibility());
        assertEquals(View.VISIBLE, tick(grid, 3).getVisibility());
    }

    /** Gallery and camera take different paths in onActivityResult; both end in the crop screen. */
    @Test
    public void photoFromGalleryOrCameraIsCroppedSquareAndBecomesThePicture() throws Exception {
        // External storage is reported as mounted for the gallery and camera paths below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        grantStorage();
        openProfile();

        view(R.id.btn_edit).performClick();
        ((View) inDialog(R.id.button1)).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        Intent inner = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", inner.getType());
        // Registering a stream for the content URI lets the resolver hand back a 300x200 PNG as
        // the picked image.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(300, 200)));
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A 300x200 picture cropped to aspect 6:6 keeps the shorter side, giving 200x200.
        cropAndCheck(200);

        view(R.id.btn_edit).performClick();
        ((View) inDialog(R.id.button2)).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to the EXTRA_OUTPUT file, so the test writes its PNG there itself and
        // returns no data intent.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(png(120, 310));
        }
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // 120x310 cropped square gives 120x120.
        cropAndCheck(120);
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A blank ARGB bitmap compressed losslessly gives PNG bytes that decode to exactly these
        // dimensions.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /** Builds the crop screen UserProfile started and hands its result back, then checks the saved picture. */
    private void cropAndCheck(int side) {
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // Equal aspect extras ask the crop screen for a square.
        assertEquals(6, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(6, crop.intent.getIntExtra("aspectY", 0));
        Activity cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        // The crop screen does its work in onCreate and finishes there, so its result is ready as
        // soon as setup returns.
        assertTrue(cropper.isFinishing());
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();

        String path = PreferenceManager.GetUserPicture();
        // The saved picture path is the same file the crop screen wrote back to.
        assertEquals(crop.intent.getStringExtra("image-path"), path);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(side, saved.getWidth());
        assertEquals(side, saved.getHeight());
        // Choosing a photo resets the avatar index to -1, so no avatar in the grid carries the
        // tick.
        assertEquals(-1, PreferenceManager.GetAvatarSelectedIndex());
        assertEquals(side, ((BitmapDrawable) ((ImageView) view(R.id.user_img)).getDrawable()).getBitmap().getWidth());
        // Dashboard.coverImage is static; assertSame shows that Dashboard displays that very
        // bitmap object, not a copy.
        assertEquals(side, Dashboard.coverImage.getHeight());
        ImageView dashPicture = dash.get().findViewById(R.id.dash_picture);
        assertSame(Dashboard.coverImage, ((BitmapDrawable) dashPicture.getDrawable()).getBitmap());
    }

    @Test
    public void editPictureAsksForStorageFirstAndOnlyThenShowsTheChooser() {
        openProfile();
        view(R.id.btn_edit).performClick();
        // Without storage, edit shows only a Permission dialog with a single Allow button and
        // starts nothing.
        Dialog allow = ShadowDialog.getLatestDialog();
        assertEquals("Permission", ((TextView) inDialog(R.id.title)).getText().toString());
        assertEquals("Allow", ((TextView) inDialog(R.id.button1)).getText().toString());
        assertEquals(View.GONE, ((View) inDialog(R.id.button2)).getVisibility());
        assertNull(shadowOf(profile).getNextStartedActivity());

        // Closing the Allow dialog asks for nothing.
        ((View) inDialog(R.id.close_btn)).performClick();
        // Dismissing the dialog starts no activity, so no permission is requested.
        assertFalse(allow.isShowing());
        assertNull(shadowOf(profile).getNextStartedActivity());

        // A permanent denial brings no chooser, but the way to the settings.
        view(R.id.btn_edit).performClick();
        // Counting shown dialogs first proves that the denial adds exactly one dialog, the
        // settings alert.
        int shown = ShadowDialog.getShownDialogs().size();
        allowAndAnswer(PackageManager.PERMISSION_DENIED);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertSame(settings, ShadowDialog.getLatestDialog());
        assertTrue(settings.isShowing());
        // The positive button opens this app's details screen in the system settings.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = shadowOf(profile).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + app.getPackageName(), started.getDataString());

        // With storage granted the chooser opens at once.
        grantStorage();
        // With storage granted, edit skips the Permission dialog and the chooser shows Gallery,
        // Camera and Avatar.
        view(R.id.btn_edit).performClick();
        assertEquals("Gallery", ((TextView) inDialog(R.id.button1)).getText().toString());
        assertEquals("Camera", ((TextView) inDialog(R.id.button2)).getText().toString());
        assertEquals("Avatar", ((TextView) inDialog(R.id.button3)).getText().toString());
    }

    @Test
    public void nameRulesEmptyKeepsTheOldNameAndTheRightButtonUpperCasesTheFirstLetter() {
        openProfile();
        CheckBox edit = view(R.id.btn_edit_name);
        EditText field = view(R.id.edit_name_txt);
        edit.performClick();
        // An empty name submitted with Done leaves the stored name as "Player".
        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Player", PreferenceManager.GetUserName());
        assertEquals("Player", ((TextView) view(R.id.username)).getText().toString());

        // A second name editor, confirmed with the right button, also rejects a name of only
        // spaces.
        EditText name = view(R.id.name);
        name.setText("   ");
        view(R.id.right).performClick();
        assertEquals("Player", PreferenceManager.GetUserName());

        // Only the first letter is upper-cased, so "bob smith" becomes "Bob smith".
        name.setText("bob smith");
        view(R.id.right).performClick();
        // The Dashboard label is updated even though Dashboard was never resumed in this test.
        idle();
        assertEquals("Bob smith", PreferenceManager.GetUserName());
        assertEquals(View.GONE, view(R.id.profile_edit).getVisibility());
        assertEquals("Bob smith", ((TextView) dash.get().findViewById(R.id.dash_name)).getText().toString());
    }
}
