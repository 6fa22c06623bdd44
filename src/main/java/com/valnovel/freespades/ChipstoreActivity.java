/*
 * Runs a store screen that lays out five priced packs plus a restore tile, fetches localized
 * prices from the billing service and starts purchases through IabHelper. onCreate finds and sizes
 * the views through AppData. When a network is present, it then builds the service connection and
 * calls initInApp, which binds the service and sets up the helper. Tapping a pack sets
 * selectedAmount and launches the purchase flow; purchaseListener then grants chips or remove-ads
 * flags through PreferenceManager and reports the result through ChipPurchase. The restore tile
 * reads stored flags in checkRestore and reports through JustOk. Both alert dialogs are built on
 * first use, kept in fields and reused.
 */
package com.valnovel.freespades;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.valnovel.freespades.inapp.util.IabHelper;
import com.valnovel.freespades.inapp.util.IabResult;
import com.valnovel.freespades.inapp.util.Inventory;
import com.valnovel.freespades.inapp.util.Purchase;
import com.valnovel.freespades.util.AppData;
import com.valnovel.freespades.util.AppFonts;
import com.valnovel.freespades.util.Logger;
import com.valnovel.freespades.util.MusicManager;
import com.valnovel.freespades.util.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The activity is its own click listener, so every pack frame, pack button and the restore tile go
 * through the single onClick below. The close frame has its own listener.
 */
public class ChipstoreActivity extends Activity implements OnClickListener
{
	Button prizeOneButton, prizeTwoButton, prizeThreeButton , 
	prizeFourButton,prizeFiveButton,prizeSixButton;
	TextView pointOne, pointTwo , pointThree , 
	pointFour , pointFive,pointSix , settingText;
	/**
	 * AppData supplies the scaled widths, heights, text sizes and margins used by drawScreen and
	 * by both dialogs.
	 */
	AppData appData = AppData.getInstance();
	FrameLayout headerFrame , closeFrame , centerFrame;
	LinearLayout row2Chips ,row1Chips,chipsRow;
	FrameLayout frameOne ,frameTwo , frameThree , frameFour , frameFive, frameSix;
	/**
	 * The same value is passed to launchPurchaseFlow and comes back in onActivityResult, where it
	 * is handed to iabHelper together with the result.
	 */
	final int requestCode = 10001;
	IabHelper iabHelper;
	/**
	 * The handler is static, so it outlives this instance until onDestroy clears it. A message
	 * whose what is 14 closes the screen.
	 */
	static Handler handler;	
	/**
	 * Holds the elapsedRealtime of the last accepted tap and is read by the 1000 ms debounce in
	 * onClick.
	 */
	private long mLastClickTime = 0;	
	FrameLayout[] prizeFrames;
	Button[] prizeButtons;
	MusicManager musicManager;	
	/**
	 * These four arrays are parallel by index: slot i pairs chipAmounts[i], prices[i],
	 * priceValues[i] and skuIds[i]. purchaseListener does not add chipAmounts[4] as chips. Instead
	 * that value serves as the marker compared with selectedAmount to choose the remove-ads
	 * message.
	 */
	long[] chipAmounts = {5000000L , 1500000L , 500000L , 100000L , 50000L};
	/**
	 * These are fixed starting texts. getSkuDetails overwrites an entry with the price string the
	 * billing service returns for the matching SKU.
	 */
	String[] prices = {"$9.99" , "$4.99" ,"$2.99" , "$0.99" , "$3.99"};
	double[] priceValues = {9.99 , 4.99 ,2.99 , 0.99 , 3.99};
	String[] skuIds = {"spadescoinpack4","spadescoinpack3","spadescoinpack2","spadescoinpack1","spadesremoveads"};
	String[] labels;
	/**
	 * Holds the first four pack buttons. onCreate fills it after drawScreen, so getSkuDetails can
	 * write fetched prices straight onto them.
	 */
	TextView[] priceViews = new TextView[4];
	final String tag = "TrivialDrive";
	AppFonts appFonts;	
	/**
	 * Read once in onCreate from the stored remove-ads flag.
	 */
	boolean removeAdsPurchased;
	/**
	 * onClick sets this to the tapped pack's amount before the purchase flow starts.
	 * purchaseListener compares it with chipAmounts[4] to tell a remove-ads purchase from a chip
	 * purchase.
	 */
	long selectedAmount = 100;
	long purchasedAmount = 0;
	/**
	 * Both dialog fields start null. ChipPurchase and JustOk each build their own dialog on first
	 * call and reuse it afterwards, so the two alerts never share one window.
	 */
	private Dialog chipsPurchaseDialog;
	private Dialog justOkDialog;
	/**
	 * Replaced wholesale by the reply of the billing service's getSkuDetails call.
	 */
	Bundle skuDetailsBundle = new Bundle();
	int pendingPrizeIndex = -1;
	String pendingMessage = "";
	String pendingDetail = "";
	
	/**
	 * The purchase flow returns here. iabHelper gets the first chance to claim the result, and
	 * only results it does not claim go to super. Before initInApp has run, iabHelper is null and
	 * the result is dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Pass on the activity result to the helper for handling
		if (iabHelper == null) {
			// not initialized.
			return;
		}

		if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(tag, "onActivityResult handled by IABUtil.");
		}
	}
	
	/**
	 * With back ignored, the screen is left through closeFrame, whose listener also disposes
	 * iabHelper.
	 */
	@Override
	public void onBackPressed() 
	{
		// back key is ignored on this screen
	}
		
