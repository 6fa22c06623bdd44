/*
 * Presents four game variants as tappable tiles plus a close button, and starts a game for the
 * tapped variant. onCreate inflates the layout, installs a fresh MusicManager, binds views and
 * listeners in findViewByIds, then sizes them in drawScreen. A variant tap plays a click, asks
 * decideBotvalue for a stake based on the chip count, and if one is found launches MainActivity
 * with the mode name, a point string and that stake. The stake passes through the static
 * Dashboard.tablebotValue, which decideBotvalue writes and onClick clears back to 0 after
 * launching.
 */
package com.valnovel.freespades;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.valnovel.freespades.util.AppData;
import com.valnovel.freespades.util.Logger;
import com.valnovel.freespades.util.MusicManager;
import com.valnovel.freespades.util.PreferenceManager;

public class VariationScreen extends Activity implements OnClickListener{
	FrameLayout headerBg;
	TextView settingText;
	ImageView closeButton;
	
	LinearLayout variantLayout;
	FrameLayout soloFrame, suicideFrame, whizFrame, mirrorFrame;
	ImageView soloBack, whizBack, mirrorBack, suicideTag;
	static String botLevel="";
	AppData appData=AppData.getInstance();
	
	// Picks the highest bot value the player's chips cover three times over.
	public boolean decideBotvalue(){
		Logger.Print();
		// Rows are scanned from the last index of Dashboard.tables down to 0, and within a row
		// from column 3 down to 0; the first entry whose triple fits the chip count wins and ends
		// the loop. Example: 3000 chips against a row {100, 500, 1000, 2000} checks 6000, then
		// 3000, and picks 1000. Each row must hold at least four values, and tablebotValue must be
		// 0 on entry, because the test below treats any nonzero value as found.
		for(int i=Dashboard.tables.length-1; i>=0; i--){
			long[] chps=Dashboard.botValues[i]; 

			if(chps[3]*3<=PreferenceManager.GetChips()){
				Dashboard.tablebotValue = chps[3];
				Logger.Print();
				break;
			}else if(chps[2]*3<=PreferenceManager.GetChips()){
				Dashboard.tablebotValue = chps[2];
				Logger.Print();
				break;
			}else if(chps[1]*3<=PreferenceManager.GetChips()){
				Dashboard.tablebotValue = chps[1];
				Logger.Print();	
				break;
			}else if(chps[0]*3<=PreferenceManager.GetChips()){
				Dashboard.tablebotValue = chps[0];
				Logger.Print();
				break;
			}else{
				continue;
			}
		}
		// When no row fits, 500 or more chips fall back to 250 at the Rookie level. It returns true
		// once a stake is set; with fewer chips tablebotValue stays 0 and it returns false.
		if(Dashboard.tablebotValue==0 && PreferenceManager.GetChips()>=500){
			Dashboard.tablebotValue = 250;
			botLevel="Rookie";
		}else{
			return Dashboard.tablebotValue!=0;
		}
		return true;
	}
	
	/**
	 * Must run after findViewByIds, since every field used here is null until then; -2 here and
	 * below is WRAP_CONTENT.
	 */
	public void drawScreen(){
		appData.setParams(headerBg, -2, -2, 0.0F, 0.0F, 0.0F, 0.0F);
		appData.setParams(closeButton, -2, -2, 0.0F, 7.0F, 5.0F, 0.0F);
		appData.setParams(settingText, -2, -2, 0.0F, 0.0F, 0.0F, 0.0F,0,0,0,0);
		settingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(50.0F));
		
		// Each cast needs the view's parent to supply LinearLayout.LayoutParams or it throws
		// ClassCastException; because this runs from onCreate before the first layout, editing the
		// params in place is enough.
		LayoutParams layoutParam=(LayoutParams) variantLayout.getLayoutParams();
		layoutParam.width=appData.getwidthMK(-2);
		layoutParam.height=appData.getheightMK(-2);
		layoutParam.topMargin=appData.getheightMK(60);
		
		layoutParam=(LayoutParams) soloFrame.getLayoutParams();
		layoutParam.height=-2; layoutParam.width=-2;
		layoutParam.rightMargin=appData.getheightMK(15);
		
		layoutParam=(LayoutParams) soloBack.getLayoutParams();
		layoutParam.gravity=Gravity.CENTER;
		layoutParam.width=-2; layoutParam.height=-2;
		
		layoutParam=(LayoutParams) suicideFrame.getLayoutParams();
		layoutParam.height=-2; layoutParam.width=-2;
		layoutParam.rightMargin=appData.getheightMK(15);
		
		layoutParam=(LayoutParams) suicideTag.getLayoutParams();
		layoutParam.gravity=Gravity.CENTER;
		layoutParam.width=-2; layoutParam.height=-2;
		
		layoutParam=(LayoutParams) whizFrame.getLayoutParams();
		layoutParam.height=-2; layoutParam.width=-2;
		layoutParam.rightMargin=appData.getheightMK(15);
		

		layoutParam=(LayoutParams) whizBack.getLayoutParams();
		layoutParam.gravity=Gravity.CENTER;
		layoutParam.height=-2; layoutParam.width=-2;
		
