/*
 * Gathers a new user's name, password, confirmation, email, international phone number and an
 * optional cropped profile picture, then posts the email and space-stripped number to an OTP
 * signup endpoint. Setup sends a logged-in session to NavigationDrawer, prefills the email from
 * the device's first Google account, and starts GCM registration, whose token arrives by local
 * broadcast while the screen is resumed. Tapping the picture opens PicModeSelectDialogFragment,
 * then ImageCropActivity for a result, and showCroppedImage keeps the bitmap and path. On
 * register, validation runs, registerUser copies lowercased fields, and the RegisterUser task
 * posts them and opens Otp with every detail.
 */
package com.dorberia.findmyfriends.Activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dorberia.findmyfriends.Countryflags.IntlPhoneInput;
import com.dorberia.findmyfriends.R;
import com.dorberia.findmyfriends.classes.MyToast1;
import com.dorberia.findmyfriends.gcm.GCMRegistrationIntentService;
import com.dorberia.findmyfriends.jsondatahandler.JSONParser2;
import com.dorberia.findmyfriends.piccrop.ImageCropActivity;
import com.dorberia.findmyfriends.piccrop.PicModeSelectDialogFragment;
import com.dorberia.findmyfriends.sessionmanager.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NewSignup extends AppCompatActivity implements PicModeSelectDialogFragment.IPicModeSelectListener {
    public EditText inputFullName;
    private EditText inputPassword,emailid_ed, cpss ;
    public static final String MyPREFERENCES = "token";
    SharedPreferences sharedpreferences;
    /**
     * Email text captured on each register tap and read later from RegisterUser's background
     * thread.
     */
    String email_post;
    /**
     * Stays null until a cropped image decodes; null selects the no-picture branch and an empty
     * "image" extra for Otp.
     */
    Bitmap myBitmap;
    /**
     * File path of the last cropped image, passed to Otp as the "image" extra when a bitmap
     * exists.
     */
    String path;
    public static final String MyPREFERENCES1 = "username";
    SessionManager sessionManager;
    /**
     * Filled only by a RegistrationSuccess broadcast, so it is still null if registration has not
     * reported back before signup.
     */
    String token;
    public static final int REQUEST_CODE_UPDATE_PIC = 1;
    CircleImageView profile_image;
    String imagePath;
    /**
     * username, password and name are set by registerUser on the UI thread just before the task
     * starts, then read from the background thread.
     */
    String username;
    String password;
    String name;
    private Button btnRegister ,button_alredy_account;

    // JSON parser class
    JSONParser2 jsonParser = new JSONParser2();

    // OTP signup url
    private static final String OTP_SIGNUP_URL = "https://api.example/findmyfriend/otpsignup.php";

    // ids
    private static final String TAG_SUCCESS= "success";
    private static final String TAG_MESSAGE = "message";
    String myInternationalNumber;
    public static final String TEMP_PHOTO_FILE_NAME= "temp_photo.jpg";

    private BroadcastReceiver mRegistrationBroadcastReceiver;
IntlPhoneInput phoneInputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_signup);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        inputFullName = (EditText) findViewById(R.id.name);
        // Applies the character-blocking filter defined below, so single special characters typed
        // into the name are dropped.
        inputFullName.setFilters(new InputFilter[]{filter});
        inputPassword = (EditText)  findViewById(R.id.password);
        emailid_ed = (EditText)  findViewById(R.id.emailid);
        cpss = (EditText)  findViewById(R.id.cpassword);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        profile_image =(CircleImageView)findViewById(R.id.profile_image);
        button_alredy_account =(Button)findViewById(R.id.button_alredy_account);


        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddProfilePicDialog();
            }
        });

        phoneInputView = (IntlPhoneInput)findViewById(R.id.my_phone_input);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        // session manager
        sessionManager = new SessionManager(this);

        // finish() does not end this method, so the remaining setup still runs on this instance
        // after NavigationDrawer is started.
        if (sessionManager.isLoggedIn()) {
            Intent i = new Intent(NewSignup.this, NavigationDrawer.class);
            startActivity(i);
            finish();
        }
         // getEmail yields null when no Google account is found, leaving the field empty.
         emailid_ed.setText(getEmail(this));
        // broadcast receiver for token id
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Only these two actions are registered in onResume; a success stores the token
                // for the Otp extras.
                if (intent.getAction().equals("RegistrationSuccess")) {
                    token = intent.getStringExtra("token");

                } else if (intent.getAction().equals("RegistrationError")) {
                    MyToast1.show(NewSignup.this, "GCM registration error!", true);
                } else {
                    MyToast1.show(NewSignup.this, "Error occurred", true);
                }
            }
        };

        // checking gcm registration status
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // The registration service is started only when Play services report SUCCESS, so only that
        // path can ever produce a token.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                MyToast1.show(this, "Google Play Service is not install/enabled in this device!", true);
                GooglePlayServicesUtil.showErrorNotification(resultCode, this);
            } else {
                MyToast1.show(this, "This device does not support for Google Play Service!", true);
            }
        } else {
            Intent itent = new Intent(this, GCMRegistrationIntentService.class);
            startService(itent);
        }

        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure, each flagging its own field;
                // with name "Ana", password "x" and an empty confirmation, only the confirmation
                // field gets an error. An empty email fails the pattern check first, so it shows
                // the "Vaild Email" message.
                String name = inputFullName.getText().toString().trim();
                String phoneNumber = phoneInputView.getText();
                String password = inputPassword.getText().toString().trim();
                String cpass=cpss.getText().toString().trim();
                email_post=emailid_ed.getText().toString();
                  if (name.isEmpty()) {
                    inputFullName.setError("Enter The Name");
                }else  if (password.isEmpty()) {
                      inputPassword.setError("Enter The password");
                }else  if (cpass.isEmpty()) {
                      cpss.setError("Enter The Conform PassWord");
                }else if(!isEmailValid(email_post)) {
                      emailid_ed.setError("Please Fill Vaild Email");
                }else if (email_post.isEmpty()) {
                      emailid_ed.setError("Please Fill Email");
                }else if (email_post.equals("")) {
                      emailid_ed.setError("Please Fill Email");
                      emailid_ed.setText("");
                }else if (password.equals(cpass)) {
                   if (!phoneInputView.isValid()) {
                        MyToast1.show(NewSignup.this, "Please enter Valid PhoneNumber", true);
                    } else if (password.isEmpty()) {
                        MyToast1.show(NewSignup.this, "Please enter Valid Password!", true);
                    } else if (phoneNumber.isEmpty()) {
                        MyToast1.show(NewSignup.this, "Please enter Valid PhoneNumber", true);
                    } else if (name.isEmpty()) {
                        MyToast1.show(NewSignup.this, "Please enter Valid Name", true);
                    } else {
                        registerUser();
                    }

                }else{
                      // A mismatch marks both password fields and shows a toast, leaving their
                      // text unchanged.
                      inputPassword.setError("Password Does not match");
                      cpss.setError("Password Does not match");
                      MyToast1.show(NewSignup.this,"Password Does Not Match",true);
                }
            }
        });
        button_alredy_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the same dialog the task shows when the server answers with success code
                // 2.
                new QustomDialogBuilder(NewSignup.this).show();
            }
        });
    }


    /**
     * Displays the Chooser Dialog
     */
    private void showAddProfilePicDialog() {
        // Registering this activity as listener routes the user's choice to onPicModeSelected.
        PicModeSelectDialogFragment dialogFragment = new PicModeSelectDialogFragment();
        dialogFragment.setiPicModeSelectListener(this);
        dialogFragment.show(this.getFragmentManager(), "picModeSelector");
    }
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {
        // Only the crop request is handled: OK reads "image-path", a cancel is silent, and any
        // other result toasts the "error_msg" extra.
        switch (requestCode) {
            case REQUEST_CODE_UPDATE_PIC:
                if (resultCode == RESULT_OK) {
                    imagePath = result.getStringExtra("image-path");
                    // Show the cropped image
                    showCroppedImage(imagePath);
                }
                else if (resultCode != RESULT_CANCELED){
                    String errorMsg = result.getStringExtra("error_msg");
                    MyToast1.show(this, errorMsg, true);
                }
                break;
        }
    }

    /**
     * Displays the cropped image.
     */
    private void showCroppedImage(String mImagePath) {


        // A null path is ignored; if decodeFile cannot decode the file it returns null, so signup
        // proceeds as if no picture was chosen.
        if (mImagePath != null) {
            path=mImagePath;

            myBitmap = BitmapFactory.decodeFile(mImagePath);

            profile_image.setImageBitmap(myBitmap);
        }
    }

    /**
     * Call ImageCropActivity for updating profile pic.
     */
    private void actionProfilePic(String action) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("ACTION", action);
        // The crop result returns to onActivityResult under REQUEST_CODE_UPDATE_PIC.
        startActivityForResult(intent, REQUEST_CODE_UPDATE_PIC);

    }
    @Override
    public void onPicModeSelected(String mode) {
        // "Camera" in any letter case maps to the camera action; every other mode falls back to
        // the gallery.
        actionProfilePic(mode.equalsIgnoreCase("Camera")
                ? "action-camera"
                : "action-gallery");

    }

    /**
     * Lowercases the phone text, password and name before the task reads them, so a password "Abc"
     * reaches Otp as "abc". The current bitmap is passed to the task as its single parameter.
     */
    private void registerUser() {

        username = phoneInputView.getText().toString().trim().toLowerCase();
        password = inputPassword.getText().toString().trim().toLowerCase();
        name = inputFullName.getText().toString().trim().toLowerCase();

        // call register async task
        new RegisterUser().execute(myBitmap);
    }



    /**
     * Async task class to get json by making HTTP call
     * */
    class RegisterUser extends AsyncTask<Bitmap, Void, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute; it cannot be cancelled, so it
         * blocks input for the whole request.
         */
        ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NewSignup.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            try {
                // The task's own bitmap shadows the field, so the branch below depends on the
                // value captured when execute was called.
                Bitmap myBitmap = params[0];

                List<NameValuePair> param = new ArrayList<>();

                        // Both branches post only the email and the space-stripped number; the
                        // picture affects just the extras handed to Otp.
                        if (myBitmap == null) {
                            // building parameters
                            param.add(new BasicNameValuePair("email", email_post));

                            param.add(new BasicNameValuePair("number", removeSpecialCharacters(username)));
                        } else {
                            param.add(new BasicNameValuePair("email", email_post));

                            param.add(new BasicNameValuePair("number", removeSpecialCharacters(username)));
                        }
                        // Any exception from here on, such as a missing "success" or "otp" key,
                        // falls to the catch and yields the generic message.
                        JSONObject json = jsonParser.makeHttpRequest(OTP_SIGNUP_URL, "POST", param);
                        Log.d("mainav","isss"+json);
                // json success element
                int success = json.getInt(TAG_SUCCESS);
                // Code 1 opens Otp with the server's numeric "otp" as a string, code 2 shows the
                // account dialog, and anything else returns the server message.
                if (success == 1) {
                    Log.d("mainav","isss"+success);
                    Intent otp = new Intent(NewSignup.this, Otp.class);
                    // With no bitmap the "image" extra is an empty string; otherwise it carries
                    // the cropped file's path.
                    if (myBitmap == null) {
                        otp.putExtra("key","firstsignup");
                        otp.putExtra("code", String.valueOf(json.getInt("otp")));
                        otp.putExtra("Name", name );
                        otp.putExtra("password", password);
                       otp.putExtra("number", removeSpecialCharacters(username));
                        otp.putExtra("token", token);
                        otp.putExtra("image", "");
                        otp.putExtra("email", email_post);
                          startActivity(otp);
                        Log.d("mainav","isss"+json.toString());
                        finish();
                    } else {
                        Log.d("mainav","isss"+success);
                        otp.putExtra("key","firstsignup");
                        otp.putExtra("code", String.valueOf(json.getInt("otp")));
                        otp.putExtra("Name", name );
                        otp.putExtra("password", password);
                        otp.putExtra("number", removeSpecialCharacters(username));
                        otp.putExtra("token", token);
                        otp.putExtra("image", path);
                        otp.putExtra("email", email_post);
                        Log.d("mainav","isss"+getStringImage(myBitmap));
                          startActivity(otp);
                        Log.d("mainav","isss"+json.toString());

                        finish();
                    }
                    Log.d("User Created!", json.toString());
                    return json.getString(TAG_MESSAGE);
                } else if (success == 2) {
                    // The dialog must be built on the main thread, and doInBackground does not run
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new QustomDialogBuilder(NewSignup.this).show();
                        }
                    });
                    return json.getString(TAG_MESSAGE);
                } else {
                    Log.d("Login Failure!", json.getString(TAG_MESSAGE));
                    return json.getString(TAG_MESSAGE);
                }

            } catch (Exception e) {
            }
            // Reached only after an exception, since every branch of the try returns the server's
            // message.
            return "Error occurred, please try again"; }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The returned string, whether the server's message or the fallback, is shown as a
            // toast once the dialog closes.
            progressDialog.dismiss();
            MyToast1.show(NewSignup.this, result, true);
        }
    }

    /**
     * Removes spaces only; "+1 555 0100" becomes "+15550100", while dashes or brackets are kept.
     */
    private String removeSpecialCharacters(String number){

        String filterNum = number;
        if (filterNum.contains(" ")){
            filterNum = filterNum.replace(" ","");
        }
        return filterNum;
    }



    /**
     * Characters refused in the name field by the filter below.
     */
    private String blockCharacterSet = "~#^|$%&*!@+_-:;<,./?>";

    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole inserted text must appear as a substring of the blocked set, so typing "@"
            // is refused but pasting "a@" passes; an empty source is contained too and returns "".
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };

    /**
     * Encoding The Bitmap.
     */
    public String getStringImage(Bitmap bmp) {
        // Encodes at JPEG quality 100 and returns Base64 with the DEFAULT flag, which inserts line
        // breaks.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }



    @Override
    public void onResume() {
        super.onResume();
        Log.w("MainActivity", "onResume");

        // The receiver listens only between onResume and onPause, so a token broadcast sent while
        // paused is not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationSuccess"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationError"));
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.w("MainActivity", "onPause");
        // One unregister call removes the receiver from both filters registered in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);

    }


    boolean isEmailValid(CharSequence email) {
        // Requires the whole string to match Android's email pattern; an empty string fails.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Returns the name of the first Google account, or null when none is available.
     */
    String getEmail(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = getAccount(accountManager);

        if (account == null) {
            return null;
        } else {
            return account.name;
        }
    }

    private Account getAccount(AccountManager accountManager) {
        Account account;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
        }
        // Looks up accounts of type "com.google" and takes the first; an empty array gives null.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }
}
