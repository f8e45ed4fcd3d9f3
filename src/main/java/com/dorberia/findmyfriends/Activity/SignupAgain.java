/*
 * Signs a returning user back in: the number comes from the launching intent's "username" extra
 * and is shown in a disabled field. On creation the activity checks Google Play services, starts
 * the GCM registration service and runs checkemail, which hides the forgot-password link when the
 * server answers success 2. Sign-in chains two background tasks. CheckPassword posts the number
 * and password to the login endpoint and, on success 1, starts SendToken, which posts the number
 * and GCM token, marks the session logged in, saves contact and token, and opens NavigationDrawer.
 * The forgot link runs forgot, which on success 1 opens Otp with the server's email and code. All
 * tasks share the activity fields username, password and token, so these must be set on the UI
 * thread before each task runs.
 */
package com.dorberia.findmyfriends.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dorberia.findmyfriends.R;
import com.dorberia.findmyfriends.classes.MyToast1;
import com.dorberia.findmyfriends.gcm.GCMRegistrationIntentService;
import com.dorberia.findmyfriends.jsondatahandler.JSONParser2;
import com.dorberia.findmyfriends.sessionmanager.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SignupAgain extends AppCompatActivity {

    EditText number;
    EditText pass;
    /**
     * Trimmed, lowercased copy of the password field, set by Loginuser and read by CheckPassword
     * in the background.
     */
    String password;
    Button signin;
    /**
     * One parser shared by all four tasks; each task reads the "success" and "message" keys from
     * the JSONObject it returns.
     */
    JSONParser2 jsonParser = new JSONParser2();
    SessionManager sessionManager;
    /**
     * Reassigned inside SendToken to whichever preferences file is being written at that moment.
     */
    SharedPreferences sharedpreferences;
    /**
     * Preferences file name under which SendToken stores the GCM token with key "TOKEN".
     */
    public static final String MyPREFERENCES = "token";
    /**
     * Filled only by the registration receiver on a RegistrationSuccess broadcast; until then it
     * stays null.
     */
    String token;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Trimmed, lowercased number, written on the UI thread by click handlers, Loginuser and
     * checkemail.onPreExecute, then read by the background tasks.
     */
    String username;

    /**
     * Preferences file name under which SendToken stores the space-stripped number with key
     * "CONTACT".
     */
    public static final String MyPREFERENCES1 = "username";
    private static final String LOGIN_URL = "https://app-server.example/findmyfriend/login.php";
    private static final String FORGOT_OTP_URL = "https://www.app-server.example/findmyfriend/forgototp.php";
    private static final String SIGNUP_AGAIN_URL = "https://app-server.example/findmyfriend/Signupagain.php";
    private static final String EMAIL_HAVE_URL = "https://app-server.example/findmyfriend/emailhave.php";
    // JSON Node names
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    private ProgressDialog pDialog;
    TextView forgotpassword;
    /**
     * Raw intent extra; every request later reads the number back from the field this value is put
     * into.
     */
    String username1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_again);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sessionManager = new SessionManager(getApplicationContext());

        number = (EditText) findViewById(R.id.number);
        pass = (EditText) findViewById(R.id.pass);
        // The number is fixed by the intent, so the field is read-only and only the password can
        // be typed.
        number.setEnabled(false);
        signin = (Button) findViewById(R.id.signin);
        pDialog = new ProgressDialog(this);
        username1 = getIntent().getStringExtra("username");
        number.setText(username1);
        pDialog.setCancelable(false);
        forgotpassword = (TextView) findViewById(R.id.forgot_password_txt_master);

        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time so forgot sends the field's current text, lowercased like in
                // the login path.
                username = number.getText().toString().trim().toLowerCase();
                new forgot().execute();
            }
        });
        // setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A translucent status bar would ignore the colour set on the next line, so that flag
            // is cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        }

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // call login function here
                String phoneNumber = number.getText().toString().trim();
                String password = pass.getText().toString().trim();
                // Trimming first means whitespace-only input counts as empty; Loginuser reads both
                // fields again rather than using these locals.
                if (!phoneNumber.isEmpty() && !password.isEmpty()) {
                    Loginuser();
                } else {
                    MyToast1.show(SignupAgain.this,"Please enter the credentials!",true);
                }
            }
        });

        // Receives the GCM token once registration finishes
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("RegistrationSuccess")) {
                    // Keeps the token for SendToken; it only arrives while the receiver is
                    // registered, between onResume and onPause.
                    token = intent.getStringExtra("token");
                } else if (intent.getAction().equals("RegistrationError")) {
                    MyToast1.show(SignupAgain.this,"GCM registration error!",true);
                } else {
                    MyToast1.show(SignupAgain.this,"Error occurred",true);
                }
            }
        };
        // Registration is started only when Play services report SUCCESS, which is the only path
        // that can lead to a token broadcast.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {

            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                MyToast1.show(this,"Google Play Service is not install/enabled in this device!",true);
                // For recoverable errors the library posts a system notification the user can act
                // on, in addition to the toast.
                GooglePlayServicesUtil.showErrorNotification(resultCode, this);
            } else {
                MyToast1.show(this,"This device does not support for Google Play Service!",true);
            }
        } else {
            Intent itent = new Intent(this, GCMRegistrationIntentService.class);
            startService(itent);
        }
        // Runs after the number field has been filled, because checkemail.onPreExecute reads the
        // field to build its request.
        new checkemail().execute();
    }

    /**
     * Both values are set on the UI thread before execute, so CheckPassword's doInBackground sees
     * them; the password is lowercased as well as trimmed.
     */
    public void Loginuser() {

        username = number.getText().toString().trim().toLowerCase();
        password = pass.getText().toString().trim().toLowerCase();
        new CheckPassword().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w("MainActivity", "onResume");
        // The same receiver is registered once per action, since each IntentFilter here carries a
        // single action.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationSuccess"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationError"));
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.w("MainActivity", "onPause");
        // Unregistering in onPause pairs with onResume; a token broadcast sent while paused is not
        // delivered here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    /**
     * Strips only space characters, e.g. "98 765 43210" becomes "9876543210"; dashes and other
     * symbols are kept.
     */
    private String removeSpecialCharacters(String number) {
        String filterNum = number;
        if (filterNum.contains(" ")) {
            filterNum = filterNum.replace(" ", "");
        }
        return filterNum;
    }

    /**
     * Asks the server whether the number is known; the returned message is only logged, and
     * onPostExecute just dismisses the dialog.
     */
    class checkemail extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set here on the UI thread so doInBackground reads a value taken before the request
            // starts.
            username = number.getText().toString().trim().toLowerCase();

            progressDialog = new ProgressDialog(SignupAgain.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

        }

        @Override
        protected String doInBackground(String... strings) {
            String mm = null;
            int success;
            JSONObject json;
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("number", username));

                json = jsonParser.makeHttpRequest(EMAIL_HAVE_URL, "POST", param);
                success = json.getInt(TAG_SUCCESS);
                // Success 2 hides the forgot link, and any other value leaves it visible; the view
                // change is posted with runOnUiThread because doInBackground runs off the UI
                // thread.
                if (success == 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            forgotpassword.setVisibility(View.GONE);
                        }
                    });

                    mm = json.getString(TAG_MESSAGE);
                } else {
                    Log.d("Login Failure!", json.getString(TAG_MESSAGE));
                    mm = json.getString(TAG_MESSAGE);
                }
            } catch (Exception ignored) {
            }
            // Any exception, such as a null response or a missing key, is swallowed and yields
            // null, so the link stays visible.
            return mm;
        }
    }

    /**
     * Requests a one-time code for the number, and on success hands over to Otp in forgot mode.
     */
    class forgot extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SignupAgain.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Shows the server message, or the generic error text set in the catch block.
            MyToast1.show(SignupAgain.this,s,true);
        }

        @Override
        protected String doInBackground(String... strings) {
            String mm = null;
            int success;
            JSONObject json;
            try {
                // Building Parameters
                Log.d("mainav", "isss1");
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                Log.d("mainav", "isss2");
                // Spaces are stripped only for this request; the "number" extra passed to Otp
                // carries username unchanged.
                param.add(new BasicNameValuePair("number", removeSpecialCharacters(username)));
                Log.d("mainav", "isss3");
                json = jsonParser.makeHttpRequest(FORGOT_OTP_URL, "POST", param);
                Log.d("mainav", "isss" + (json != null));
                success = json.getInt(TAG_SUCCESS);
                // On success 1 Otp receives key "forgot", the server's email, the otp value turned
                // into a string (e.g. 4821 becomes "4821") and the number, and this activity is
                // finished.
                if (success == 1) {
                    Intent otp = new Intent(SignupAgain.this, Otp.class);
                    otp.putExtra("key", "forgot");
                    otp.putExtra("email", json.getString("email"));
                    otp.putExtra("code", String.valueOf(json.getInt("otp")));
                    otp.putExtra("number", username);
                    startActivity(otp);
                    finish();

                    Log.d("User Created!", "OTP received");
                    mm = json.getString(TAG_MESSAGE);
                } else {
                    Log.d("Login Failure!", json.getString(TAG_MESSAGE));
                    mm = json.getString(TAG_MESSAGE);
                }
            } catch (Exception e) {
                Log.e("error", "inforgot" + e.getMessage());
                // Covers every failure, including a null response or a missing "email" or "otp"
                // key, with one retry message.
                mm = "Error occurred, please try again";

            }
            return mm;
        }
    }

    /**
     * Final step of sign-in, started only by CheckPassword after the password is accepted.
     */
    class SendToken extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SignupAgain.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!sessionManager.isLoggedIn())
                MyToast1.show(SignupAgain.this.getApplicationContext(), s, true);
        }

        @Override
        protected String doInBackground(String... strings) {
            String mm = null;
            int success;
            JSONObject json;
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>();

                if (token == null) {
                    MyToast1.show(SignupAgain.this, "Please Restart Find My Friends Application Because Your Device Getting Some Technical Issues...", true);
                    finish();
                } else {
                    param.add(new BasicNameValuePair("number", username));
                    param.add(new BasicNameValuePair("token", token));
                }

                // Posts the number and token to the sign-up-again endpoint.
                json = jsonParser.makeHttpRequest(SIGNUP_AGAIN_URL, "POST", param);
                success = json.getInt(TAG_SUCCESS);
                // On success 1 the login flag, the contact and the token are all written before
                // NavigationDrawer starts; commit writes each file synchronously on this
                // background thread.
                if (success == 1) {
                    Log.d("User Created!", json.toString());
                    sessionManager.setLoginstudent(true);
                    sharedpreferences = getSharedPreferences(MyPREFERENCES1, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("CONTACT", removeSpecialCharacters(username));
                    editor.commit();

                    sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor11 = sharedpreferences.edit();
                    editor11.putString("TOKEN", token);
                    editor11.commit();

                    Intent i = new Intent(SignupAgain.this, NavigationDrawer.class);

                    startActivity(i);

                    finish();

                    mm = json.getString(TAG_MESSAGE);
                } else {
                    Log.d("Login Failure!", json.getString(TAG_MESSAGE));
                    mm = json.getString(TAG_MESSAGE);
                }
            } catch (Exception e) {
                // Any exception turns into the generic retry message, which onPostExecute may
                // show.
                mm = "Error occurred, please try again";
            }
            return mm;
        }
    }

    /**
     * First sign-in step: checks the number and password, then chains SendToken on success.
     */
    class CheckPassword extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(SignupAgain.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // The server message is shown whether the login succeeded or failed.
            MyToast1.show(SignupAgain.this.getApplicationContext(), s, true);

        }

        @Override
        protected String doInBackground(String... strings) {
            String mm = null;
            int success;
            JSONObject json;
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("number", username));
                param.add(new BasicNameValuePair("password", password));

                json = jsonParser.makeHttpRequest(LOGIN_URL, "POST", param);
                success = json.getInt(TAG_SUCCESS);
                // AsyncTask.execute must be called on the UI thread, so SendToken is started
                // through runOnUiThread; it reuses the username and token fields already set.
                if (success == 1) {
                    Log.d("User Created!", json.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new SendToken().execute();
                        }
                    });

                    mm = json.getString(TAG_MESSAGE);
                } else {
                    Log.d("Login Failure!", json.getString(TAG_MESSAGE));
                    mm = json.getString(TAG_MESSAGE);
                }
            } catch (Exception e) {
                // Network or parse failures, such as a null response, all map to one retry
                // message.
                mm = "Error occurred, please try again";
            }
            return mm;
        }
    }
}
