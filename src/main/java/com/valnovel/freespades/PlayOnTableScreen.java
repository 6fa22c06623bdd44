/*
 * Lets the player set up a private table by choosing a game mode, a point range and a table
 * amount, then opens MainActivity with those choices. onCreate inflates the layout, binds the
 * views in findViewByIds and sizes them in drawScreen, so both must run before anything touches a
 * view field. fillBotAmounts then builds the list of amounts the player can afford and sizes the
 * slider. Slider moves go through getSliderValue into the price text, and the create button parses
 * that text back into a number and passes all three choices on as string extras.
 */
package com.valnovel.freespades;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnovel.freespades.util.AppData;
import com.valnovel.freespades.util.AppFonts;
import com.valnovel.freespades.util.Logger;
import com.valnovel.freespades.util.MusicManager;
import com.valnovel.freespades.util.PreferenceManager;

import java.util.ArrayList;

/**
 * Setting(create) a private table screen
 */
public class PlayOnTableScreen extends Activity implements View.OnClickListener {

	/**
	 * Font holder built in onCreate; drawScreen applies its PoetsenOne typeface to every text
	 * label and to the create button.
	 */
	AppFonts appFonts;

	// *************** Layouts **********************

	FrameLayout headerBg;
	/**
	 * Outer panel whose width, height and top margin drawScreen sets from AppData's scaled values.
	 */
	FrameLayout mainFrame;
	LinearLayout modeTypePointLayout;
	LinearLayout modePointLayout;
	LinearLayout priceLinear;
	LinearLayout priceFrame;
	LinearLayout typeLinearWeight;
	LinearLayout modeLinearWeight;
	LinearLayout typeTxtWeightLinear;
	LinearLayout modeTxtWeightLinear;
	LinearLayout normalNormalLayout;

	// *************** Radio Buttons **********************
	RadioGroup modeTypeRadioGroup;
	RadioButton normalRadio;
	RadioButton soloRadio;
	RadioButton suicideRadio;
	RadioButton whizRadio;
	RadioButton mirrorRadio;

	RadioGroup pointRadioGroup;
	RadioButton oneRadio;
	RadioButton twoRadio;
	RadioButton threeRadio;
	RadioButton fourRadio;
	RadioButton fiveRadio;

	// ************** Linear Layouts **********************

	LinearLayout modeInnerLayout;
	LinearLayout modeTypeLayout;
	LinearLayout typeInnerLayout;

	// ************** TextViews **********************
	TextView settingText;
	TextView typeModeText;
	TextView normalText;
	TextView soloText;
	TextView suicideText;
	TextView whizText;
	TextView mirrorText;

	TextView pointModeText;
	TextView pointOneText;
	TextView pointTwoText;
	TextView pointThreeText;
	TextView pointFourText;
	TextView pointFiveText;
	TextView betPriceText;
	TextView priceValueText;

	// *****************ImageView********************
	ImageView closeButton;
	ImageView tableImage;

	// ******************************ImageView****************************
	ImageView chipsPriceIcon;

	// *************** SeekBar **********************
	SeekBar seekBar;

	// ********** Buttons **********
	Button createTableButton;

	/**
	 * Mode labels indexed by the checked button's child position in modeTypeRadioGroup, so the
	 * radio buttons must stay that group's children in this same order.
	 */
	String[] modeNames = { "NORMAL", "SOLO", "SUICIDE", "WHIZ", "MIRROR" };

	/**
	 * Point-range labels looked up the same way, by the checked button's child position in
	 * pointRadioGroup.
	 */
	String[] pointNames = { "-150/100", "-200/150", "-200/200", "-250/250",
			"-250/300" };

	/**
	 * Holds the mode index and is then overwritten by the point index while the create button's
	 * handler runs, so it has no lasting meaning outside that handler.
	 */
	int selectedIndex = 0;

	String selectedText = null;

	/**
	 * Starts at 250 and is overwritten only by the amount parsed from priceValueText when a table
	 * is created.
	 */
	int tableBotValue = 250;

	AppData appData;

	MusicManager musicManager;

