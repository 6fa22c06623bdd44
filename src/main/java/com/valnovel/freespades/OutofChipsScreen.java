/*
 * Shows a screen for a lost-chips amount. onCreate inflates the outofchips layout, binds its views
 * in findViewByIds, sizes and styles them in drawScreen, then writes the amount taken from the
 * "lostpoint" intent extra. The views are fields shared by these steps, so findViewByIds must run
 * after setContentView and before drawScreen, and fonts must exist before drawScreen reads
 * fonts.PoetsenOne. A nonzero amount may notify Dashboard.handler, and an amount of "0" reveals an
 * extra message. The close button finishes the activity with a slide animation, and JustOk builds
 * one alert dialog on first use and reuses it afterwards.
 */
package com.valnovel.freespades;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnovel.freespades.util.AppData;
import com.valnovel.freespades.util.AppFonts;
import com.valnovel.freespades.util.MusicManager;
import com.valnovel.freespades.util.PreferenceManager;

public class OutofChipsScreen extends Activity {
    private FrameLayout bgheader;
    private FrameLayout chipstxt;
    FrameLayout closeButton;
    private FrameLayout ofcmain;
    private TextView outofchipstxt;
    private FrameLayout strip;
    AppData appData = AppData.getInstance();
    AppFonts fonts;
    FrameLayout mainFrame;
    MusicManager music;
    private boolean isShareViaApp = false;
    private String userPoint;
    private Dialog justOkDialog = null;

