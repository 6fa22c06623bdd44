package com.valnovel.freespades;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnovel.freespades.util.AppData;
import com.valnovel.freespades.util.AppFonts;
import com.valnovel.freespades.util.MusicManager;
import com.valnovel.freespades.util.PreferenceManager;

/**
 * Activity shown when the player runs out of chips. It reads the "lostpoint" string extra from its
 * intent.
 */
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
     * Builds one dialog the first time and reuses it afterward. A reused dialog is shown only when
     * the activity is not finishing or destroyed and the dialog is not already showing.
     * isDestroyed() needs API 17, so older versions check only isFinishing(). The first build
     * always shows. Any exception during setup leaves the dialog hidden.
     */
    private void JustOk(String str, String str2, String str3) {
        boolean canShow;
        try {
            if (Build.VERSION.SDK_INT >= 17) {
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
                this.justOkDialog = new Dialog(this, R.style.Theme_Transparent);
                // Window feature 1 is FEATURE_NO_TITLE.
                this.justOkDialog.requestWindowFeature(1);
                this.justOkDialog.setContentView(R.layout.alert);
                this.justOkDialog.setCancelable(false);
                this.justOkDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                canShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            canShow = false;
        }
        if (canShow) {
            FrameLayout frameLayout = (FrameLayout) this.justOkDialog.findViewById(R.id.main_frame);
            LinearLayout linearLayout = (LinearLayout) this.justOkDialog.findViewById(R.id.center_linear);
            TextView textView = (TextView) this.justOkDialog.findViewById(R.id.title);
            TextView textView2 = (TextView) this.justOkDialog.findViewById(R.id.msg);
            Button button = (Button) this.justOkDialog.findViewById(R.id.button1);
            LinearLayout linearLayout2 = (LinearLayout) this.justOkDialog.findViewById(R.id.button_linear);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
            // AppData converts these sizes to screen pixels, so the dialog scales with the
            // display.
            layoutParams.width = this.appData.getwidthMK(900);
            layoutParams.height = this.appData.getheightMK(520);
            // In these layout params, 17 is Gravity.CENTER, 1 is CENTER_HORIZONTAL and -2 is
            // WRAP_CONTENT.
            layoutParams.gravity = 17;
            // Text size unit 0 is COMPLEX_UNIT_PX, which matches the pixel values from
            // AppData.getSize.
            textView.setTextSize(0, this.appData.getSize(40.0f));
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) textView.getLayoutParams();
            layoutParams2.height = -2;
            layoutParams2.width = -2;
            layoutParams2.gravity = 1;
            layoutParams2.topMargin = this.appData.getheightMK(60);
            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams3.width = -2;
            layoutParams3.height = this.appData.getheightMK(322);
            layoutParams3.gravity = 1;
            layoutParams3.topMargin = this.appData.getheightMK(155);
            textView2.setTextSize(0, this.appData.getSize(32.0f));
            LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) textView2.getLayoutParams();
            layoutParams4.height = -2;
            layoutParams4.width = -2;
            // Typeface style 1 is BOLD.
            textView.setTypeface(this.fonts.PoetsenOne, 1);
            textView2.setTypeface(this.fonts.PoetsenOne, 1);
            LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) linearLayout2.getLayoutParams();
            layoutParams5.height = -2;
            layoutParams5.width = -2;
            layoutParams5.topMargin = this.appData.getheightMK(60);
            LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) button.getLayoutParams();
            layoutParams6.width = this.appData.getwidthMK(213);
            layoutParams6.height = this.appData.getheightMK(75);
            button.setPadding(0, 0, 0, this.appData.getheightMK(8));
            button.setTextSize(0, this.appData.getSize(32.0f));
            button.setTypeface(this.fonts.PoetsenOne, 1);
            textView.setText(str);
            button.setText(str3);
            textView2.setText(str2);
            button.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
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
     * Reads the views that findViewByIds stores, so it must run after that method. Otherwise these
     * fields are null.
     */
    public void drawScreen()
    {
        appData.setParams(bgheader,-2,-2, 0, 0,0,0);
        appData.setParams(closeButton,-2,-2, 0, 7,5,0);
        appData.setParams(outofchipstxt, -2, -2, 0, 0,0,0,0,0,0,0);
        outofchipstxt.setTextSize(0, appData.getSize(40));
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
        chipsmsg.setTextSize(0, appData.getSize(20));
        chipsmsg.setTypeface(fonts.PoetsenOne);
        appData.setParams(lostLinear,-2,-2, 0, 0,0,0);
        LinearLayout.LayoutParams chipsIconParams = (LinearLayout.LayoutParams) chipsIcon.getLayoutParams();
        chipsIconParams.width=appData.getwidthMK(59);
        chipsIconParams.height=appData.getheightMK(64);
        LinearLayout.LayoutParams userLostChipsparams = (LinearLayout.LayoutParams) userLostChips.getLayoutParams();
        userLostChipsparams.leftMargin=appData.getwidthMK(20);
        // A negative top margin pulls the chip count slightly upward against the icon.
        userLostChipsparams.topMargin=appData.getheightMK(-5);
        userLostChipsparams.gravity=Gravity.CENTER|Gravity.CENTER_VERTICAL;
        userLostChips.setTextSize(0, appData.getSize(45));
        userLostChips.setTypeface(fonts.PoetsenOne);
    }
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

    @Override
    public void finish() {
        super.finish();
        AppData.recursiveLoopChildren(mainFrame);
    }

    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when the service or
     * the network list is null.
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

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.outofchips);
        fonts = new AppFonts(this);
        music=MusicManager.getInstance(this);
        // Views must be looked up before drawScreen sizes them.
        findViewByIds();
        drawScreen();
        Intent intent = getIntent();
        userPoint = intent.getStringExtra("lostpoint");
        userLostChips.setText(PreferenceManager.GetNumberFormat(userPoint));
        // Sends message 10001 to the dashboard only when that handler exists, the lost amount is
        // not "0", and AppData.SHOWADDFROMWINLOSS is set.
        if(Dashboard.handler!=null) {
            if(!userPoint.equals("0")&&AppData.SHOWADDFROMWINLOSS) {
                Dashboard.handler.sendEmptyMessage(10001);
            }
        }
        // A lost amount of "0" reveals the extra chips message.
        if(userPoint.equals("0"))
        {
            chipsmsg.setVisibility(View.VISIBLE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                music.buttonClick();
                finish();
                // Must follow finish() so that this pair of animations replaces the default close
                // transition.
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
        if (isShareViaApp) {
            isShareViaApp = false;
            if (isShareViaApp) {

                isShareViaApp = false;
            }
        }
    }
}
