/*
 * Stand-in: the Spades game table is not in this code. This screen only shows the extras it is
 * started with: modetype, point and botvalue.
 */
package com.valnovel.freespades;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the mode, points and boot value a game was started with.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		Intent intent = getIntent();
		TextView info = (TextView) findViewById(R.id.game_info);
		info.setText(getString(R.string.game_info, intent.getStringExtra("modetype"),
				intent.getStringExtra("point"), intent.getStringExtra("botvalue")));
	}
}