	/**
	 * Allocated as ten ints in each onCreate; being static, it outlives this activity and is
	 * shared with any other class that reads it.
	 */
	public static int[] PrivateTableBootValue;
	public static long botvalue;
	/**
	 * Chip count recorded once in onCreate, after the views are laid out and before the affordable
	 * amounts are computed.
	 */
	long chipsAtStart = 0;

	/**
	 * Candidate table amounts in ascending order. fillBotAmounts relies on that order.
	 */
	long[] sliderAmounts = { 500, 1000, 1500, 2000, 3000, 4000, 5000, 6000,
			7000, 9500, 12000, 14500, 15000, 20000, 25000, 30000, 40000, 50000,
			60000, 70000, 75000, 100000, 125000, 150000, 200000, 250000,
			300000, 350000, 400000, 500000, 600000, 700000 };

	/**
	 * Affordable subset of sliderAmounts, in the same ascending order; rebuilt by fillBotAmounts
	 * and indexed by getSliderValue.
	 */
	ArrayList<Long> botAmounts = new ArrayList<Long>();

	/**
	 * Shows the given amount in the price field, formatted through PreferenceManager; the
	 * create-table handler removes any commas from this text before parsing it.
	 */
	public void CalculatePotAndBootValue(long cash) {
		priceValueText.setText("" + PreferenceManager.GetNumberFormat("" + cash));
	}

	/*
	 * 
	 * Fill the bot amounts the player can afford
	 */
	public void fillBotAmounts() {
		// Cleared first so that a repeated call cannot append duplicates to the earlier list.
		botAmounts.clear();
		for (int i = 0; i < sliderAmounts.length; i++) {
			// Keeps each candidate that does not exceed the current chip count; with 1,500 chips
			// this yields 500, 1000 and 1500.
			if (sliderAmounts[i] <= PreferenceManager.GetChips()) {
				botAmounts.add(sliderAmounts[i]);
			}
		}

		// 500 is the smallest candidate, so at this threshold the list has at least one entry and
		// the first, cheapest amount becomes the starting display.
		if (PreferenceManager.GetChips() >= 500) {
			priceValueText.setText("" + botAmounts.get(0));
		} else {
			priceValueText.setText("0");
		}
		// The max equals the list size, so the slider has size + 1 positions; getSliderValue folds
		// the two lowest positions onto the first entry so that the top position reaches the last
		// one.
		seekBar.setMax(botAmounts.size());
		Logger.Print();

	}

	/*
	 * 
	 * Return bot amount for a slider position
	 */
	public long getSliderValue(int sliderIndex) {
		// Position n maps to entry n - 1, and position 0 also maps to entry 0. With entries 500,
		// 1000 and 1500 (max 3), positions 0, 1, 2 and 3 give 500, 500, 1000 and 1500.
		if (sliderIndex != 0) {
			Logger.Print();
			return botAmounts.get(sliderIndex - 1);
		} else {
			Logger.Print();
			return botAmounts.get(sliderIndex);
		}
	}