	/**
	 * Builds the static handler on the looper of the calling thread. onCreate calls it, so
	 * messages are handled on the main thread.
	 */
	private void InitHandler()
	{
		handler = new Handler(
				new Callback() {

					@Override
					public boolean handleMessage(Message msg) 
					{
						switch (msg.what) {// update GUI
						
						case 14:
							// Returning early keeps a screen that is already finishing from
							// running finish a second time and from disposing iabHelper twice.
							if (isFinishing()) {
								return false;
							}
							finish();
							// The transition override must come right after finish to apply to
							// this exit.
							overridePendingTransition(R.anim.none, R.anim.to_lefttoright);
							iabHelper.dispose();
							break;
						}
						// Returning false lets Handler also call its own handleMessage, which does
						// nothing by default.
						return false;
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static field drops its link to this activity's handler once the screen is
		// destroyed.
		handler = null;
	}
	
	/**
	 * Sets the texts, sizes, paddings and fonts of the header and the six tiles. findViewByIds
	 * must run first, because every field read here is a view it assigns. The five pack buttons
	 * start with the fixed prices, and getSkuDetails may replace that text later.
	 */
	public void drawScreen()
	{
		prizeOneButton.setText(prices[0]);
		prizeTwoButton.setText(prices[1]);
		prizeThreeButton.setText(prices[2]);
		prizeFourButton.setText(prices[3]);
		prizeFiveButton.setText(prices[4]);
				
		// FormatNum takes an int. The cast keeps every amount unchanged because the largest one,
		// 5000000, is far below the int limit.
		pointOne.setText(""+PreferenceManager.FormatNum((int)chipAmounts[0]));
		pointTwo.setText(""+PreferenceManager.FormatNum((int)chipAmounts[1]));
		pointThree.setText(""+PreferenceManager.FormatNum((int)chipAmounts[2]));
		pointFour.setText(""+ PreferenceManager.FormatNum((int)chipAmounts[3]));
		// The fifth tile shows a label instead of a chip count, because purchaseListener grants no
		// chips for that slot.
		pointFive.setText("REMOVE ADS");
		
		// -2 is the value of WRAP_CONTENT, so these containers size to their content.
		appData.setParams(headerFrame, -2, -2, 0.0f, 0.0f, 0.0f, 0.0f);		
		appData.setParams(closeFrame, -2, -2, 0.0f, 7.0f, 5.0f, 0.0f);

		appData.setParams(settingText, -2, -2, 0.0f, 0.0f, 0.0f, 0.0f,0,0,0,10);
		settingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(50.0f));
		settingText.setTypeface(AppFonts.PoetsenOne);
				
		appData.setParams(centerFrame, -2, -2, 0.0f, 40.0f, 0.0f, 0.0f);		

		appData.setParams(row2Chips, -2, -2, 0.0f, 20.0f, 0.0f, 0.0f);
		appData.setParams(row1Chips, -2, -2, 0.0f, 0.0f, 0.0f, 0.0f);
		appData.setParams(chipsRow, LayoutParams.WRAP_CONTENT, 1000, 0.0f, 0.0f, 0.0f, 0.0f);

		//======= ONE =============
		LayoutParams layoutParams;
		FrameLayout.LayoutParams frameLayoutParams;
				
		// Each tile frame sits in a LinearLayout row and so takes LinearLayout.LayoutParams. The
		// price button and amount label inside it take FrameLayout.LayoutParams. Changing either
		// parent type in the layout would make these casts throw ClassCastException.
		layoutParams = (LayoutParams) frameOne.getLayoutParams();
		// A width and height of 263 on AppData's scale make each tile square. The button inside it
		// is 262 by 94 on the same scale.
		layoutParams.width = appData.getwidthMK(263); 
		layoutParams.height = appData.getheightMK(263);
		
		frameLayoutParams = (FrameLayout.LayoutParams) prizeOneButton.getLayoutParams();
		frameLayoutParams.width = appData.getwidthMK(262);
		frameLayoutParams.height = appData.getheightMK(94);
		frameLayoutParams.bottomMargin = appData.getheightMK(5);
		prizeOneButton.setPadding(0, appData.getheightMK(10), 0, 0);
		
		frameLayoutParams = (FrameLayout.LayoutParams) pointOne.getLayoutParams();
		frameLayoutParams.height = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.width = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.topMargin = appData.getheightMK(18);
		prizeOneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(45.0f));
		prizeOneButton.setTypeface(AppFonts.PoetsenOne);
		pointOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(35.0f));
		pointOne.setTypeface(AppFonts.PoetsenOne);

		//======= TWO =============
				
		layoutParams = (LayoutParams) frameTwo.getLayoutParams();
		layoutParams.width = appData.getwidthMK(263); 
		layoutParams.height = appData.getheightMK(263);
		
		frameLayoutParams = (FrameLayout.LayoutParams) prizeTwoButton.getLayoutParams();
		frameLayoutParams.width = appData.getwidthMK(262);
		frameLayoutParams.height = appData.getheightMK(94);
		frameLayoutParams.bottomMargin = appData.getheightMK(5);
		prizeTwoButton.setPadding(0, appData.getheightMK(10), 0, 0);
		
		
		frameLayoutParams = (FrameLayout.LayoutParams) pointTwo.getLayoutParams();
		frameLayoutParams.height = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.width = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.topMargin = appData.getheightMK(18);
		prizeTwoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(45.0f));
	
