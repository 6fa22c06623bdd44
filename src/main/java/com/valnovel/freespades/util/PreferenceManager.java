package com.valnovel.freespades.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valnovel.freespades.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The player's saved state, kept in the SharedPreferences file "spades_prefs". SpadesApplication
 * hands over the Context through init before any screen runs.
 */
public class PreferenceManager {
	private static final String PREFS_NAME = "spades_prefs";
	private static final String CHIPS = "chips", USER_NAME = "user_name", USER_PICTURE = "user_picture",
			PROFILE_PIC = "profile_pic", AVATAR_INDEX = "avatar_index", PARTNERSHIP_DATA = "partnership_data",
			SOLO_DATA = "solo_data", REMOVE_AD_PURCHASED = "remove_ad_purchased",
			REMOVE_AD_ACTUAL_PURCHASED = "remove_ad_actual_purchased", RESTORE_BTN_CLICKED = "restore_btn_clicked",
			RESTORE = "restore";
	/**
	 * A new player's chips and name.
	 */
	private static final long START_CHIPS = 5000;
	private static final String DEFAULT_NAME = "Player";
	/**
	 * Stats with every count at 0, the stored default of both stats strings.
	 */
	private static final String EMPTY_STATS = "{\"played\":0,\"" + AppData.WON + "\":0,\"" + AppData.NILL
			+ "\":0,\"" + AppData.NILL_SUCCESS + "\":0,\"" + AppData.BLIND_SUCCESS + "\":0,\""
			+ AppData.SUCCESS_RATE + "\":0,\"" + AppData.BLIND_NILL + "\":0}";

	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static long GetChips() {
		return prefs.getLong(CHIPS, START_CHIPS);
	}

	public static void SetChips(long chips) {
		prefs.edit().putLong(CHIPS, chips).apply();
	}

	public static String GetUserName() {
		return prefs.getString(USER_NAME, DEFAULT_NAME);
	}

	public static void SetUserName(String name) {
		prefs.edit().putString(USER_NAME, name).apply();
	}

	/**
	 * The path of the player's own picture, or "" while an avatar is in use.
	 */
	public static String GetUserPicture() {
		return prefs.getString(USER_PICTURE, "");
	}

	public static void SetUserPicture(String path) {
		prefs.edit().putString(USER_PICTURE, path).apply();
	}

	/**
	 * The drawable id of the chosen avatar.
	 */
	public static int getProfile_pic() {
		return prefs.getInt(PROFILE_PIC, R.drawable.default_avatar);
	}

	public static void setProfile_pic(int drawableId) {
		prefs.edit().putInt(PROFILE_PIC, drawableId).apply();
	}

	/**
	 * The position of the chosen avatar in UserProfile's list, -1 for the player's own picture.
	 */
	public static int GetAvatarSelectedIndex() {
		return prefs.getInt(AVATAR_INDEX, 0);
	}

	public static void SetAvatarSelectedIndex(int index) {
		prefs.edit().putInt(AVATAR_INDEX, index).apply();
	}

	/**
	 * JSON text with "played" and the AppData stats keys.
	 */
	public static String getPartnershipData() {
		return prefs.getString(PARTNERSHIP_DATA, EMPTY_STATS);
	}

	public static String getSoloData() {
		return prefs.getString(SOLO_DATA, EMPTY_STATS);
	}

	public static boolean GetremoveAdPurchased() {
		return prefs.getBoolean(REMOVE_AD_PURCHASED, false);
	}

	public static void SetremoveAdPurchased(boolean purchased) {
		prefs.edit().putBoolean(REMOVE_AD_PURCHASED, purchased).apply();
	}

	public static boolean GetremoveAdActualPurchased() {
		return prefs.getBoolean(REMOVE_AD_ACTUAL_PURCHASED, false);
	}

	public static void SetremoveAdActualPurchased(boolean purchased) {
		prefs.edit().putBoolean(REMOVE_AD_ACTUAL_PURCHASED, purchased).apply();
	}

	public static void SetRestoreBtnClicked(boolean clicked) {
		prefs.edit().putBoolean(RESTORE_BTN_CLICKED, clicked).apply();
	}

	public static void setRestore(boolean restore) {
		prefs.edit().putBoolean(RESTORE, restore).apply();
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Groups the digits with commas: "12000" gives "12,000".
	 */
	public static String GetNumberFormat(String number) {
		return NumberFormat.getNumberInstance(Locale.US).format(Long.parseLong(number));
	}

	public static String FormatNum(int number) {
		return NumberFormat.getNumberInstance(Locale.US).format(number);
	}

	/**
	 * Shows a dialog that is not null and not already showing.
	 */
	public static void showDialog(Dialog dialog) {
		if (dialog != null && !dialog.isShowing())
			dialog.show();
	}

	/**
	 * Dismisses a dialog that is not null and is showing.
	 */
	public static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