    /**
     * Shows a one-button alert with the given title, message and button text, reusing a single
     * Dialog across calls. When the dialog already exists, canShow is false if the activity is
     * finishing, destroyed (checked only from API 17) or the dialog is already showing, so a
     * second call while the alert is up changes nothing. When justOkDialog is still null it is
     * built below and canShow is forced true, so the first call shows it unless building throws.
     */
    private void JustOk(String title, String msg, String buttonText) {
        boolean canShow;
        try {
            // isDestroyed() exists only from API 17 (JELLY_BEAN_MR1), so older devices are checked
            // with isFinishing() alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (this.justOkDialog == null) {
                    canShow = false;
                } else if (isFinishing() || isDestroyed() || this.justOkDialog.isShowing()) {
                    canShow = false;
                } else {
                    canShow = true;
                }
            } else if (this.justOkDialog == null) {
                canShow = false;
            } else if (isFinishing() || this.justOkDialog.isShowing()) {
                canShow = false;
            } else {
                canShow = true;
            }
            if (this.justOkDialog == null) {
                // Built once with a transparent theme, no title bar and setCancelable(false), so
                // the back key and outside taps don't close it; the OK button's listener below
                // dismisses it.
                this.justOkDialog = new Dialog(this, R.style.Theme_Transparent);
                this.justOkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.justOkDialog.setContentView(R.layout.alert);
                this.justOkDialog.setCancelable(false);
                this.justOkDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                canShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            canShow = false;
        }
        // Layout, fonts and texts are reapplied on every show, so the same dialog can carry a new
        // title, message and button text on each call.
        if (canShow) {
            FrameLayout frameLayout = this.justOkDialog.findViewById(R.id.main_frame);
            LinearLayout centerLinear = this.justOkDialog.findViewById(R.id.center_linear);
            TextView titleText = this.justOkDialog.findViewById(R.id.title);
            TextView msgText = this.justOkDialog.findViewById(R.id.msg);
            Button okBtn = this.justOkDialog.findViewById(R.id.button1);
            LinearLayout actionLinear = this.justOkDialog.findViewById(R.id.button_linear);
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
            frameParams.width = this.appData.getwidthMK(900);
            frameParams.height = this.appData.getheightMK(520);
            frameParams.gravity = Gravity.CENTER;
            // Text sizes are in pixels, which matches the pixel values from AppData.getSize.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.appData.getSize(40.0f));
            FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
            titleParams.height = LayoutParams.WRAP_CONTENT;
            titleParams.width = LayoutParams.WRAP_CONTENT;
            titleParams.gravity = Gravity.CENTER_HORIZONTAL;
            titleParams.topMargin = this.appData.getheightMK(60);
            FrameLayout.LayoutParams centerParams = (FrameLayout.LayoutParams) centerLinear.getLayoutParams();
            centerParams.width = LayoutParams.WRAP_CONTENT;
            centerParams.height = this.appData.getheightMK(322);
            centerParams.gravity = Gravity.CENTER_HORIZONTAL;
            centerParams.topMargin = this.appData.getheightMK(155);
            msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.appData.getSize(32.0f));
            LinearLayout.LayoutParams msgParams = (LinearLayout.LayoutParams) msgText.getLayoutParams();
            msgParams.height = LayoutParams.WRAP_CONTENT;
            msgParams.width = LayoutParams.WRAP_CONTENT;
            titleText.setTypeface(this.fonts.PoetsenOne, Typeface.BOLD);
            msgText.setTypeface(this.fonts.PoetsenOne, Typeface.BOLD);
            LinearLayout.LayoutParams actionParams = (LinearLayout.LayoutParams) actionLinear.getLayoutParams();
            actionParams.height = LayoutParams.WRAP_CONTENT;
            actionParams.width = LayoutParams.WRAP_CONTENT;
            actionParams.topMargin = this.appData.getheightMK(60);
            LinearLayout.LayoutParams okParams = (LinearLayout.LayoutParams) okBtn.getLayoutParams();
            okParams.width = this.appData.getwidthMK(213);
            okParams.height = this.appData.getheightMK(75);
            okBtn.setPadding(0, 0, 0, this.appData.getheightMK(8));
            okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.appData.getSize(32.0f));
            okBtn.setTypeface(this.fonts.PoetsenOne, Typeface.BOLD);
            titleText.setText(title);
            okBtn.setText(buttonText);
            msgText.setText(msg);
            // Each call sets a new listener that replaces the previous one; it plays the click
            // sound and dismisses the shared dialog, which stays in justOkDialog for the next
            // call.
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OutofChipsScreen.this.music.buttonClick();
                    PreferenceManager.dismissDialog(OutofChipsScreen.this.justOkDialog);
                }
            });
            PreferenceManager.showDialog(this.justOkDialog);
        }
    }

    private TextView chipsmsg;
    LinearLayout lostLinear;
    ImageView chipsIcon;
    TextView userLostChips;

    /**
     * Reads the fields set by findViewByIds, so calling it first throws a NullPointerException.
     * Sizes, margins and text sizes are numbers passed through AppData's getwidthMK, getheightMK
     * and getSize instead of fixed pixels; the -2 arguments to setParams equal
     * LayoutParams.WRAP_CONTENT.
     */
    public void drawScreen()
    {
        appData.setParams(bgheader,-2,-2, 0, 0,0,0);
        appData.setParams(closeButton,-2,-2, 0, 7,5,0);
        appData.setParams(outofchipstxt, -2, -2, 0, 0,0,0,0,0,0,0);
        outofchipstxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(40));
        outofchipstxt.setTypeface(fonts.PoetsenOne);
        appData.setParams(chipsmsg, -2, -2, 0, 0,0,0,0,0,0,10);
        FrameLayout.LayoutParams ofcmainparams = (FrameLayout.LayoutParams) ofcmain.getLayoutParams();
        ofcmainparams.width=appData.getwidthMK(996);
        ofcmainparams.height=appData.getheightMK(569);
        ofcmainparams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        ofcmainparams.topMargin=appData.getheightMK(40);
        FrameLayout.LayoutParams chipstxtparams = (FrameLayout.LayoutParams) chipstxt.getLayoutParams();
        chipstxtparams.width=appData.getwidthMK(638);
        chipstxtparams.height=appData.getheightMK(84);
        chipstxtparams.gravity = Gravity.CENTER_HORIZONTAL;
        chipstxtparams.topMargin=appData.getheightMK(50);
        chipsmsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(20));
        chipsmsg.setTypeface(fonts.PoetsenOne);
        appData.setParams(lostLinear,-2,-2, 0, 0,0,0);
        LinearLayout.LayoutParams chipsIconParams = (LinearLayout.LayoutParams) chipsIcon.getLayoutParams();
        chipsIconParams.width=appData.getwidthMK(59);
        chipsIconParams.height=appData.getheightMK(64);
        LinearLayout.LayoutParams userLostChipsparams = (LinearLayout.LayoutParams) userLostChips.getLayoutParams();
        userLostChipsparams.leftMargin=appData.getwidthMK(20);
        // The negative top margin from getheightMK(-5) moves the amount text upward inside
        // lostLinear.
        userLostChipsparams.topMargin=appData.getheightMK(-5);
        userLostChipsparams.gravity=Gravity.CENTER|Gravity.CENTER_VERTICAL;
        userLostChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(45));
        userLostChips.setTypeface(fonts.PoetsenOne);
    }
    /**
     * Each id must exist in R.layout.outofchips and have the cast type; a missing id leaves the
     * field null and drawScreen fails on it.
     */
    public void findViewByIds()
    {
        mainFrame=(FrameLayout) findViewById(R.id.main_frame);
        bgheader= (FrameLayout) findViewById(R.id.header_bg);
        outofchipstxt=(TextView) findViewById(R.id.setting_text);
        closeButton= (FrameLayout) findViewById(R.id.btn_close);
        ofcmain= (FrameLayout) findViewById(R.id.out_of_chips_main);
        chipstxt=(FrameLayout) findViewById(R.id.chips_text);
        chipsmsg= (TextView) findViewById(R.id.chips_msg);
        lostLinear= (LinearLayout) findViewById(R.id.lost_linear);
        chipsIcon= (ImageView) findViewById(R.id.chips_icon);
        userLostChips= (TextView) findViewById(R.id.userlost_chips);
    }

    /**
     * super.finish() runs first, then mainFrame is handed to AppData.recursiveLoopChildren;
     * mainFrame is set by findViewByIds in onCreate, so it must have run before finish.
     */
    @Override
    public void finish() {
        super.finish();
        AppData.recursiveLoopChildren(mainFrame);
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a null ConnectivityManager, a null or
     * empty array, or no connected entry all give false.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.outofchips);
        fonts = new AppFonts(this);
        music=MusicManager.getInstance(this);
        findViewByIds();
        drawScreen();
        // The caller must put a non-null "lostpoint" string extra, because userPoint is formatted
        // and compared with "0" below with no null check.
        Intent intent = getIntent();
        userPoint = intent.getStringExtra("lostpoint");
        userLostChips.setText(PreferenceManager.GetNumberFormat(userPoint));
        // Message 10001 goes to Dashboard.handler only when that handler exists, the amount is not
        // the text "0" and AppData.SHOWADDFROMWINLOSS is true. The comparison is on text, so "00"
        // counts as nonzero.
        if(Dashboard.handler!=null) {
            if(!userPoint.equals("0")&&AppData.SHOWADDFROMWINLOSS) {
                Dashboard.handler.sendEmptyMessage(10001);
            }
        }
        // Only the exact text "0" makes chipsmsg visible; any other amount leaves it as the layout
        // set it.
        if(userPoint.equals("0"))
        {
            chipsmsg.setVisibility(View.VISIBLE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                music.buttonClick();
                // overridePendingTransition must follow finish() to pick the exit animation: no
                // animation for the screen underneath and a left-to-right slide for this one.
                finish();
                OutofChipsScreen.this.overridePendingTransition(R.anim.none, R.anim.from_lefttoright);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared on resume, so a value of true lasts at most until the next return to
        // this screen.
        if (isShareViaApp) {
            isShareViaApp = false;
            if (isShareViaApp) {

                isShareViaApp = false;
            }
        }
    }
}
