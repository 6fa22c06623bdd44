package com.valnovel.freespades;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnovel.freespades.util.AppFonts;
import com.valnovel.freespades.util.MusicManager;
import com.valnovel.freespades.util.PreferenceManager;

/**
 * The launcher: shows the player's name, chips and picture, and opens the game screens.
 */
public class Dashboard extends Activity implements View.OnClickListener {

	/**
	 * Table rows, lowest first. botValues holds each row's four boot values, ascending, and the
	 * rows ascend too, so VariationScreen.decideBotvalue, searching from the top, finds the highest
	 * stake the chips cover three times.
	 */
	public static String[] tables = { "Rookie", "Amateur", "Pro", "Master" };
	public static long[][] botValues = { { 250, 500, 1000, 2000 }, { 2500, 5000, 10000, 20000 },
			{ 25000, 50000, 100000, 200000 }, { 250000, 500000, 1000000, 2000000 } };
	public static long tablebotValue = 0;

	/**
	 * Set while a Dashboard exists. Messages: 1818 the name changed, 132 the picture changed,
	 * SAVED_GAMES_UPDATE the saved progress changed.
	 */
	public static Handler handler;
	/**
	 * The player's own picture, set by UserProfile after a new photo.
	 */
	public static Bitmap coverImage;
	static final int SAVED_GAMES_UPDATE = 1001;

	TextView nameText, chipsText;
	ImageView pictureImage;
	MusicManager music;

	/**
	 * Tells the dashboard, if there is one, to show the saved progress again.
	 */
	public static void savedGamesUpdate() {
		if (handler != null)
			handler.sendEmptyMessage(SAVED_GAMES_UPDATE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		new AppFonts(this);
		music = MusicManager.getInstance(this);

		nameText = (TextView) findViewById(R.id.dash_name);
		chipsText = (TextView) findViewById(R.id.dash_chips);
		pictureImage = (ImageView) findViewById(R.id.dash_picture);
		nameText.setTypeface(AppFonts.PoetsenOne);
		chipsText.setTypeface(AppFonts.PoetsenOne);
		int[] buttons = { R.id.btn_play, R.id.btn_private, R.id.btn_profile, R.id.btn_store };
		for (int id : buttons) {
			TextView button = (TextView) findViewById(id);
			button.setTypeface(AppFonts.PoetsenOne);
			button.setOnClickListener(this);
		}

		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1818:
					showName();
					break;
				case 132:
					showPicture();
					break;
				case SAVED_GAMES_UPDATE:
					showName();
					showChips();
					showPicture();
					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		showName();
		showChips();
		showPicture();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
	}

	void showName() {
		nameText.setText(PreferenceManager.GetUserName());
	}

	void showChips() {
		chipsText.setText(PreferenceManager.GetNumberFormat("" + PreferenceManager.GetChips()));
	}

	/**
	 * The player's own picture (coverImage, else the saved file) while its path is set, else the
	 * chosen avatar.
	 */
	void showPicture() {
		String path = PreferenceManager.GetUserPicture();
		if (!path.equals("") && coverImage == null)
			coverImage = BitmapFactory.decodeFile(path);
		if (!path.equals("") && coverImage != null)
			pictureImage.setImageBitmap(coverImage);
		else
			pictureImage.setImageResource(PreferenceManager.getProfile_pic());
	}

	@Override
	public void onClick(View v) {
		music.buttonClick();
		Intent i;
		switch (v.getId()) {
		case R.id.btn_play:
			if (PreferenceManager.GetChips() < 500) {
				i = new Intent(this, OutofChipsScreen.class);
				i.putExtra("lostpoint", "0");
			} else {
				i = new Intent(this, VariationScreen.class);
			}
			break;
		case R.id.btn_private:
			i = new Intent(this, PlayOnTableScreen.class);
			break;
		case R.id.btn_profile:
			i = new Intent(this, UserProfile.class);
			// UserProfile reads its extras without a null check.
			i.putExtra("where", false);
			break;
		case R.id.btn_store:
			i = new Intent(this, ChipstoreActivity.class);
			break;
		default:
			return;
		}
		startActivity(i);
		overridePendingTransition(R.anim.from_righttoleft, R.anim.none);
	}
}