	/*
	 * 
	 * Find Views...
	 */
	public void findViewByIds() {

		// Every view field is bound here; drawScreen and the listeners in onCreate dereference
		// these fields, so this method has to run first.
		headerBg = (FrameLayout) findViewById(R.id.header_bg);
		settingText = (TextView) findViewById(R.id.setting_text);
		closeButton = (ImageView) findViewById(R.id.btn_close);
		mainFrame = (FrameLayout) findViewById(R.id.playontable_main);
		modeTypePointLayout = (LinearLayout) findViewById(R.id.mode_type_point);

		modeTypeLayout = (LinearLayout) findViewById(R.id.mode_type);
		typeModeText = (TextView) findViewById(R.id.type_mode_txt);
		modeTypeRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		normalRadio = (RadioButton) findViewById(R.id.normal);
		normalText = (TextView) findViewById(R.id.normaltxt);
		soloRadio = (RadioButton) findViewById(R.id.solo_radio);
		soloText = (TextView) findViewById(R.id.solotxt);
		suicideRadio = (RadioButton) findViewById(R.id.suicide_radio);
		suicideText = (TextView) findViewById(R.id.suicidetxt);
		whizRadio = (RadioButton) findViewById(R.id.whiz_radio);
		whizText = (TextView) findViewById(R.id.whiztxt);
		mirrorRadio = (RadioButton) findViewById(R.id.mirror_radio);
		mirrorText = (TextView) findViewById(R.id.mirrortxt);

		// The ten radio buttons are wired to this activity's onClick, which only plays the click
		// sound; checking and unchecking within each group is handled by the RadioGroup itself.
		normalRadio.setOnClickListener(this);
		soloRadio.setOnClickListener(this);
		suicideRadio.setOnClickListener(this);
		whizRadio.setOnClickListener(this);
		mirrorRadio.setOnClickListener(this);

		modePointLayout = (LinearLayout) findViewById(R.id.mode_point);
		pointModeText = (TextView) findViewById(R.id.point_mode_txt);
		pointRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_row2);
		oneRadio = (RadioButton) findViewById(R.id.one);
		pointOneText = (TextView) findViewById(R.id.pointone);
		twoRadio = (RadioButton) findViewById(R.id.two);
		pointTwoText = (TextView) findViewById(R.id.pointtwo);
		threeRadio = (RadioButton) findViewById(R.id.three);
		pointThreeText = (TextView) findViewById(R.id.pointthree);
		fourRadio = (RadioButton) findViewById(R.id.four);
		pointFourText = (TextView) findViewById(R.id.pointfour);
		fiveRadio = (RadioButton) findViewById(R.id.five);
		pointFiveText = (TextView) findViewById(R.id.pointfive);

		oneRadio.setOnClickListener(this);
		twoRadio.setOnClickListener(this);
		threeRadio.setOnClickListener(this);
		fourRadio.setOnClickListener(this);
		fiveRadio.setOnClickListener(this);

		priceLinear = (LinearLayout) findViewById(R.id.price_linear);
		betPriceText = (TextView) findViewById(R.id.bet_price_txt);
		priceFrame = (LinearLayout) findViewById(R.id.price_frame);
		chipsPriceIcon = (ImageView) findViewById(R.id.chips_price_icon);
		priceValueText = (TextView) findViewById(R.id.price_value);
		tableImage = (ImageView) findViewById(R.id.table_image);

		seekBar = (SeekBar) findViewById(R.id.seek_bar);

		createTableButton = (Button) findViewById(R.id.create_table);

		typeLinearWeight = (LinearLayout) findViewById(R.id.typelinear_weight);
		typeTxtWeightLinear = (LinearLayout) findViewById(R.id.type_txt_weight_linear);

		modeLinearWeight = (LinearLayout) findViewById(R.id.mode_linear_weight);
		modeTxtWeightLinear = (LinearLayout) findViewById(R.id.mode_txt_weight_linear);

		normalNormalLayout = (LinearLayout) findViewById(R.id.normalnormal);

