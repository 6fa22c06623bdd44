/*
 * Shows the player's profile screen: picture or avatar, name, chip count and game statistics read
 * from PreferenceManager. onCreate finds the views, builds the message handler, applies AppData's
 * scaled sizes and fills the partnership statistics before loading the stored picture. A picture
 * change runs from the edit button through a storage permission check (JustOk, then Dexter) to the
 * ChoosePhotoSelect dialog, which leads to the gallery, the camera or the avatar grid. Gallery and
 * camera images are written to mFileTemp and sent to CropImage, and the cropped path is saved and
 * pushed to Dashboard. The avatar grid's Adapter shares selectedFlags with the static handler,
 * which moves the check mark when it gets message 10.
 */
package com.valnovel.freespades;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valnovel.freespades.util.AppData;
import com.valnovel.freespades.util.AppFonts;
import com.valnovel.freespades.util.CircularImageView;
import com.valnovel.freespades.util.Logger;
import com.valnovel.freespades.util.MusicManager;
import com.valnovel.freespades.util.PreferenceManager;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends Activity {

    /**
     * Created in initHandler and set back to null in onDestroy, so it only refers to a live
     * handler while this activity exists.
     */
    public static Handler handler;
    AppData appData = AppData.getInstance();
    MusicManager music;
    AppFonts fonts;
    ImageView closeButton;
    TextView settingText, usernameText, chipsPoint, gamePlayText, gamePlayNum,
            gameWonText, gameWonNum, nilText, nilNum, blindSuccessRateText, blindSuccessRateNum,
            successRateText, successRateNum, blindText, blindNillNum, nilTextSuccess, nilNumSuccess;
    LinearLayout centerLinear, userImageLayout, userNameLinear, pointLinear,
            modeLinear, playWonLinear, modePoint, nillBlindLinear, profileEdit,chipsNameLinear;
    FrameLayout headerBg;
    CircularImageView userImage;
    ImageView editButton, chipsIcon, rightButton,youTag;
    EditText nameEdit,editNameText;
    CheckBox editNameCheckBox;
    FrameLayout gamePlayedFrame,gameWonFrame,blindFrame,nilFrame,nilFrameSuccess,blindSuccessRateFrame,successRateFrame;
    /**
     * Built fresh each time selectAvatarPopUp runs; message 10 in the handler calls
     * notifyDataSetChanged on it, so the grid must have been opened before that message arrives.
     */
    Adapter adapter;
    /**
     * Written with elapsedRealtime on every clickprofile call.
     */
    long lastClickTime = 0;
    /**
     * One flag per avatar position, true where the grid shows the select tag. selectAvatarPopUp
     * appends to it, prepareData clears it when a photo is in use, and message 10 rewrites it. The
     * Adapter holds this same list object, so any change shows after notifyDataSetChanged.
     */
    ArrayList<Boolean> selectedFlags = new ArrayList<>();
    /**
     * Not reassigned anywhere in this class, so the btn_edit branch of clickprofile always goes on
     * to the permission check.
     */
    private boolean IsMyProfile = true;
    private Dialog photoChooserDialog, avatarDialog, editNameDialog, justOkDialog;
    /**
     * Set to true once ChoosePhotoSelect gets past its show checks.
     */
    private boolean calledPhotoChooser = false;
    /**
     * Scratch image shared by three steps: the gallery copy, the camera output and the crop input.
     * onCreate places it on external storage when that is mounted, else in the app's files
     * directory.
     */
    private File mFileTemp;

    /**
     * One fixed name is reused for every pick, so each new gallery or camera image overwrites the
     * previous scratch file.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "Screenshot(29).png";
    /**
     * These three request codes tell onActivityResult which of the gallery, camera or crop flows
     * is returning.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;

    /**
     * Copies in 1 KB chunks until read returns -1. A 2500-byte image, for example, is written as
     * 1024, 1024 and then 452 bytes. Neither stream is closed here; the caller owns them.
     */
    private static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * The dialog is built once and kept. On later calls it is reused only if the activity is not
     * finishing or destroyed and the dialog is not already showing. A call that finds it already
     * open returns without rebinding anything.
     */
    private void ChoosePhotoSelect() {
        boolean dShow = true;
        try {
            if (photoChooserDialog != null) {
                // isDestroyed exists only from API 17, so older devices check isFinishing alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    dShow = !isFinishing() && !isDestroyed() && !photoChooserDialog.isShowing();
                } else
                    dShow = !isFinishing() && !photoChooserDialog.isShowing();
            } else {
                photoChooserDialog = new Dialog(this, R.style.Theme_Transparent);
                photoChooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                photoChooserDialog.setContentView(R.layout.alert);
                // Not cancelable, so the back key and outside touches leave it open; only its own
                // buttons close it.
                photoChooserDialog.setCancelable(false);
                photoChooserDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            }

        } catch (Exception e) {
            // A failure while building or checking the dialog sets dShow to false, so nothing is
            // shown.
            e.printStackTrace();
            dShow = false;
        }
        if (!dShow)
            return;
        calledPhotoChooser = true;

        // R.layout.alert is shared with EditName and JustOk, and each caller decides which of its
        // views to show and what text they carry.
        FrameLayout mainFrame = photoChooserDialog.findViewById(R.id.main_frame);
        LinearLayout centerLinear = photoChooserDialog.findViewById(R.id.center_linear);
        TextView titleText = photoChooserDialog.findViewById(R.id.title);
        TextView photoSelectText = photoChooserDialog.findViewById(R.id.msg);
        Button galleryButton = photoChooserDialog.findViewById(R.id.button1);
        Button cameraButton = photoChooserDialog.findViewById(R.id.button2);
        Button avatarButton = photoChooserDialog.findViewById(R.id.button3);
        ImageView closebtn = photoChooserDialog.findViewById(R.id.close_btn);
        LinearLayout Linearbtn = photoChooserDialog.findViewById(R.id.button_linear);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainFrame.getLayoutParams();    //for frmMain
        // Sizes pass through AppData's width and height scaling. The 900 by 520 frame is the same
        // one EditName and JustOk use.
        params.width = appData.getwidthMK(900);
        params.height = appData.getheightMK(520);
        params.gravity = Gravity.CENTER;

        FrameLayout.LayoutParams close = (FrameLayout.LayoutParams) closebtn.getLayoutParams();
        close.width = appData.getwidthMK(65);
        close.height = appData.getheightMK(65);
        close.rightMargin = appData.getwidthMK(60);
        close.topMargin = appData.getheightMK(46);

        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(40));

        FrameLayout.LayoutParams title = (FrameLayout.LayoutParams) titleText.getLayoutParams();    //for title
        title.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        title.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        title.gravity = Gravity.CENTER_HORIZONTAL;
        title.topMargin = appData.getheightMK(60);

        FrameLayout.LayoutParams centerlinear = (FrameLayout.LayoutParams) centerLinear.getLayoutParams();  ////for centerlayout
        centerlinear.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        centerlinear.height = appData.getheightMK(322);
        centerlinear.gravity = Gravity.CENTER_HORIZONTAL;
        centerlinear.topMargin = appData.getheightMK(155);

        photoSelectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(32));

        LinearLayout.LayoutParams text = (LinearLayout.LayoutParams) photoSelectText.getLayoutParams();
        text.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        text.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        titleText.setTypeface(fonts.PoetsenOne, Typeface.BOLD);
        photoSelectText.setTypeface(fonts.PoetsenOne, Typeface.BOLD);

        LinearLayout.LayoutParams linearbtns = (LinearLayout.LayoutParams) Linearbtn.getLayoutParams();
        linearbtns.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearbtns.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearbtns.topMargin = appData.getheightMK(60);


        LinearLayout.LayoutParams gallery = (LinearLayout.LayoutParams) galleryButton.getLayoutParams();
        gallery.width = appData.getwidthMK(200);
        gallery.height = appData.getheightMK(75);

        LinearLayout.LayoutParams camera = (LinearLayout.LayoutParams) cameraButton.getLayoutParams();
        camera.width = appData.getwidthMK(200);
        camera.height = appData.getheightMK(75);
        camera.leftMargin = appData.getwidthMK(10);

        LinearLayout.LayoutParams profPic = (LinearLayout.LayoutParams) avatarButton.getLayoutParams();
        profPic.width = appData.getwidthMK(200);
        profPic.height = appData.getheightMK(75);
        profPic.leftMargin = appData.getwidthMK(10);

        galleryButton.setPadding(0, 0, 0, appData.getheightMK(8));
        galleryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(32));
        galleryButton.setTypeface(fonts.PoetsenOne, Typeface.BOLD);

        // The camera and avatar buttons are made visible here because they share the alert layout
        // with dialogs that use only one button.
        cameraButton.setVisibility(View.VISIBLE);
        cameraButton.setPadding(0, 0, 0, appData.getheightMK(8));
        cameraButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(32));
        cameraButton.setTypeface(fonts.PoetsenOne, Typeface.BOLD);
        avatarButton.setVisibility(View.VISIBLE);
        avatarButton.setPadding(0, 0, 0, appData.getheightMK(8));
        avatarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(32));
        avatarButton.setTypeface(fonts.PoetsenOne, Typeface.BOLD);
        galleryButton.setBackgroundResource(R.drawable.btn_yes);
        cameraButton.setBackgroundResource(R.drawable.btn_yes);
        avatarButton.setBackgroundResource(R.drawable.btn_yes);
        closebtn.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.profile_title));
        galleryButton.setText("Gallery");
        cameraButton.setText("Camera");
        avatarButton.setText("Avatar");
        photoSelectText.setText(getString(R.string.profile_msg));

        galleryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                music.buttonClick();
                PreferenceManager.dismissDialog(photoChooserDialog);
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(Intent.createChooser(intent,
                            "Select Picture"), REQUEST_CODE_GALLERY);
                } catch (Exception e) {
                    Logger.Print();
                    e.printStackTrace();
                }

            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                music.buttonClick();
                PreferenceManager.dismissDialog(photoChooserDialog);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri mImageCaptureUri = null;
                String state = Environment.getExternalStorageState();
                // The output URI is set to mFileTemp only when external storage is mounted;
                // otherwise a null extra is put.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    mImageCaptureUri = Uri.fromFile(mFileTemp);
                }
                try {
                    // The result branch for REQUEST_CODE_TAKE_PICTURE crops mFileTemp directly, so
                    // the captured image is expected at the EXTRA_OUTPUT location.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                    intent.putExtra("return-data", true);

                    startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        avatarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                music.buttonClick();
                // Closes the chooser before opening the avatar grid, so only one of the two
                // dialogs is on screen.
                photoChooserDialog.dismiss();
                selectAvatarPopUp();


            }
        });
        closebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                music.buttonClick();
                PreferenceManager.dismissDialog(photoChooserDialog);

            }
        });

        // Every view is rebound on each show, so text and listeners always match this call.
        PreferenceManager.showDialog(photoChooserDialog);
    }

    /**
     * Uses the same reuse checks as ChoosePhotoSelect. The shared alert layout is shown with its
     * message hidden and its edit_name field visible, filled with the current name.
     */
    private void EditName() {
        boolean dShow = true;
        try {
            if (editNameDialog != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    dShow = !isFinishing() && !isDestroyed() && !editNameDialog.isShowing();
                } else
                    dShow = !isFinishing() && !editNameDialog.isShowing();
            } else {
                editNameDialog = new Dialog(this, R.style.Theme_Transparent);
                editNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                editNameDialog.setContentView(R.layout.alert);
                editNameDialog.setCancelable(false);
                editNameDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            }

        } catch (Exception e) {
            e.printStackTrace();
            dShow = false;
        }
        if (!dShow)
            return;
        FrameLayout mainFrame = editNameDialog.findViewById(R.id.main_frame);
        LinearLayout centerLinear = editNameDialog.findViewById(R.id.center_linear);
        TextView titleText = editNameDialog.findViewById(R.id.title);
        final EditText nameEdit = editNameDialog.findViewById(R.id.edit_name);
        TextView nameEditText = editNameDialog.findViewById(R.id.msg);
        Button okButton = editNameDialog.findViewById(R.id.button1);
        LinearLayout Linearbtn = editNameDialog.findViewById(R.id.button_linear);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainFrame.getLayoutParams();    //for frmMain
        params.width = appData.getwidthMK(900);
        params.height = appData.getheightMK(520);
        params.gravity = Gravity.CENTER;
        nameEditText.setVisibility(View.GONE);

        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(40));

        FrameLayout.LayoutParams title = (FrameLayout.LayoutParams) titleText.getLayoutParams();    //for title
        title.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        title.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        title.gravity = Gravity.CENTER_HORIZONTAL;
        title.topMargin = appData.getheightMK(60);

        FrameLayout.LayoutParams centerlinear = (FrameLayout.LayoutParams) centerLinear.getLayoutParams();  ////for centerlayout
        centerlinear.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        centerlinear.height = appData.getheightMK(322);
        centerlinear.gravity = Gravity.CENTER_HORIZONTAL;
        centerlinear.topMargin = appData.getheightMK(155);

        titleText.setTypeface(fonts.PoetsenOne, Typeface.BOLD);

        LinearLayout.LayoutParams linearbtns = (LinearLayout.LayoutParams) Linearbtn.getLayoutParams();
        linearbtns.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearbtns.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearbtns.topMargin = appData.getheightMK(60);


        LinearLayout.LayoutParams btnOk = (LinearLayout.LayoutParams) okButton.getLayoutParams();
        btnOk.width = appData.getwidthMK(213);
        btnOk.height = appData.getheightMK(75);


        okButton.setPadding(0, 0, 0, appData.getheightMK(8));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(32));
        okButton.setTypeface(fonts.PoetsenOne, Typeface.BOLD);

        LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) nameEdit.getLayoutParams();
        nameParams.width = appData.getwidthMK(550);
        nameParams.height = appData.getheightMK(60);
        nameEdit.setVisibility(View.VISIBLE);
        nameEdit.setText(PreferenceManager.GetUserName());
        nameEdit.setTypeface(fonts.PoetsenOne, Typeface.BOLD);
        titleText.setText("EDIT NAME");
        okButton.setText("OK");
        // None of the watcher's callbacks change the text or any state; the name is checked only
        // when OK is pressed.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nameEdit.getText().toString().trim();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                music.buttonClick();
                // Accepts a trimmed length from 1 to 15. "  Ann  " trims to "Ann", length 3, and
                // is accepted. Sixteen characters gives "Username is too long". An empty or
                // all-space entry gives "Please enter valid name".
                String name = nameEdit.getText().toString().trim();
                int len = name.length();
                if (len > 15 || len <= 0) {
                    // The error dialog opens while the edit dialog stays up, so the user can
                    // correct the text and press OK again.
                    JustOk("ERROR", len > 15 ? "Username is too long" : "Please enter valid name", "OK");
                } else {
                    // This comparison happens before capitalisation. With "Bob" stored, typing
                    // "bob" is not equal, so it goes on and stores "Bob" again.
                    if (name.equals(PreferenceManager.GetUserName())) {
                        PreferenceManager.dismissDialog(editNameDialog);
                        return;
                    }
                    PreferenceManager.dismissDialog(editNameDialog);
                    // Only the first character is uppercased, so "bob smith" is stored as "Bob
                    // smith".
                    PreferenceManager.SetUserName(name.substring(0, 1).toUpperCase() + name.substring(1));
                    // Dashboard is updated before the local label is refreshed from the stored
                    // value.
                    Dashboard.savedGamesUpdate();
                    usernameText.setText(PreferenceManager.GetUserName()+"");
                }
            }
        });


        PreferenceManager.showDialog(editNameDialog);
    }

    /**
     * A one-button message dialog reused for errors and for the storage-permission prompt. Whether
     * btnText is "allow" (any case) decides both the close button and what OK does.
     */
    private void JustOk(String title, String msg, String btnText) {
        boolean dShow = true;
        try {
            // The same reuse check as the other dialogs: a message sent while the dialog is
            // already showing is dropped, not queued.
            if (justOkDialog != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    dShow = !isFinishing() && !isDestroyed() && !justOkDialog.isShowing();
                } else
                    dShow = !isFinishing() && !justOkDialog.isShowing();
            } else {
                justOkDialog = new Dialog(this, R.style.Theme_Transparent);
                justOkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                justOkDialog.setContentView(R.layout.alert);
                justOkDialog.setCancelable(false);
                justOkDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            }

        } catch (Exception e) {
            e.printStackTrace();
            dShow = false;
        }
        if (!dShow)
            return;

        FrameLayout mainFrame = justOkDialog.findViewById(R.id.main_frame);
        final LinearLayout centerLinear = justOkDialog.findViewById(R.id.center_linear);
        TextView titleText = justOkDialog.findViewById(R.id.title);
        TextView msgText = justOkDialog.findViewById(R.id.msg);
        Button okButton = justOkDialog.findViewById(R.id.button1);
        ImageView closebtn = justOkDialog.findViewById(R.id.close_btn);
        LinearLayout Linearbtn = justOkDialog.findViewById(R.id.button_linear);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainFrame.getLayoutParams();    //for frmMain
        params.width = appData.getwidthMK(900);
        params.height = appData.getheightMK(520);
        params.gravity = Gravity.CENTER;

        FrameLayout.LayoutParams close = (FrameLayout.LayoutParams) closebtn.getLayoutParams();
        close.width = appData.getwidthMK(65);
        close.height = appData.getheightMK(65);
        close.rightMargin = appData.getwidthMK(60);
        close.topMargin = appData.getheightMK(46);


        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();    //for title
        titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.topMargin = appData.getheightMK(60);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(40));
        FrameLayout.LayoutParams centerlinear = (FrameLayout.LayoutParams) centerLinear.getLayoutParams();  ////for centerlayout
        centerlinear.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        centerlinear.height = appData.getheightMK(322);
        centerlinear.gravity = Gravity.CENTER_HORIZONTAL;
        centerlinear.topMargin = appData.getheightMK(155);

        LinearLayout.LayoutParams text = (LinearLayout.LayoutParams) msgText.getLayoutParams();
        text.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        text.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(32));

        titleText.setTypeface(fonts.PoetsenOne, Typeface.BOLD);
        msgText.setTypeface(fonts.PoetsenOne, Typeface.BOLD);

        LinearLayout.LayoutParams linearbtns = (LinearLayout.LayoutParams) Linearbtn.getLayoutParams();
        linearbtns.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearbtns.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearbtns.topMargin = appData.getheightMK(60);


        LinearLayout.LayoutParams btnOk = (LinearLayout.LayoutParams) okButton.getLayoutParams();
        btnOk.width = appData.getwidthMK(213);
        btnOk.height = appData.getheightMK(75);

        okButton.setPadding(0, 0, 0, appData.getheightMK(8));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(32));
        okButton.setTypeface(fonts.PoetsenOne, Typeface.BOLD);

        titleText.setText(title);
        okButton.setText(btnText);
        msgText.setText(msg);
        // Only an "allow" label turns the close button visible here, which gives the permission
        // prompt a way to decline.
        if (btnText.equalsIgnoreCase("allow")) {
            closebtn.setVisibility(View.VISIBLE);
        }
        closebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceManager.dismissDialog(justOkDialog);

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                music.buttonClick();
                PreferenceManager.dismissDialog(justOkDialog);
                // With the "Allow" label, OK starts the runtime permission request; with any other
                // label it only closes the dialog.
                if (btnText.equalsIgnoreCase("Allow"))
                    requestStoragePermission();

            }
        });


        PreferenceManager.showDialog(justOkDialog);
    }

    /**
     * Message 10 carries the chosen grid position in arg1. The first ten flags are cleared and
     * that one is set, so exactly one select tag shows after the refresh. Index 3, for example,
     * leaves flags 0 to 9 false except flag 3.
     */
    private void initHandler() {
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                if (msg.what == 10) {
                    int selectedIndex = msg.arg1;
                    // Assumes selectedFlags already holds at least ten entries; selectAvatarPopUp
                    // adds them before the grid can send this message.
                    for (int i = 0; i < 10; i++) {
                        selectedFlags.set(i, false);
                    }
                    selectedFlags.set(selectedIndex, true);
                    adapter.notifyDataSetChanged();
                }

                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler's callback captures this activity, so clearing the static field keeps it
        // from holding the activity after it is destroyed.
        handler = null;
    }

    private void openSettings() {
        // Opens this package's app-details settings page, where the user can grant a permission
        // that was permanently denied.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 101 has no case in onActivityResult, so returning from settings triggers
        // nothing; the user has to tap edit again.
        startActivityForResult(intent, 101);
    }

    /**
     * Both storage permissions must be granted before the photo chooser opens. A
     * permanent denial of any one sends the user to the settings dialog instead. An ordinary
     * denial does neither, so nothing appears.
     */
    private void requestStoragePermission() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            ChoosePhotoSelect();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing an explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();

    }

    /**
     * A stock AlertDialog, unlike the custom-styled dialogs above. Only its positive button leads
     * to openSettings.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app setting.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    /**
     * The body is empty, so the back key does nothing here; the close button is the way to leave
     * this screen.
     */
    @Override
    public void onBackPressed() {


    }

    /**
     * Sends mFileTemp's path to CropImage with scaling on and equal aspect values of 6 and 6,
     * which asks for a square crop. The result comes back under REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImage() {

        try {
            Intent intent = new Intent(UserProfile.this, CropImage.class);
            intent.putExtra("image-path", mFileTemp.getPath());
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 6);
            intent.putExtra("aspectY", 6);

            startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, camera shot or crop returns here for every request code, leaving the
        // current picture unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                // The picked image is read through the content resolver, so any URI an image
                // provider returns works, not only file paths.
                try (InputStream inputStream = getContentResolver()
                            .openInputStream(data.getData());
                     FileOutputStream fileOutputStream = new FileOutputStream(
                            mFileTemp)) {
                    copyStream(inputStream, fileOutputStream);
                    // Closing both streams before startCropImage means the copy is fully written
                    // when the crop screen reads mFileTemp. try-with-resources closes them again
                    // on exit.
                    fileOutputStream.close();
                    inputStream.close();
                    startCropImage();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case REQUEST_CODE_TAKE_PICTURE:
                // No copy is needed because the camera already wrote to mFileTemp.
                startCropImage();
                break;

            case REQUEST_CODE_CROP_IMAGE:
                // The crop screen reports where it saved the result. A null path leaves the stored
                // picture untouched.
                String path = data.getStringExtra("image-path");
                Logger.Print();
                if (path == null) {
                    return;
                }
                try {
                    PreferenceManager.SetUserPicture(path);
                    // The picture is reloaded from the path just stored, so the image view shows
                    // what later launches will read.
                    Drawable drawable = Drawable.createFromPath(PreferenceManager.GetUserPicture());
                    userImage.setImageDrawable(drawable);
                    // Index -1 matches no grid position, so the next avatar grid shows no select
                    // tag while a photo is in use.
                    PreferenceManager.SetAvatarSelectedIndex(-1);
                    // createFromPath returns null for an undecodable file. The cast and getBitmap
                    // then throw into the catch below, after the path and image view have already
                    // been set.
                    Dashboard.coverImage = ((BitmapDrawable) drawable).getBitmap();
                    Dashboard.savedGamesUpdate();
                    // Dashboard's handler may be null, so it is checked before message 132 is sent
                    // to it.
                    if (Dashboard.handler != null)
                        Dashboard.handler.sendEmptyMessage(132);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before findViewByIds, drawScreen needs the views
        // it finds, and setpartnerData fills the statistic labels that drawScreen has sized.
        setContentView(R.layout.profile);
        fonts = new AppFonts(this);
        music = MusicManager.getInstance(this);

        findViewByIds();
        initHandler();
        drawScreen();
        setpartnerData();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bndl = intent.getExtras();
            // A true "where" extra hides the photo edit button and the name check box; false shows
            // them.
            boolean val = bndl.getBoolean("where");
            if (val) {
                editButton.setVisibility(View.INVISIBLE);
                editNameCheckBox.setVisibility(View.INVISIBLE);
            } else {
                editButton.setVisibility(View.VISIBLE);
                editNameCheckBox.setVisibility(View.VISIBLE);

            }
        }

        // Chips are turned into a string, parsed to an int and formatted by FormatNum before
        // display.
        chipsPoint.setText(PreferenceManager.FormatNum(Integer.parseInt(String.valueOf(PreferenceManager.GetChips()))) + "");
        usernameText.setText(PreferenceManager.GetUserName());
        // Chosen before any picture flow can start, since the gallery, camera and crop steps all
        // rely on this file.
        mFileTemp = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) ? new File(
                Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME)
                : new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        // An empty stored path means an avatar is in use. A saved photo is decoded and scaled to
        // 256 by 256 without filtering. If decoding fails, the image view keeps what the layout
        // gives it.
        if (!PreferenceManager.GetUserPicture().equals("")) {
            Bitmap bMap = BitmapFactory.decodeFile(PreferenceManager.GetUserPicture());
            if (bMap != null) {
                Bitmap bMapScaled = Bitmap.createScaledBitmap(bMap, 256, 256, false);
                userImage.setImageBitmap(bMapScaled);
            }
            Logger.Print();
        } else {
            userImage.setImageResource(PreferenceManager.getProfile_pic());
        }

        // Leaves with the none and to_lefttoright transition pair, overriding the default
        // animation.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                music.buttonClick();
                finish();
                overridePendingTransition(R.anim.none, R.anim.to_lefttoright);
            }
        });

    }

    /**
     * Finds the views and sets up the check box used to change the user name.
     */
    public void findViewByIds() {
        youTag =   findViewById(R.id.you_tag);
        headerBg = (FrameLayout) findViewById(R.id.header_bg);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        settingText = (TextView) findViewById(R.id.setting_text);
        centerLinear = (LinearLayout) findViewById(R.id.center_linear);
        userImage = (CircularImageView) findViewById(R.id.user_img);
        editButton = (ImageView) findViewById(R.id.btn_edit);
        usernameText = (TextView) findViewById(R.id.username);
        userImageLayout = (LinearLayout) findViewById(R.id.user_image_layout);
        userNameLinear = (LinearLayout) findViewById(R.id.user_name_linear);
        pointLinear = (LinearLayout) findViewById(R.id.point_linear);
        chipsIcon = (ImageView) findViewById(R.id.chips_icon);
        chipsPoint = (TextView) findViewById(R.id.chips_point);
        modeLinear = (LinearLayout) findViewById(R.id.mode_linear);
        playWonLinear = (LinearLayout) findViewById(R.id.play_won_linear);
        modePoint = (LinearLayout) findViewById(R.id.mode_point);
        nillBlindLinear = (LinearLayout) findViewById(R.id.nill_blind_linear);
        gamePlayedFrame = findViewById(R.id.game_played_frm);
        gamePlayText = findViewById(R.id.game_play_txt);
        gamePlayNum = findViewById(R.id.game_play_num);
        gameWonFrame = findViewById(R.id.game_won_frm);

        gameWonText = findViewById(R.id.game_won_txt);
        gameWonNum = findViewById(R.id.game_won_num);
        nilFrame = findViewById(R.id.nil_frm);
        nilText = findViewById(R.id.nill_txt);
        nilNum = findViewById(R.id.nill_num);
        nilFrameSuccess = findViewById(R.id.nil_frm_success);
        nilTextSuccess = findViewById(R.id.nill_txt_success);
        nilNumSuccess = findViewById(R.id.nill_num_success);
        blindSuccessRateFrame = (FrameLayout) findViewById(R.id.blind_successrate_frm);
        blindSuccessRateText = (TextView) findViewById(R.id.blind_successrate_txt);
        blindSuccessRateNum = (TextView) findViewById(R.id.blind_successrate_num);
        successRateFrame = (FrameLayout) findViewById(R.id.successrate_frm);
        successRateText = (TextView) findViewById(R.id.successrate_txt);
        successRateNum = (TextView) findViewById(R.id.successrate_num);
        blindFrame = (FrameLayout) findViewById(R.id.blind_frm);
        blindText = (TextView) findViewById(R.id.blind_txt);
        blindNillNum = (TextView) findViewById(R.id.blind_nill_num);
        profileEdit = (LinearLayout) findViewById(R.id.profile_edit);
        rightButton = (ImageView) findViewById(R.id.right);
        nameEdit = (EditText) findViewById(R.id.name);
        editNameCheckBox = (CheckBox) findViewById(R.id.btn_edit_name);
        editNameText = findViewById(R.id.edit_name_txt);
        // The inline name field and the name label get the same 300 by 60 size, so swapping one
        // for the other keeps the row steady.
        FrameLayout.LayoutParams nameparams = (FrameLayout.LayoutParams) editNameText.getLayoutParams();
        nameparams.width = appData.getwidthMK(300);
        nameparams.height = appData.getheightMK(60);
        FrameLayout.LayoutParams usernameParams = (FrameLayout.LayoutParams) usernameText.getLayoutParams();
        usernameParams.width = appData.getwidthMK(300);
        usernameParams.height = appData.getheightMK(60);

        // Checking the box swaps the label for an editable field filled with the current name.
        // Unchecking saves the field's text as typed, with no trim, length limit or capital,
        // unless it is empty. Clearing the field and then unchecking keeps the old name.
        editNameCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean is_checked) {
                if (!is_checked) {
                    editNameText.setVisibility(View.GONE);
                    usernameText.setVisibility(View.VISIBLE);
                    if (!editNameText.getText().toString().equalsIgnoreCase("")) {
                        PreferenceManager.SetUserName(editNameText.getText().toString());

                    }
                    usernameText.setText(PreferenceManager.GetUserName());
                } else {
                    editNameText.setVisibility(View.VISIBLE);
                    editNameText.setText(PreferenceManager.GetUserName());
                    usernameText.setVisibility(View.GONE);
                }
            }
        });
        // Enter or the keyboard's Done action unchecks the box, which saves through the listener
        // above. Returning false leaves the event unconsumed, so the editor's default handling
        // still runs.
        editNameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action_id, KeyEvent key) {
                if ((key != null && (key.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (action_id == EditorInfo.IME_ACTION_DONE)) {
                    Logger.Print();
                    editNameCheckBox.setChecked(false);
                }
                return false;
            }
        });
        chipsNameLinear=(LinearLayout) findViewById(R.id.chips_name_linear);
    }

    /**
     * Applies AppData's scaled sizes, text sizes and the PoetsenOne font to the views found in
     * findViewByIds, so it must run after that method.
     */
    public void drawScreen() {
        appData.setParams(youTag, 130, 130, 30f, 30f, 0, 0);
        appData.setParams(profileEdit, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
        appData.setParams(rightButton, 90, 90, 0, 0, 0, 0);
        appData.setParams(nameEdit, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, -10f, 0f, 0f, 0f);
        nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(40));
        nameEdit.setTypeface(fonts.PoetsenOne);

        appData.setParams(headerBg, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);


        appData.setParams(closeButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 7, 5, 0);

        appData.setParams(settingText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, 0, 0, 0, 0);
        settingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(40));
        settingText.setTypeface(fonts.PoetsenOne);

        appData.setParams(userImageLayout, 270, ViewGroup.LayoutParams.MATCH_PARENT, 0, 20, 0, 0);

        appData.setParams(centerLinear, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 100, 0, 0);

        appData.setParams(userImage, 250, 250, 0, 0, 0, 0);
        appData.setParams(editButton, 70, 70, 0, 10, 0, -10);
        appData.setParams(editNameCheckBox, 80, 80, 0, 0, 0, 0);
        appData.setParams(chipsNameLinear, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 20f, 0f, 0f, 0f);
        usernameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(40));
        usernameText.setTypeface(fonts.PoetsenOne);

        appData.setParams(pointLinear, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10f, 0f, 0f, 0f);
        appData.setParams(chipsIcon, 69, 74, 0, 0, 0, 0);
        appData.setParams(chipsPoint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 20f, 0f, 0f, 0f);
        chipsPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(40));
        chipsPoint.setTypeface(fonts.PoetsenOne);

        // The statistics column gets a fixed scaled size of 400 by 1236; the stat frames below are
        // given MATCH_PARENT width and 0 height.
        appData.setParams(modePoint, 400, 1236, 0, 0, 0, 0);

        appData.setParams(gamePlayedFrame, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, 0);
        appData.setParams(gamePlayText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 15, 0, 0);
        appData.setParams(gamePlayNum, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 18, 0, 0);
        gamePlayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(25));
        gamePlayText.setTypeface(fonts.PoetsenOne);
        gamePlayNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(25));
        gamePlayNum.setTypeface(fonts.PoetsenOne);

        appData.setParams(gameWonFrame, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, 0);
        appData.setParams(gameWonText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 8, 0, 0);
        appData.setParams(gameWonNum, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 18, 0, 0);
        gameWonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(25));
        gameWonText.setTypeface(fonts.PoetsenOne);
        gameWonNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(25));
        gameWonNum.setTypeface(fonts.PoetsenOne);

        appData.setParams(nilFrame, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, 0);
        appData.setParams(nilText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 8, 0, 0);
        appData.setParams(nilNum, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 18, 0, 0);
        nilText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(25));
        nilText.setTypeface(fonts.PoetsenOne);
        nilNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(25));
        nilNum.setTypeface(fonts.PoetsenOne);

        appData.setParams(nilFrameSuccess, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, 0);
        appData.setParams(nilTextSuccess, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 15, 0, 0);
        appData.setParams(nilNumSuccess, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 18, 0, 0);
        nilTextSuccess.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(25));
        nilTextSuccess.setTypeface(fonts.PoetsenOne);
        nilNumSuccess.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(25));
        nilNumSuccess.setTypeface(fonts.PoetsenOne);

        appData.setParams(blindSuccessRateFrame, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, 0);
        appData.setParams(blindSuccessRateText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 15, 0, 0);
        appData.setParams(blindSuccessRateNum, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 18, 0, 0);
        blindSuccessRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(25));
        blindSuccessRateText.setTypeface(fonts.PoetsenOne);
        blindSuccessRateNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(25));
        blindSuccessRateNum.setTypeface(fonts.PoetsenOne);

        appData.setParams(successRateFrame, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, 0);
        appData.setParams(successRateText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 15, 0, 0);
        appData.setParams(successRateNum, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 18, 0, 0);
        successRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(25));
        successRateText.setTypeface(fonts.PoetsenOne);
        successRateNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(25));
        successRateNum.setTypeface(fonts.PoetsenOne);

        appData.setParams(blindFrame, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, 0);
        appData.setParams(blindText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 15, 0, 0);
        appData.setParams(blindNillNum, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 18, 0, 0);
        blindText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(25));
        blindText.setTypeface(fonts.PoetsenOne);
        blindNillNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(25));
        blindNillNum.setTypeface(fonts.PoetsenOne);

        editNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(30));
        editNameText.setTypeface(fonts.PoetsenOne);
    }

    /**
     * Receives clicks for the views with ids right and btn_edit; other ids fall through and only
     * record the time and play the click sound.
     */
    public void clickprofile(View v) {

        lastClickTime = SystemClock.elapsedRealtime();
        music.buttonClick();
        switch (v.getId()) {
            case R.id.right:
                // Saves only when the trimmed text is non-empty, but stores the untrimmed text
                // with its first character uppercased: "ann" is stored as "Ann". The label is then
                // set to the text as typed.
                if (!nameEdit.getText().toString().trim().isEmpty()) {
                    PreferenceManager.SetUserName(nameEdit.getText().toString().substring(0, 1).toUpperCase() + nameEdit.getText().toString().substring(1));
                    // Sends message 1818 to Dashboard's handler when that handler exists.
                    if (Dashboard.handler!=null)
                        Dashboard.handler.sendEmptyMessage(1818);
                    usernameText.setText(nameEdit.getText().toString());
                    userNameLinear.setVisibility(View.VISIBLE);
                    profileEdit.setVisibility(View.GONE);
                }
                break;

            case R.id.btn_edit:
                if (IsMyProfile) {
                    // Both storage permissions must already be granted to go straight to the
                    // chooser. Otherwise JustOk shows the explanation with an "Allow" button that
                    // starts the runtime request.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        JustOk(getString(R.string.permission_title), getString(R.string.permission_msg), "Allow");
                    } else {
                        ChoosePhotoSelect();
                    }
                }
                break;
        }
    }


    /**
     * Returns the ten avatar drawables in grid order. The position in this list is what
     * SetAvatarSelectedIndex stores, so reordering it changes which avatar a saved index refers
     * to. While a photo is stored, every flag is cleared so no avatar is ticked.
     */
    public ArrayList<Integer> prepareData() {
        ArrayList<Integer> avatars = new ArrayList<Integer>();
        avatars.add(R.drawable.default_avatar);
        avatars.add(R.drawable.help_avatar2);
        avatars.add(R.drawable.help_avatar3);
        avatars.add(R.drawable.help_avatar4);
        avatars.add(R.drawable.help_avatar5);
        avatars.add(R.drawable.help_avatar6);
        avatars.add(R.drawable.help_avatar7);
        avatars.add(R.drawable.help_avatar8);
        avatars.add(R.drawable.help_avatar9);
        avatars.add(R.drawable.help_avatar1);
        if (!PreferenceManager.GetUserPicture().equals("")) {
            for (int i = 0; i < selectedFlags.size(); i++) {
                selectedFlags.set(i, false);
            }
        }
        return avatars;
    }

    /**
     * Builds the grid dialog once and afterwards reuses it with the same checks as the other
     * dialogs. Each call builds a new Adapter over prepareData's list and the shared
     * selectedFlags.
     */
    public void selectAvatarPopUp() {
        boolean dShow = true;
        try {
            if (avatarDialog != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    dShow = !isFinishing() && !isDestroyed() && !avatarDialog.isShowing();
                } else
                    dShow = !isFinishing() && !avatarDialog.isShowing();
            } else {
                avatarDialog = new Dialog(this, R.style.Theme_Transparent);
                avatarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                avatarDialog.setContentView(R.layout.avatar2);
                avatarDialog.setCancelable(false);
                avatarDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            }

        } catch (Exception e) {
            e.printStackTrace();
            dShow = false;
        }
        if (!dShow)
            return;

        FrameLayout frmLayer = (FrameLayout) avatarDialog.findViewById(R.id.main_frame);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frmLayer.getLayoutParams();
        params.width = appData.getwidthMK(890);
        params.height = appData.getheightMK(622);


        RecyclerView recyclerView = avatarDialog.findViewById(R.id.avatr_recycler);
        TextView txtTitle = avatarDialog.findViewById(R.id.title);
        Button cancel = avatarDialog.findViewById(R.id.close);

        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) txtTitle.getLayoutParams();
        titleParams.topMargin = appData.getheightMK(70);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.getSize(35));
        txtTitle.setTypeface(fonts.PoetsenOne);

        FrameLayout.LayoutParams recyclerParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        recyclerParams.topMargin = appData.getheightMK(50);

        FrameLayout.LayoutParams close = (FrameLayout.LayoutParams) cancel.getLayoutParams();
        close.width = appData.getwidthMK(55);
        close.height = appData.getheightMK(55);
        close.rightMargin = appData.getwidthMK(60);
        close.topMargin = appData.getheightMK(70);

        // Appends ten flags, true only at the stored index. After a photo crop the stored index is
        // -1, so all ten are false.
        for (int i = 0; i < 10; i++) {
            if (PreferenceManager.GetAvatarSelectedIndex() == i)
                selectedFlags.add(true);
            else
                selectedFlags.add(false);
        }

        adapter = new Adapter(prepareData(), selectedFlags);
        // Five columns laid out vertically put the ten avatars in two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 5);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Bringing the grid to the front keeps it above the frame's other children, so taps on
        // avatars reach it.
        recyclerView.bringToFront();
        recyclerView.setAdapter(adapter);
        avatarDialog.show();


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing from here changes nothing; the selection is saved only by tapping an
                // avatar.
                avatarDialog.dismiss();

            }
        });
    }

    /**
     * Reads the partnership statistics JSON and fills the seven stat labels; the rate fields get a
     * "%" suffix, so a stored 45 shows as "45%". A missing key or bad JSON throws at that field:
     * labels set before it keep their new values and the rest keep the layout's text.
     */
    public void setpartnerData() {
        try {
            JSONObject parObj = new JSONObject(PreferenceManager.getPartnershipData());
            gamePlayNum.setText(parObj.getInt("played")+"");
            gameWonNum.setText(parObj.getInt(AppData.WON)+"");
            nilNum.setText(parObj.getInt(AppData.NILL)+"");
            nilNumSuccess.setText(parObj.getInt(AppData.NILL_SUCCESS)+"%");
            blindSuccessRateNum.setText(parObj.getInt(AppData.BLIND_SUCCESS)+"%");
            successRateNum.setText(parObj.getInt(AppData.SUCCESS_RATE)+"%");
            blindNillNum.setText(parObj.getInt(AppData.BLIND_NILL)+"");
            Logger.Print();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as setpartnerData but from the solo JSON. It sets five labels and leaves the
     * blind-success and blind-nil labels as they were.
     */
    @SuppressLint("SetTextI18n")
    public void setsoloData() {
        try {
            JSONObject parObj = new JSONObject(PreferenceManager.getSoloData());
            gamePlayNum.setText(parObj.getInt("played")+"");
            gameWonNum.setText(parObj.getInt(AppData.WON)+"");
            nilNum.setText(parObj.getInt(AppData.NILL)+"");
            nilNumSuccess.setText(parObj.getInt(AppData.NILL_SUCCESS)+"%");
            successRateNum.setText(parObj.getInt(AppData.SUCCESS_RATE)+"%");
            Logger.Print();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter over the avatar drawable ids. selected is the activity's selectedFlags list
     * itself, so changes the handler makes show here after a refresh.
     */
    public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<Integer> avatars;
        ArrayList<Boolean> selected = new ArrayList<Boolean>();

        public Adapter(ArrayList<Integer> avatars, ArrayList<Boolean> selected) {
            this.avatars = avatars;
            this.selected = selected;
        }

        @Override
        public int getItemCount() {
            return avatars.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {

                final MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.avatar.setImageResource(avatars.get(position));
                myViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // An empty picture path is what onCreate and prepareData read as "an
                        // avatar is in use". The stored index and message 10 move the check mark
                        // to this avatar the next time the grid is drawn.
                        userImage.setImageResource(avatars.get(position));
                        PreferenceManager.SetUserPicture("");
                        PreferenceManager.setProfile_pic(avatars.get(position));
                        PreferenceManager.SetAvatarSelectedIndex(position);
                        if (avatarDialog != null)
                            avatarDialog.dismiss();
                        Message msg = new Message();
                        msg.what = 10;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                    }
                });
                // Tapping the select tag saves the picture and avatar like the image does, but
                // stores no index and sends no message, so the flags stay as they are.
                myViewHolder.selectTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userImage.setImageResource(avatars.get(position));
                        PreferenceManager.SetUserPicture("");
                        PreferenceManager.setProfile_pic(avatars.get(position));
                        if (avatarDialog != null)
                            avatarDialog.dismiss();

                    }
                });


                // The flag for this position alone decides whether the tag shows, so a recycled
                // holder never keeps a tag from an earlier position.
                if (selected.get(position))
                    myViewHolder.selectTag.setVisibility(View.VISIBLE);
                else
                    myViewHolder.selectTag.setVisibility(View.GONE);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false gives the item layout params from the parent
            // without adding it; the RecyclerView attaches it itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.avatar, parent, false);
            return new MyViewHolder(itemView);

        }


        /**
         * Holds the avatar image and its select tag, both 120 wide in AppData's scaling; the tag
         * is 60 high against the image's 121.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView avatar;
            public ImageView selectTag;

            public MyViewHolder(View itemView) {
                super(itemView);

                avatar = itemView.findViewById(R.id.image);
                selectTag = itemView.findViewById(R.id.select_tag);

                FrameLayout.LayoutParams avatarParams = (FrameLayout.LayoutParams) avatar.getLayoutParams();
                avatarParams.width = appData.getwidthMK(120);
                avatarParams.height = appData.getheightMK(121);

                FrameLayout.LayoutParams tagParams = (FrameLayout.LayoutParams) selectTag.getLayoutParams();
                tagParams.width = appData.getwidthMK(120);
                tagParams.height = appData.getheightMK(60);


            }
        }

    }


}