		prizeTwoButton.setTypeface(AppFonts.PoetsenOne);
		pointTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(35.0f));
		pointTwo.setTypeface(AppFonts.PoetsenOne);
		
		//======= THREE =============
		
		layoutParams = (LayoutParams) frameThree.getLayoutParams();
		layoutParams.width = appData.getwidthMK(263); 
		layoutParams.height = appData.getheightMK(263);
		
		frameLayoutParams = (FrameLayout.LayoutParams) prizeThreeButton.getLayoutParams();
		frameLayoutParams.width = appData.getwidthMK(262);
		frameLayoutParams.height = appData.getheightMK(94);
		frameLayoutParams.bottomMargin = appData.getheightMK(5);
		prizeThreeButton.setPadding(0, appData.getheightMK(10), 0, 0);
		
		frameLayoutParams = (FrameLayout.LayoutParams) pointThree.getLayoutParams();
		frameLayoutParams.height = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.width = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.topMargin = appData.getheightMK(18);
		prizeThreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(45.0f));
		prizeThreeButton.setTypeface(AppFonts.PoetsenOne);
		pointThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(35.0f));
		pointThree.setTypeface(AppFonts.PoetsenOne);
		
		//======= FOUR =============
		
		layoutParams = (LayoutParams) frameFour.getLayoutParams();
		layoutParams.width = appData.getwidthMK(263); 
		layoutParams.height = appData.getheightMK(263);
		
		frameLayoutParams = (FrameLayout.LayoutParams) prizeFourButton.getLayoutParams();
		frameLayoutParams.width = appData.getwidthMK(262);
		frameLayoutParams.height = appData.getheightMK(94);
		frameLayoutParams.bottomMargin = appData.getheightMK(5);
		prizeFourButton.setPadding(0, appData.getheightMK(10), 0, 0);
				
		frameLayoutParams = (FrameLayout.LayoutParams) pointFour.getLayoutParams();
		frameLayoutParams.height = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.width = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.topMargin = appData.getheightMK(18);
		prizeFourButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(45.0f));
		prizeFourButton.setTypeface(AppFonts.PoetsenOne);
		pointFour.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(35.0f));
		pointFour.setTypeface(AppFonts.PoetsenOne);
				
		//======= FIVE =============
		layoutParams = (LayoutParams) frameFive.getLayoutParams();
		layoutParams.width = appData.getwidthMK(263); 
		layoutParams.height = appData.getheightMK(263);
		
		frameLayoutParams = (FrameLayout.LayoutParams) prizeFiveButton.getLayoutParams();
		frameLayoutParams.width = appData.getwidthMK(262);
		frameLayoutParams.height = appData.getheightMK(94);
		frameLayoutParams.bottomMargin = appData.getheightMK(5);
		prizeFiveButton.setPadding(0, appData.getheightMK(10), 0, 0);

		frameLayoutParams = (FrameLayout.LayoutParams) pointFive.getLayoutParams();
		frameLayoutParams.height = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.width = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.topMargin = appData.getheightMK(18);

		prizeFiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(45.0f));
		prizeFiveButton.setTypeface(AppFonts.PoetsenOne);
		pointFive.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(35.0f));
		pointFive.setTypeface(AppFonts.PoetsenOne);
		
		//---- SIX ------------
		
		layoutParams = (LayoutParams) frameSix.getLayoutParams();
		layoutParams.width = appData.getwidthMK(263); 
		layoutParams.height = appData.getheightMK(263);

		frameLayoutParams = (FrameLayout.LayoutParams) prizeSixButton.getLayoutParams();
		frameLayoutParams.width = appData.getwidthMK(262);
		frameLayoutParams.height = appData.getheightMK(94);
		frameLayoutParams.bottomMargin = appData.getheightMK(5);
		// The sixth tile mirrors the others. Its button gets bottom padding instead of top
		// padding, and its label gets a bottom margin instead of a top margin.
		prizeSixButton.setPadding(0, 0, 0, appData.getheightMK(10));
		
		frameLayoutParams = (FrameLayout.LayoutParams) pointSix.getLayoutParams();
		frameLayoutParams.height = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.width = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.bottomMargin = appData.getheightMK(18);
		prizeSixButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(45.0f));
		prizeSixButton.setTypeface(AppFonts.PoetsenOne);
		pointSix.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(35.0f));
		pointSix.setTypeface(AppFonts.PoetsenOne);
	}
	

		
	/**
	 * Assigns every view field from the store layout and registers click listeners. prizeFrames
	 * and prizeButtons must already hold five slots, as onCreate arranges; otherwise the first
	 * store into them throws NullPointerException.
	 */
	@SuppressLint("WrongViewCast")
	public void findViewByIds()
	{
		headerFrame = (FrameLayout) findViewById(R.id.header_bg);
		settingText = (TextView) findViewById(R.id.setting_text);
		closeFrame = (FrameLayout) findViewById(R.id.btn_close);
		centerFrame = (FrameLayout) findViewById(R.id.center_main);
		frameOne = (FrameLayout) findViewById(R.id.one);
		prizeOneButton = (Button) findViewById(R.id.priseone);
		pointOne = (TextView) findViewById(R.id.point_one);
		frameTwo = (FrameLayout) findViewById(R.id.two);
		prizeTwoButton = (Button) findViewById(R.id.prisetwo);
		pointTwo = (TextView) findViewById(R.id.point_two);
		frameThree = (FrameLayout) findViewById(R.id.three);
		prizeThreeButton = (Button) findViewById(R.id.prisethree);
		pointThree = (TextView) findViewById(R.id.point_three);
		row2Chips = (LinearLayout) findViewById(R.id.row2_chips);
		row1Chips = (LinearLayout) findViewById(R.id.row1_chips);
		chipsRow = (LinearLayout) findViewById(R.id.chips_row);
		frameFour = (FrameLayout) findViewById(R.id.four);
		prizeFourButton = (Button) findViewById(R.id.prisefour);
		pointFour = (TextView) findViewById(R.id.point_four);
		frameFive = (FrameLayout) findViewById(R.id.fivee);
		prizeFiveButton = (Button) findViewById(R.id.prisefivee);
		pointFive = (TextView) findViewById(R.id.point_fivee);
		frameSix = (FrameLayout) findViewById(R.id.six);
		prizeSixButton = (Button) findViewById(R.id.prisesix);
		pointSix = (TextView) findViewById(R.id.point_six);

		prizeFrames[0] = frameOne;
		prizeFrames[1] = frameTwo;
		prizeFrames[2] = frameThree;
		prizeFrames[3] = frameFour;
		prizeFrames[4] = frameFive;
		
		prizeButtons[0] = prizeOneButton;
		prizeButtons[1] = prizeTwoButton;
		prizeButtons[2] = prizeThreeButton;
		prizeButtons[3] = prizeFourButton;
		prizeButtons[4] = prizeFiveButton;
		
		// The loop covers the five pack tiles. The sixth tile is registered separately because
		// onClick routes it by id to the restore path, not by array slot to a purchase.
		for (int i = 0; i < prizeFrames.length; i++) {
			prizeFrames[i].setOnClickListener(this);
			prizeButtons[i].setOnClickListener(this);
		}
		
		frameSix.setOnClickListener(this);
		prizeSixButton.setOnClickListener(this);
		
	}
	
	/**
	 * Both closeFrame and the handler leave through finish, so the billing service is unbound
	 * here. billingService is null before the service connects and after it disconnects, and then
	 * no unbind is attempted.
	 */
	@Override
	public void finish() {
		super.finish();
		
		// unbindService throws IllegalArgumentException for a connection that is not bound. The
		// catch prints it, so finishing still completes.
		try {
			if (billingService != null)
				unbindService(serviceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * Scans every entry from getAllNetworkInfo and returns true at the first one in the CONNECTED
	  * state. It returns false when there is no manager, when the array is null or when no entry
	  * is connected.
	  */
	 public boolean isInternetConnected() 
	 {
	        ConnectivityManager connectivityMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivityMgr != null) {
	        	@SuppressWarnings("deprecation")
	        	NetworkInfo[] networkInfoArr =connectivityMgr.getAllNetworkInfo();

	        	if (networkInfoArr != null) {
	        		for (NetworkInfo networkInfo : networkInfoArr) 
	        		{
	        			if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
	        				return true;
	        		}
	        	}
	        }
	        return false;
	    }
	@Override
	public void onClick(View v) 
	{
		// A tap within 1000 ms of the last accepted tap is dropped and does not move
		// mLastClickTime. For example, after a tap at 4400 ms, a tap at 5000 ms is ignored and a
		// tap at 5450 ms is accepted.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		musicManager.buttonClick();
		
		// The restore tile matches by either of its two ids. With a connection, checkRestore
		// reports from stored flags; without one, a no-internet alert appears.
		if(v.getId() == R.id.six || v.getId() == R.id.prisesix)
		{
			if(isInternetConnected()){
				checkRestore();
			}
			else{
				JustOk(ChipstoreActivity.this.getString(R.string.No_internet_title) ,
						ChipstoreActivity.this.getString(R.string.No_internet_msg) , "OK");
			}
		}
		else
		{
			// Slot i matches when the tapped view is that slot's frame or its button. The loop
			// does not break, but no view sits in two slots, so at most one slot matches.
			for (int i = 0; i < prizeFrames.length; i++) 
			{
				Logger.Print();
				if(v == prizeFrames[i] || v == prizeButtons[i])
				{
					String sID = skuIds[i];
					// selectedAmount is set before the network check, so it holds the tapped pack
					// even when no flow starts.
					selectedAmount = chipAmounts[i];
					if(isInternetConnected()){
						// The remove-ads pack, index 4, counts as already owned once the actual
						// remove-ads flag is set. The user gets the removed-ads message and no new
						// purchase flow starts.
						if(i == 4 && PreferenceManager.GetremoveAdActualPurchased())
						{
							PreferenceManager.SetRestoreBtnClicked(true);
							ChipPurchase(true,ChipstoreActivity.this.getString(R.string.removed_add_msg));
							return;
						}
						try 
						{
							// iabHelper stays null when onCreate found no network, and then a tap
							// gives only the click sound. An exception thrown by
							// launchPurchaseFlow is printed and the tap has no further effect.
							if(iabHelper != null)
							{
								Logger.Print();
								iabHelper.launchPurchaseFlow(ChipstoreActivity.this, sID, requestCode, purchaseListener);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{						
						// Passing false together with the exact no-internet string makes
						// ChipPurchase choose the no-internet title.
						ChipPurchase( false,ChipstoreActivity.this.getString(R.string.No_internet_msg));
					}
				}
			}
		}
		
	}
	
	/**
	 * Shows the shared alert for a purchase outcome. The first call builds the dialog. Later calls
	 * reuse it but return early when the activity is finishing or destroyed, or when the dialog is
	 * already showing, so an outcome that arrives while one is on screen is dropped. isDestroyed
	 * exists only from API 17, which is why the checks split by SDK version.
	 */
	private void ChipPurchase(boolean isSuccess, String msg)
	{
		StackTraceElement[] stackTraceElements  = Thread.currentThread().getStackTrace();
		for (int i = 0; i < stackTraceElements.length; i++) {
			Logger.Print();
		}
		
		boolean flag = false;
		try {
			if(chipsPurchaseDialog != null)
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					if( isFinishing() || isDestroyed())
					{
						flag = false;
					}else{
						if(chipsPurchaseDialog.isShowing())
						{
							flag = false;
						}
						else
						{
							flag = true;
						}
					}
				}
				else{
					if(isFinishing() || chipsPurchaseDialog.isShowing())
					{
						flag = false;
					}else{
						flag = true;
					}
				}
			}
			else
			{
				chipsPurchaseDialog = new Dialog(ChipstoreActivity.this, R.style.Theme_Transparent);
				chipsPurchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				chipsPurchaseDialog.setContentView(R.layout.alert);
				chipsPurchaseDialog.setCancelable(false);
				chipsPurchaseDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
				
		if(!flag)
		{
			return;
		}
		LinearLayout.LayoutParams layoutParams;
		FrameLayout.LayoutParams frameLayoutParams;
		// These ids come from R.layout.alert, the same layout JustOk uses for its own dialog.
		FrameLayout frameLayout = (FrameLayout) chipsPurchaseDialog.findViewById(R.id.main_frame);
		LinearLayout centerLinear = (LinearLayout) chipsPurchaseDialog.findViewById(R.id.center_linear);
		TextView titleText =  (TextView) chipsPurchaseDialog.findViewById(R.id.title);
		TextView msgText = (TextView) chipsPurchaseDialog.findViewById(R.id.msg);
		ImageView closeBtn = (ImageView) chipsPurchaseDialog.findViewById(R.id.close_btn);
		Button okBtn = (Button) chipsPurchaseDialog.findViewById(R.id.button1);
		Button cancelBtn = (Button) chipsPurchaseDialog.findViewById(R.id.button2);
		LinearLayout actionLinear = (LinearLayout) chipsPurchaseDialog.findViewById(R.id.button_linear);
		
		frameLayoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams(); 
		frameLayoutParams.width = appData.getwidthMK(900); 
		frameLayoutParams.height = appData.getheightMK(520);
		frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		
		frameLayoutParams = (FrameLayout.LayoutParams) closeBtn.getLayoutParams();
		frameLayoutParams.width = appData.getwidthMK(65);
		frameLayoutParams.height = appData.getheightMK(65);
		frameLayoutParams.gravity = Gravity.RIGHT;
		frameLayoutParams.rightMargin = appData.getwidthMK(60);
		frameLayoutParams.topMargin = appData.getheightMK(46);
		
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(40.0f));
		frameLayoutParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
		frameLayoutParams.height = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.width = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		frameLayoutParams.topMargin = appData.getheightMK(60);
		
		
		frameLayoutParams = (FrameLayout.LayoutParams) centerLinear.getLayoutParams();
		frameLayoutParams.width = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.height = appData.getheightMK(322);
		frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		frameLayoutParams.topMargin = appData.getheightMK(155);
		
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(32.0f));
		layoutParams = (LayoutParams) msgText.getLayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.width = LayoutParams.WRAP_CONTENT;

		titleText.setTypeface(AppFonts.PoetsenOne, Typeface.BOLD);
		msgText.setTypeface(AppFonts.PoetsenOne, Typeface.BOLD);
		
		layoutParams = (LayoutParams) actionLinear.getLayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.topMargin = appData.getheightMK(60);
				
		layoutParams = (LayoutParams) okBtn.getLayoutParams(); 
		layoutParams.width = appData.getwidthMK(213);
		layoutParams.height = appData.getheightMK(75);
		okBtn.setPadding(0, 0, 0, appData.getheightMK(8));
		okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(32.0f));
		okBtn.setTypeface(AppFonts.PoetsenOne, Typeface.BOLD);
		
		layoutParams = (LayoutParams) cancelBtn.getLayoutParams();
		layoutParams.width = appData.getwidthMK(213);
		layoutParams.height = appData.getheightMK(75);
		cancelBtn.setPadding(0, 0, 0, appData.getheightMK(8));
		cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(32.0f));
		cancelBtn.setTypeface(AppFonts.PoetsenOne, Typeface.BOLD);
		// The cancel button is made visible and then hidden three lines later, so it ends up GONE
		// and only Ok and the close image remain.
		cancelBtn.setVisibility(View.VISIBLE);   
		titleText.setText("Alert");
		okBtn.setText("Ok");
		cancelBtn.setVisibility(View.GONE);

		// Traced cases: (true, "") gives the purchase-chips title and message; (true, "X") gives
		// the already-purchased title with X. (false, the no-internet string) gives the
		// no-internet title with that string. (false, "") gives the failed title and failed
		// message; (false, "Y") gives the failed title with Y.
		if(isSuccess)
		{
			msgText.setText(msg);
			titleText.setText(ChipstoreActivity.this.getString(R.string.already_purchased_title));
			if(msg.equals(""))
			{
				msgText.setText(ChipstoreActivity.this.getString(R.string.purchase_chips_msg));
				titleText.setText(ChipstoreActivity.this.getString(R.string.purchase_chips_title));
			}
		}
		else
		{
			if(msg.equals(ChipstoreActivity.this.getString(R.string.No_internet_msg)))
			{
				titleText.setText(ChipstoreActivity.this.getString(R.string.No_internet_title));
			}
			else{
				msgText.setText(ChipstoreActivity.this.getString(R.string.purchased_failed_msg));
				titleText.setText(ChipstoreActivity.this.getString(R.string.purchased_failed_title));
			}	
			if(!msg.equals(""))
			{
				msgText.setText(""+msg);
			}
		}
		
		// The close, cancel and Ok buttons only play the click sound and dismiss the dialog. None
		// of them changes stored state.
		closeBtn.setOnClickListener( new android.view.View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				musicManager.buttonClick();
				PreferenceManager.dismissDialog(chipsPurchaseDialog);
			}
		} );
		
		cancelBtn.setOnClickListener( new android.view.View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				musicManager.buttonClick();
				PreferenceManager.dismissDialog(chipsPurchaseDialog);
			}
		} );
		
		
		okBtn.setOnClickListener( new android.view.View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				musicManager.buttonClick();
				if(chipsPurchaseDialog != null && chipsPurchaseDialog.isShowing())				
				{
					PreferenceManager.dismissDialog(chipsPurchaseDialog);
				}				
			}
		} );		
		
		// The dialog is shown only if it is not already on screen, matching the earlier check on
		// flag.
		if(chipsPurchaseDialog != null && !chipsPurchaseDialog.isShowing())
		{
			PreferenceManager.showDialog(chipsPurchaseDialog);
		}
	}

	/**
	 * purchaseListener calls this with the matched slot. Slots 4, 3 and 2 set the actual
	 * remove-ads flag. Every slot, including 0 and 1, then calls Dashboard.savedGamesUpdate.
	 */
	private void SuccessInApp(int index)
	{
		if(index == 4){
			//Handle Purchase of remove ads
			PreferenceManager.SetremoveAdActualPurchased(true);
		}
		if(index == 3 || index == 2)
		{
            PreferenceManager.SetremoveAdActualPurchased(true);
		}
		Dashboard.savedGamesUpdate();
		}
	
	/**
	 * Makes no billing call. It reads the stored remove-ads flag, which inventoryListener sets
	 * when the remove-ads SKU is owned, so it reflects the last inventory query. When the flag is
	 * set, the restore flags and the actual remove-ads flag are also set before the restored
	 * message; otherwise the not-found message is shown.
	 */
	private void checkRestore()
	{
		Logger.Print();
		String  title = "", msg = "";
		
			boolean isRestore = PreferenceManager.GetremoveAdPurchased();
			if(isRestore)
			{
				
					PreferenceManager.SetRestoreBtnClicked(true);
					PreferenceManager.setRestore(true);
					PreferenceManager.SetremoveAdPurchased(true);
					PreferenceManager.SetremoveAdActualPurchased(true);
					title = ChipstoreActivity.this.getString(R.string.restore_title);
					msg = ChipstoreActivity.this.getString(R.string.removed_add_msg);
					
			}else{
				title = ChipstoreActivity.this.getString(R.string.restoren_title);
				msg = ChipstoreActivity.this.getString(R.string.restoren_msg);
			}
			JustOk(title, msg, "OK");
		Logger.Print();

	}
	
	/**
	 * Shows a one-button alert with the given title, message and button text. It follows the same
	 * build-once and skip-when-finishing-or-showing rules as ChipPurchase, but uses its own dialog
	 * field.
	 */
	private void JustOk(String title, String msg, String buttonText )
	{
		boolean flag = false;
		try {
			if(justOkDialog != null)
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					if( isFinishing() || isDestroyed())
					{
						flag = false;
					}else{
						if(justOkDialog.isShowing())
						{
							flag = false;
						}
						else
						{
							flag = true;
						}
					}
				}
				else{
					if(isFinishing() || justOkDialog.isShowing())
					{
						flag = false;
					}else{
						flag = true;
					}
				}
			}
			else
			{
				justOkDialog = new Dialog(ChipstoreActivity.this, R.style.Theme_Transparent);
				justOkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				justOkDialog.setContentView(R.layout.alert);
				justOkDialog.setCancelable(false);
				justOkDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
				
		if(!flag)
		{
			return;
		}
		LinearLayout.LayoutParams layoutParams;
		FrameLayout.LayoutParams frameLayoutParams;
		FrameLayout frameLayout = (FrameLayout) justOkDialog.findViewById(R.id.main_frame);
		LinearLayout centerLinear = (LinearLayout) justOkDialog.findViewById(R.id.center_linear);
		TextView titleText =  (TextView) justOkDialog.findViewById(R.id.title);
		TextView msgText = (TextView) justOkDialog.findViewById(R.id.msg);
		Button okBtn = (Button) justOkDialog.findViewById(R.id.button1);
		ImageView closeBtn = (ImageView) justOkDialog.findViewById(R.id.close_btn);
		LinearLayout actionLinear = (LinearLayout) justOkDialog.findViewById(R.id.button_linear);
		
		frameLayoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams(); 
		frameLayoutParams.width = appData.getwidthMK(900); 
		frameLayoutParams.height = appData.getheightMK(520);
		frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(40.0f));
		frameLayoutParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
		frameLayoutParams.height = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.width = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		frameLayoutParams.topMargin = appData.getheightMK(60);
		
		
		frameLayoutParams = (FrameLayout.LayoutParams) centerLinear.getLayoutParams();
		frameLayoutParams.width = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.height = appData.getheightMK(322);
		frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		frameLayoutParams.topMargin = appData.getheightMK(155);
		
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(32.0f));
		layoutParams = (LayoutParams) msgText.getLayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.width = LayoutParams.WRAP_CONTENT;

		titleText.setTypeface(AppFonts.PoetsenOne, Typeface.BOLD);
		msgText.setTypeface(AppFonts.PoetsenOne, Typeface.BOLD);
		
		layoutParams = (LayoutParams) actionLinear.getLayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.topMargin = appData.getheightMK(60);
				
		layoutParams = (LayoutParams) okBtn.getLayoutParams(); 
		layoutParams.width = appData.getwidthMK(213);
		layoutParams.height = appData.getheightMK(75);
		okBtn.setPadding(0, 0, 0, appData.getheightMK(8));
		okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(32.0f));
		okBtn.setTypeface(AppFonts.PoetsenOne, Typeface.BOLD);
		
		titleText.setText(title);
		okBtn.setText(buttonText);
		msgText.setText(msg);
				
		okBtn.setOnClickListener( new android.view.View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				musicManager.buttonClick();
				PreferenceManager.dismissDialog(justOkDialog);
			}
		} );
		
		// Since flag is true only when the dialog was new or not showing, it is shown here without
		// a second isShowing check.
		PreferenceManager.showDialog(justOkDialog);

	}
	
	
	/**
	 * InitInAppLocalization creates this connection. billingService is set on connect and cleared
	 * on disconnect; getSkuDetails and finish read it.
	 */
	ServiceConnection serviceConnection;
	IInAppBillingService billingService;
	
	/**
	 * Creates the connection object only. Binding happens in initInApp, which must run after this
	 * because it passes serviceConnection to bindService.
	 */
	private void InitInAppLocalization()
	{
		serviceConnection = new ServiceConnection() 
		{
		   @Override
		   public void onServiceDisconnected(ComponentName name) {
		       System.out.println("SKU onServiceDisconnected");
		       
		       billingService = null;
		   }

		   @Override
		   public void onServiceConnected(ComponentName name, 
		   IBinder service) {
		       // asInterface wraps the raw binder in the AIDL proxy used for the price query.
		       billingService = IInAppBillingService.Stub.asInterface(service);
		       System.out.println("SKU onServiceConnected");
		       
		       ArrayList<String> skuList = new ArrayList<String>();
		       for (String string : skuIds) {
		    	   // The ids are sent lower-cased. getSkuDetails matches the returned productId
		    	   // case-insensitively, so either case maps back to the right slot.
		    	   skuList.add(string.toLowerCase());
			}
		      
		       Bundle querySkus = new Bundle();
		       // ITEM_ID_LIST is the bundle key the billing AIDL reads the SKU list from.
		       querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		       
		       getSkuDetails(querySkus);
		       System.out.println("SKU onServiceConnected1111");
		   }
		};
	}
	
	private void ParseResponce(int i, InputStream inputStream)
	{
		BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
	    StringBuilder result = new StringBuilder();
	    String line;
	    try
	    {
	    	while ((line = rd.readLine()) != null) 
	    	{
	    		result.append(line);
	    	}
		    rd.close();
		    String response = result.toString();
		    Logger.Print();
		    try
			{			
				Logger.Print();
				if(response.equals("completed"))
				{								
					if(pendingPrizeIndex != -1)
					{
						try
						{							
							Logger.Print();
							double dblPrice = priceValues[i];
							long amount = selectedAmount;
														
							PreferenceManager.SetChips((int) (PreferenceManager.GetChips() + amount));
							String msg = "";
							if(amount == chipAmounts[4])
							msg = this.getString(R.string.removed_add_msg);
							
							ChipPurchase(true,msg);
				        } catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			inputStream.close();
	    	
	    }catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    }
	}
	
	
	
	/**
	 * Runs the price query on the UI thread so the loop can write fetched prices straight into the
	 * button views.
	 */
	private void getSkuDetails(final Bundle querySkus) 
	{
		Logger.Print();
		
		ChipstoreActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				Logger.Print();
				try {
					// 3 is the billing API version passed to the service, and "inapp" selects
					// one-time products.
					skuDetailsBundle = billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
					int response = skuDetailsBundle.getInt("RESPONSE_CODE");
					Logger.Print();
		   
					// A response code of 0 means success. Any other code leaves the fixed prices
					// on the buttons.
					if (response == 0)
					{
					   ArrayList<String> responseList = skuDetailsBundle.getStringArrayList("DETAILS_LIST");

					   Logger.Print();
					   String sku = "";
					   String price = "";
					   for (int j = 0; j < responseList.size(); j++)
					   {
					       // Each DETAILS_LIST entry is a JSON string; only its productId and its
					       // already formatted price string are read.
					       JSONObject thisResponse = new JSONObject( responseList.get(j).toString());
					       System.out.println("SKU DETAIL:::"+thisResponse.toString()+"");
					       price =  thisResponse.getString("price");
					       sku =  thisResponse.getString("productId");
					       // The first slot whose SKU equals productId, ignoring case, takes the
					       // price, and the inner loop stops there.
					       for (int i = 0; i < skuIds.length; i++) 
					       {
							if(sku.equalsIgnoreCase(skuIds[i]))
							{
								prices[i] = price;
								priceViews[i].setText(""+prices[i]);
								break;
							}
						}
					   }
					   
					   Logger.Print();
					   
					   
					   
					   System.out.println("SKU onServiceConnected22222");
					}
					   
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	/**
	 * Starts both billing paths. The bound AIDL service answers the price query in
	 * onServiceConnected, while IabHelper runs setup, inventory, purchase and consume.
	 * serviceConnection must already exist, so onCreate calls InitInAppLocalization first.
	 */
	private void initInApp()
	{
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	    serviceIntent.setPackage("com.android.vending");
	    bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

	    Log.d(tag, "Creating IAB helper");
	    String helper = ChipstoreActivity.this.getResources().getString(R.string.inapp_key);	    
	    // The helper is built with the key string from resources and with this activity as its
	    // context.
	    iabHelper = new IabHelper(this, helper);

	    // enable debug logging
	    iabHelper.enableDebugLogging(true);

	    // Start setup. This is asynchronous and the specified listener
	    // will be called once setup completes.
	    Log.d(tag, "Starting setup.");
	    iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
	    {
	    	
	        public void onIabSetupFinished(IabResult result)
	        {
	        	// A failed setup shows an error alert and skips the inventory query, so no owned
	        	// items are consumed or recorded.
	        	if (!result.isSuccess()) 
	        	{
	        		// Oh noes, there was a problem.
	    	        showError("Problem setting up in-app billing: " + result);
	    	        return;
	    	    }
	    	    // IAB is fully set up. Now, let's get an inventory of stuff we own.
	    	   
	    	    try
	    	    {
	    	    	// inventoryListener receives the owned items once the query finishes.
	    	    	iabHelper.queryInventoryAsync(inventoryListener);
	    	    }
	    	    catch(Exception e)
	    	    {
	    	    	 showError("Problem setting up In-App Billing");
	    	    }
           
           	}	           
	    });
	}
	
	/**
	 * Consuming a pack lets it be bought again. Chips are granted in purchaseListener before
	 * consumption finishes, so a failed consume only shows an error alert and does not take chips
	 * back.
	 */
	IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if(result != null)
			{
				Logger.Print();
			}
		    
		    if (result.isSuccess())
		    {
		    	System.out.println("consume success");
		    }
		    else
		    {
		        showError("Error while consuming: " + result);
		        Logger.Print();
		    }
		}
	};
	
	/**
	 * Handles owned items. Consumable packs are consumed so they can be bought again. The pack at
	 * skuIds[4] is not consumed and instead sets the remove-ads flags. Only the first owned SKU is
	 * handled before returning.
	 */
	IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
        	// A null result skips the failure check, and the listener goes straight to scanning
        	// the inventory.
        	if(result != null)
        	{
        		if(result.isFailure())
    	    	{
        		    	    // Handle failure
    	             showError("Failed to query inventory: " + result);
    	            return;
    	    	}
        	}

        	try
        	{
        		for (int i = 0; i < skuIds.length; i++) {
                	String sku = skuIds[i];
                	Logger.Print();
                	
                	// A null inventory throws here and lands in the catch, which only logs.
                	if(inventory.hasPurchase(sku))
            		{
            			Log.d("TAG", ">>>>>>>>>>>>     We have gas. Consuming it.");
            			Logger.Print();
            			if(!sku.equals(skuIds[4])){
            				Logger.Print();
            				iabHelper.consumeAsync(inventory.getPurchase(sku), consumeListener);
            			}
            			else{
    						// These are the flags that checkRestore later reads to report a
    						// restored remove-ads purchase.
    						PreferenceManager.SetRestoreBtnClicked(true);
    						PreferenceManager.SetremoveAdPurchased(true);
            			}
            			return;
                	}
				}
        	}
        	catch(Exception e)
        	{
        		Logger.Print();
        	}
       }
    };

	/**
	 * Receives the outcome of launchPurchaseFlow. For a failure, response 7 is reported through
	 * the success branch with the already-purchased message, and any other code gives the generic
	 * failure alert.
	 */
	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			if (result.isFailure())
			{
				// response 7: item already owned
				if (result.getResponse() == 7)
				{
					ChipPurchase(true, ChipstoreActivity.this.getString(R.string.already_purchased_msg));
				}
				else
				{
					ChipPurchase(false, "");
				}
				return;
			}

			// The purchased SKU, matched against skuIds ignoring case, gives the slot i used for
			// SuccessInApp and for chipAmounts.
			for (int i = 0; i < skuIds.length; i++) {
				String sku = skuIds[i];
				if (purchase.getSku().equalsIgnoreCase(sku))
				{
					SuccessInApp(i);
					// The pack at skuIds[4] is kept owned and never consumed. Every other pack is
					// consumed so it can be bought again.
					if (!sku.equals(skuIds[4])) {
						iabHelper.consumeAsync(purchase, consumeListener);
					}
					String msg;
					// The message choice uses selectedAmount from the tap, not i. A tap on slot 4
					// leaves selectedAmount at 50000, which equals chipAmounts[4], so the
					// remove-ads message shows and no chips are added. For slot 1, stored chips of
					// 200000 become 1700000 and ChipPurchase(true, "") shows the purchase-chips
					// title.
					if (selectedAmount == chipAmounts[4])
					{
						msg = ChipstoreActivity.this.getString(R.string.removed_add_msg);
					}
					else
					{
						purchasedAmount = chipAmounts[i];
						// The sum is cast to int for SetChips, so the stored total must stay
						// within the int range of 2147483647.
						PreferenceManager.SetChips((int) (PreferenceManager.GetChips() + purchasedAmount));
						msg = "";
					}
					ChipPurchase(true, msg);
				}
			}
		}
	};


	/**
	 * The order here matters: views are found, then sized, then wired to the price array. Billing
	 * starts last, and only when a network is reported.
	 */
	@Override
	protected void onCreate(Bundle b) 
	{
		super.onCreate(b);
						
		setContentView(R.layout.store);
		
		appFonts = new AppFonts(ChipstoreActivity.this);
		musicManager = MusicManager.getInstance(ChipstoreActivity.this);
		// The arrays are allocated before findViewByIds, which writes the five frames and five
		// buttons into them.
		prizeFrames = new FrameLayout[5];
		prizeButtons = new Button[5];
		findViewByIds();
		drawScreen();
		priceViews[0] = prizeOneButton;
		priceViews[1] = prizeTwoButton;
		priceViews[2] = prizeThreeButton;
		priceViews[3] = prizeFourButton;
		removeAdsPurchased = PreferenceManager.GetremoveAdPurchased(); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		labels = new String[5];
		labels[0] = "0";
		labels[1] = "1";
		labels[2] = "2";
		labels[3] = "3";
		labels[4] = "4";
		
		InitHandler();
		
		// This is the exit the screen offers, since back is ignored. finish unbinds the billing
		// service, the animation is applied, and the helper is disposed if it was created.
		closeFrame.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				musicManager.buttonClick();
				finish();
				overridePendingTransition(0, R.anim.activity_transition_out);				
				if (iabHelper != null)
					iabHelper.dispose();
				
			}
		});
		
		try
		{
			// On a fresh instance iabHelper is null, so billing is set up whenever
			// PreferenceManager reports a network. Without one, no prices are fetched and taps on
			// packs start no flow.
			if(iabHelper == null && PreferenceManager.isNetworkAvailable(this))
			{
				Logger.Print();
				InitInAppLocalization();
				initInApp();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Prefixes the text with "Error: " and shows it through showAlert.
	 */
	void showError(String msg)
	{
        showAlert("Error: " + msg);
    }
	/**
	 * Builds a plain alert whose OK button only closes it. Nothing is shown while the activity is
	 * finishing.
	 */
	void showAlert(String msg)
	{
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(msg);
        bld.setNeutralButton("OK", null);
        if(!isFinishing())
        	 bld.create().show();
    }
}