		layoutParam=(LayoutParams) mirrorFrame.getLayoutParams();
		layoutParam.height=-2; layoutParam.width=-2;
		layoutParam.rightMargin=appData.getheightMK(15);
		
		layoutParam=(LayoutParams) mirrorBack.getLayoutParams();
		layoutParam.gravity=Gravity.CENTER;
		layoutParam.height=-2; layoutParam.width=-2;
		
	}
	public void findViewByIds() {
		headerBg = (FrameLayout) findViewById(R.id.header_bg);
		settingText = (TextView) findViewById(R.id.setting_text);
		closeButton = (ImageView) findViewById(R.id.btn_close);
		// Closing plays the click, finishes this screen and plays only an exit animation, with 0
		// meaning no enter animation.
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicManager.musicManager.buttonClick();
				finish();
				overridePendingTransition(0,R.anim.activity_transition_out);
			}
		});
		
		variantLayout=(LinearLayout) findViewById(R.id.lineartype);
		soloFrame=(FrameLayout) findViewById(R.id.solo_frm);
		soloBack=(ImageView) findViewById(R.id.solo_back);
		suicideFrame=(FrameLayout) findViewById(R.id.suiside_frm);
		suicideTag=(ImageView) findViewById(R.id.suiside_tag);
		whizFrame=(FrameLayout) findViewById(R.id.whize_frm);
		whizBack=(ImageView) findViewById(R.id.whiz_back);
		mirrorFrame=(FrameLayout) findViewById(R.id.mirror_frm);
		mirrorBack=(ImageView) findViewById(R.id.mirror_back);
		// All four variant tiles share this activity's onClick, which tells them apart by view id.
		soloFrame.setOnClickListener(this);
		suicideFrame.setOnClickListener(this);
		whizFrame.setOnClickListener(this);
		mirrorFrame.setOnClickListener(this);
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.variation);
		// Replaces the shared static MusicManager with one bound to this activity; every click
		// handler calls buttonClick on it.
		MusicManager.musicManager = new MusicManager(this);
		findViewByIds();
		drawScreen();
	}
	@Override
	public void onClick(View v) {
		Intent i;
		// Cases that return skip the entry animation at the end; only a launched variant or the
		// plavarient case reach it.
		switch (v.getId()) {
		case R.id.varient_click_fram:{
			MusicManager.musicManager.buttonClick();
		}return;
		case R.id.solo_frm:{
			MusicManager.musicManager.buttonClick();
			// A false result (fewer than 500 chips and no row fits) starts no game, and the tap
			// ends here.
			if(decideBotvalue()){
				Logger.Print();
				i=new Intent(getApplication(), MainActivity.class);
				i.putExtra("modetype", "SOLO");
				i.putExtra("point", "-150/100");
				// The stake goes out as a decimal string, so 1000 becomes "1000".
				i.putExtra("botvalue", Dashboard.tablebotValue+"");
				startActivity(i);
				// Cleared once the value is copied into the intent, so the next decideBotvalue
				// call starts from 0.
				Dashboard.tablebotValue=0;
			}else{
				return;
			}			
		}break;
		case  R.id.suiside_frm:{
			MusicManager.musicManager.buttonClick();
			// Suicide, whiz and mirror follow the solo flow exactly, differing only in the
			// modetype extra.
			if(decideBotvalue()){
				Logger.Print();
				i=new Intent(getApplication(), MainActivity.class);
				i.putExtra("modetype", "SUICIDE");
				i.putExtra("point", "-150/100");
				i.putExtra("botvalue", Dashboard.tablebotValue+"");
				startActivity(i);
				Dashboard.tablebotValue=0;

			}else{
				return;
			}
		}break;
		case  R.id.whize_frm:{
			MusicManager.musicManager.buttonClick();
			if(decideBotvalue()){
				Logger.Print();
				i=new Intent(getApplication(), MainActivity.class);
				i.putExtra("modetype", "WHIZ");
				i.putExtra("point", "-150/100");
				i.putExtra("botvalue", Dashboard.tablebotValue+"");
				startActivity(i);
				Dashboard.tablebotValue=0;
			}else{
				return;
			}
		}break;
		case  R.id.mirror_frm:{
			MusicManager.musicManager.buttonClick();
			if(decideBotvalue()){
				Logger.Print();
				i=new Intent(getApplication(), MainActivity.class);
				i.putExtra("modetype", "MIRROR");
				i.putExtra("point", "-150/100");
				i.putExtra("botvalue", Dashboard.tablebotValue+"");
				startActivity(i);
				Dashboard.tablebotValue=0;
			}else{
				return;
			}
		}break;
		// Opens PlayOnTableScreen without any stake check.
		case R.id.plavarient: {
			MusicManager.musicManager.buttonClick();
			Intent iPlat = new Intent(this, PlayOnTableScreen.class);
			startActivity(iPlat);

		}
			break;
		default:
			return;
		}
		overridePendingTransition(R.anim.from_righttoleft, R.anim.none);
	}
}