		modeInnerLayout = (LinearLayout) findViewById(R.id.modeLinearInner);
		typeInnerLayout = (LinearLayout) findViewById(R.id.typeinnerlinear);

	}

	/*
	 * 
	 * Draw Screen...
	 */
	public void drawScreen() {

		// A width or height of -2 is Android's WRAP_CONTENT constant; the remaining arguments are
		// passed to AppData's setParams unchanged.
		appData.setParams(headerBg, -2, -2, 0f, 0f, 00, 0f);
		appData.setParams(closeButton, -2, -2, 0f, 7f, 5f, 00);

		// These layout params are edited in place with no setLayoutParams call afterwards, which
		// works because drawScreen runs in onCreate before the first layout pass.
		FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) mainFrame
				.getLayoutParams();
		mainParams.width = appData.getwidthMK(1150);
		mainParams.height = appData.getheightMK(579);
		mainParams.topMargin = appData.getheightMK(40);

		FrameLayout.LayoutParams modeTypePointParams = (FrameLayout.LayoutParams) modeTypePointLayout
				.getLayoutParams();
		modeTypePointParams.width = appData.getwidthMK(1090);
		modeTypePointParams.height = appData.getheightMK(466);
		modeTypePointParams.gravity = Gravity.CENTER;

		LinearLayout.LayoutParams modeTypeParams = (LinearLayout.LayoutParams) modeTypeLayout
				.getLayoutParams();
		modeTypeParams.width = LayoutParams.WRAP_CONTENT;
		modeTypeParams.height = LayoutParams.WRAP_CONTENT;

		LinearLayout.LayoutParams typeLinearWeightParams = (LinearLayout.LayoutParams) typeLinearWeight
				.getLayoutParams();
		typeLinearWeightParams.width = LayoutParams.WRAP_CONTENT;
		typeLinearWeightParams.height = appData.getheightMK(450);

		LinearLayout.LayoutParams typeInnerParams = (LinearLayout.LayoutParams) typeInnerLayout
				.getLayoutParams();
		typeInnerParams.width = LayoutParams.WRAP_CONTENT;
		typeInnerParams.height = appData.getheightMK(450);

		LinearLayout.LayoutParams modeTypeRadioParams = (LinearLayout.LayoutParams) modeTypeRadioGroup
				.getLayoutParams();
		modeTypeRadioParams.width = LayoutParams.WRAP_CONTENT;
		modeTypeRadioParams.height = appData.getheightMK(420);

		LinearLayout.LayoutParams typeTxtWeightParams = (LinearLayout.LayoutParams) typeTxtWeightLinear
				.getLayoutParams();
		typeTxtWeightParams.width = LayoutParams.WRAP_CONTENT;
		typeTxtWeightParams.height = appData.getheightMK(420);

		LinearLayout.LayoutParams normalNormalParams = (LinearLayout.LayoutParams) normalNormalLayout
				.getLayoutParams();
		normalNormalParams.width = LayoutParams.WRAP_CONTENT;
		normalNormalParams.height = LayoutParams.WRAP_CONTENT;
		// A negative left margin from getwidthMK pulls this row left into the space of the column
		// before it.
		normalNormalParams.leftMargin = appData.getwidthMK(-30);

		LinearLayout.LayoutParams modeLinearWeightParams = (LinearLayout.LayoutParams) modeLinearWeight
				.getLayoutParams();
		modeLinearWeightParams.width = LayoutParams.WRAP_CONTENT;
		modeLinearWeightParams.height = appData.getheightMK(450);

		LinearLayout.LayoutParams modeInnerParams = (LinearLayout.LayoutParams) modeInnerLayout
				.getLayoutParams();
		modeInnerParams.width = LayoutParams.WRAP_CONTENT;
		modeInnerParams.height = appData.getheightMK(450);

		// typeInnerLayout gets the same width and height as it did earlier in this method, so
		// changing only one of the two blocks leaves the other one deciding the result.
		LinearLayout.LayoutParams typeInnerParams2 = (LinearLayout.LayoutParams) typeInnerLayout
				.getLayoutParams();
		typeInnerParams2.width = LayoutParams.WRAP_CONTENT;
		typeInnerParams2.height = appData.getheightMK(450);

		LinearLayout.LayoutParams pointRadioParams = (LinearLayout.LayoutParams) pointRadioGroup
				.getLayoutParams();
		pointRadioParams.width = LayoutParams.WRAP_CONTENT;
		pointRadioParams.height = appData.getheightMK(420);

		LinearLayout.LayoutParams modeTxtWeightParams = (LinearLayout.LayoutParams) modeTxtWeightLinear
				.getLayoutParams();
		modeTxtWeightParams.width = LayoutParams.WRAP_CONTENT;
		modeTxtWeightParams.height = appData.getheightMK(420);

		/******************************* Text View ****************************************/

		appData.setParams(settingText, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0f, 0f, 0f, 0f, 0, 0, 0, 10);
		// COMPLEX_UNIT_PX makes the value from AppData's getSize a raw pixel size, with no further
		// density scaling by the platform.
		settingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(40));
		settingText.setTypeface(appFonts.PoetsenOne);

		typeModeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(34));
		typeModeText.setTypeface(appFonts.PoetsenOne);

		/******************************* Radio Buttons********************************/
		appData.setParams(normalRadio, 0, 84, 12f, 00, 00, 00);
		appData.setParams(normalText, -2, -2, 5f, 00, 00, 00);
		normalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(30));
		normalText.setTypeface(appFonts.PoetsenOne);

		appData.setParams(soloRadio, 0, 84, 12f, 00, 00, 00);
		appData.setParams(soloText, -2, -2, 5f, 00, 00, 00);
		soloText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(30));
		soloText.setTypeface(appFonts.PoetsenOne);

		appData.setParams(suicideRadio, 0, 84, 12f, 00, 00, 00);
		appData.setParams(suicideText, -2, -2, 5f, 00, 00, 00);
		suicideText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(30));
		suicideText.setTypeface(appFonts.PoetsenOne);

		appData.setParams(whizRadio, 0, 84, 12f, 00, 00, 00);
		appData.setParams(whizText, -2, -2, 5f, 00, 00, 00);
		whizText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(30));
		whizText.setTypeface(appFonts.PoetsenOne);

		appData.setParams(mirrorRadio, 0, 84, 12f, 00, 00, 00);
		appData.setParams(mirrorText, -2, -2, 5f, 00, 00, 00);
		mirrorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(30));
		mirrorText.setTypeface(appFonts.PoetsenOne);

		// A negative value here sets the point column back toward the mode column.
		appData.setParams(modePointLayout, -2, -2, -25f, 00, 00, 00);

		appData.setParams(pointModeText, -2, -2, 0.0f, 00, 00, 00);
		pointModeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(30));
		pointModeText.setTypeface(appFonts.PoetsenOne);

		// The point buttons use 0f where the mode buttons use 12f in this position; otherwise
		// their arguments match.
		appData.setParams(oneRadio, 0, 84, 00f, 00, 00, 00f);
		appData.setParams(pointOneText, -2, -2, 5f, 00, 00, 00f);
		pointOneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(30));
		pointOneText.setTypeface(appFonts.PoetsenOne);

		appData.setParams(twoRadio, 0, 84, 00f, 00, 00, 00f);
		appData.setParams(pointTwoText, -2, -2, 5f, 00, 00, 00f);
		pointTwoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(30));
		pointTwoText.setTypeface(appFonts.PoetsenOne);

		appData.setParams(threeRadio, 0, 84, 00f, 00, 00, 00f);
		appData.setParams(pointThreeText, -2, -2, 5f, 00, 00, 00f);
		pointThreeText
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(30));
		pointThreeText.setTypeface(appFonts.PoetsenOne);

		appData.setParams(fourRadio, 0, 84, 00f, 00, 00, 00f);
		appData.setParams(pointFourText, -2, -2, 5f, 00, 00, 00f);
		pointFourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(30));
		pointFourText.setTypeface(appFonts.PoetsenOne);

		appData.setParams(fiveRadio, 0, 84, 00f, 00, 00, 00f);
		appData.setParams(pointFiveText, -2, -2, 5f, 00, 00, 00f);
		pointFiveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(30f));
		pointFiveText.setTypeface(appFonts.PoetsenOne);

		/*********************************************/
		
		appData.setParams(tableImage, 19, 264, 0f, 140f, 00, 00);
		appData.setParams(priceFrame, 82, 191, 0f, 00, 00, 00);
		appData.setParams(chipsPriceIcon, 58, 57, 00f, 00, 00, 00);

		LinearLayout.LayoutParams priceLinearParams = (LinearLayout.LayoutParams) priceLinear
				.getLayoutParams();
		priceLinearParams.width = LayoutParams.WRAP_CONTENT;
		priceLinearParams.height = LayoutParams.WRAP_CONTENT;
		priceLinearParams.leftMargin = appData.getwidthMK(120);
		priceLinearParams.topMargin = appData.getheightMK(-100);

		betPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(34));
		betPriceText.setTypeface(appFonts.PoetsenOne);

		priceValueText
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(30));
		priceValueText.setTypeface(appFonts.PoetsenOne);

		/*******************************************************************************/

		appData.setParams(seekBar, 64, 550, 25f, 10f, 00, 00);
		appData.setParams(createTableButton, 91, 321, 00f, 150f, 00, 00, 0, 0,
				0, 10);

		createTableButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(40));
		createTableButton.setTypeface(appFonts.PoetsenOne);
	}

	/*
	 * On Backpress: ignored
	 */
	@Override
	public void onBackPressed() {

	}

	/*
	 * OnCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be inflated before findViewByIds, because every findViewById lookup
		// searches this content view.
		setContentView(R.layout.playtable);

		appData = AppData.getInstance();
		appFonts = new AppFonts(this);
		musicManager = MusicManager.getInstance(this);
		findViewByIds();
		drawScreen();

		// Creates a new ten-element array each time the screen opens, replacing any array an
		// earlier instance of this screen left in the static field.
		PrivateTableBootValue = new int[10];

		chipsAtStart = PreferenceManager.GetChips();

		// Runs after drawScreen so that the price text and the slider it writes to are already
		// bound and styled.
		fillBotAmounts();

		createTableButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				musicManager.buttonClick();
				// Stops the handler only when the amount is zero; with the starting value of 250,
				// the first tap always goes on.
				if (tableBotValue == 0) {
					return;
				}
				// The checked id is turned back into that button's child position, which serves as
				// the index into modeNames.
				int checkedMode = modeTypeRadioGroup.getCheckedRadioButtonId();
				View modeButton = modeTypeRadioGroup
						.findViewById(checkedMode);
				selectedIndex = modeTypeRadioGroup.indexOfChild(modeButton);
				String modeType = modeNames[selectedIndex];

				int checkedJodi = pointRadioGroup
						.getCheckedRadioButtonId();
				View jodiButton = pointRadioGroup
						.findViewById(checkedJodi);
				selectedIndex = pointRadioGroup
						.indexOfChild(jodiButton);
				String pointJodi = pointNames[selectedIndex];
				
				Logger.Print();
				// Nothing starts below 500 chips, which matches the "0" shown by fillBotAmounts
				// in that case.
				if (PreferenceManager.GetChips() >= 500) {
					// Commas are removed before parseInt, since parseInt rejects grouping
					// separators; for example "12,000" becomes 12000. The largest candidate,
					// 700000, fits in an int.
					if (priceValueText.getText().toString().contains(",")) {
						tableBotValue = Integer.parseInt(priceValueText.getText()
								.toString().replace(",", ""));
					} else {
						tableBotValue = Integer
								.parseInt("" + priceValueText.getText().toString());
					}

					// All three choices are sent as string extras, the amount included, and this
					// screen finishes so that it is not left in the back stack under the game.
					Intent i = new Intent(getApplication(), MainActivity.class);
					i.putExtra("modetype", modeType);
					i.putExtra("point", pointJodi);
					i.putExtra("botvalue", "" + tableBotValue);
					startActivity(i);
					Logger.Print();
					Logger.Print();
					finish();
				}
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				musicManager.buttonClick();
				// finish comes first, then overridePendingTransition swaps the default exit for a
				// custom one: no enter animation (0) and activity_transition_out for the screen
				// being closed.
				finish();
				overridePendingTransition(0, R.anim.activity_transition_out);
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				System.out.println(".....111.......");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				System.out.println(".....222.......");
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				System.out.println(".....333......." + progress);
				// Reads the progress from the bar again (the same value as progress) and maps it
				// to an amount through getSliderValue; invalidating the decor view asks for the
				// whole window to be redrawn.
				CalculatePotAndBootValue(getSliderValue(seekBar.getProgress()));
				getWindow().getDecorView().invalidate();
			}
		});
	}

	/*
	 * 
	 * Call when button click
	 */
	@Override
	public void onClick(View arg0) {
		// Shared click handler for the ten radio buttons; it only plays the button sound, while
		// the selection is read later, when the table is created.
		musicManager.buttonClick();
	}

}
