/*
 * Confirms a one-time code on the device by comparing what the user types with a code passed in by
 * the launching screen, or with a newer code fetched from the server. The "key" extra picks the
 * flow: "firstsignup" carries every sign-up field, and "forgot" carries only the number, email and
 * code. ResendOtp posts the current email_post and replaces otpcode with the code in the reply, so
 * a later VerifyOtp checks against the newest code. On a match, sign-up runs RegisterUser, which
 * posts the stored fields and a Base64 JPEG image and saves the session. The forgot flow stores
 * the contact and opens ChangePassword.
 */
package com.dorberia.findmyfriends.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.irvingryan.VerifyCodeView;
import com.dorberia.findmyfriends.R;
import com.dorberia.findmyfriends.classes.MyToast1;
import com.dorberia.findmyfriends.jsondatahandler.JSONParser2;
import com.dorberia.findmyfriends.sessionmanager.SessionManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Otp extends AppCompatActivity {
TextView Tv_NotThisNumber;
Button resendotp;
    /**
     * key selects the flow for the whole screen. otpcode is the expected code: it is set from the
     * intent and overwritten by each successful ResendOtp.
     */
    String email_post,key,otpcode;
    private VerifyCodeView  verifyCodeView;
    String name;
    JSONParser2 jsonParser = new JSONParser2();
    private static final String TAG_SUCCESS="success";
    private static final String RESEND_OTP_URL = "https://server.example/findmyfriend/reotp.php";
    private static final String TAG_MESSAGE="message";
    private static final String REGISTER_URL = "https://server.example/findmyfriend/registerpro.php";
    String password;
    SessionManager sessionManager;
    String token;
    /**
     * MyPREFERENCES1 and MyPREFERENCES name two separate SharedPreferences files. The "username"
     * file holds CONTACT and the "token" file holds TOKEN.
     */
    public static final String MyPREFERENCES1 = "username" ;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "token" ;
    String username,image;
    TextView Tv_SentToNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        verifyCodeView = (VerifyCodeView) findViewById(R.id.etOTP);
        resendotp=(Button)findViewById(R.id.request_otp_btn);
        Tv_SentToNumber=(TextView)findViewById(R.id.Tv_SentToNumber);
        Tv_NotThisNumber=(TextView)findViewById(R.id.Tv_NotThisNumber);
        sessionManager=new SessionManager(this);
        // The launching intent must supply "key", because equals is called on it directly and a
        // missing extra ends in a NullPointerException.
        key=getIntent().getStringExtra("key");
        // Sign-up keeps every field here because RegisterUser reads them later from these fields,
        // not from the intent.
        if(key.equals("firstsignup")) {
            name = getIntent().getStringExtra("Name");
            password = getIntent().getStringExtra("password");
            token = getIntent().getStringExtra("token");
            username = getIntent().getStringExtra("number");
            email_post = getIntent().getStringExtra("email");
            image = getIntent().getStringExtra("image");
            otpcode = getIntent().getStringExtra("code");
        }
else if (key.equals("forgot")) {
            otpcode = getIntent().getStringExtra("code");
            // In the forgot flow the link for entering a different email is hidden, so only a
            // plain resend to the given address is possible.
            Tv_NotThisNumber.setVisibility(View.GONE);
            username = getIntent().getStringExtra("number");
            email_post = getIntent().getStringExtra("email");
        }
        Tv_SentToNumber.setText("A One time password has been sent to \n"+email_post);
        // The new address replaces email_post only when isEmailValid accepts it, and a resend then
        // goes to that address. An invalid entry closes the dialog and changes nothing.
        Tv_NotThisNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Otp.this);

                alert.setTitle("Enter EmailId");
                alert.setMessage("Please Enter Valid EmailId");

// Set an EditText view to get user input
                final EditText input = new EditText(Otp.this);
                alert.setView(input);

                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int whichButton) {
                        String email = input.getEditableText().toString();
                        if(isEmailValid(email)){
                            email_post=email;
                            new ResendOtp().execute();

                               }
                    }
                });

                alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });


                AlertDialog alertDialog=alert.create();
                alertDialog.show();
            }
        });
        // Resends to whatever email_post holds at the moment of the click, including an address
        // changed through the dialog.
        resendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ResendOtp().execute();
            }
        });

    }


    /**
     * Takes a View so it can be bound as a click handler. The match is exact string equality, so a
     * code of 4821 matches only the typed text "4821". otpcode must be non-null when this runs.
     */
    public void VerifyOtp(View view) {
        String s = verifyCodeView.getText();
if(otpcode.equals(s))
    {
        if(key.equals("firstsignup")) {
            new RegisterUser().execute();
        }
        else     if (key.equals("forgot")) {
            // Stores the number with spaces removed under CONTACT. commit writes synchronously, so
            // the value is saved before the next screen starts.
            getSharedPreferences(MyPREFERENCES1, Context.MODE_PRIVATE).edit().putString("CONTACT", removeSpecialCharacters(username)).commit();
            Intent chang = new Intent(this, ChangePassword.class);
            chang.putExtra("key",
                    "password");
            startActivity(chang);
            finish();
        }

    }
        else
        MyToast1.show(this,"Invaild Otp",true);
    }
    /**
     * Removes only spaces, so "98 765 43210" becomes "9876543210" while dashes, plus signs and
     * brackets stay. A null argument throws.
     */
    private String removeSpecialCharacters(String number) {
        String filterNum=number;
        if(filterNum.contains(" "))
            filterNum= filterNum.replace(" ","");
        return  filterNum;
    }
    boolean isEmailValid(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which breaks the output into
     * lines of 76 characters.
     */
    public  String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
    /**
     * Posts the sign-up fields collected in onCreate. A non-cancelable progress dialog blocks the
     * screen until the reply arrives.
     */
    class RegisterUser extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Otp.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Bitmap myBitmap;
            Log.d("otp", "parameter is>>>>" + name+ ">>>" + removeSpecialCharacters(username) + ">>>" + token + ">>>" + image + ">>>" + email_post);
            // An empty image path means no photo was picked, so the bundled user drawable is sent
            // instead. image must not be null.
            if(image.equals("")){
                myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user);}
            else
            {  myBitmap = BitmapFactory.decodeFile(image);}
            try {
                List<NameValuePair> param = new ArrayList<>();
                param.add(new BasicNameValuePair("name", name));
                param.add(new BasicNameValuePair("password", password));
                param.add(new BasicNameValuePair("number", removeSpecialCharacters(username)));
                param.add(new BasicNameValuePair("token", token));
                param.add(new BasicNameValuePair("image", getStringImage(myBitmap)));
                param.add(new BasicNameValuePair("email", email_post));
                Log.d("otp", "parameter is>>>>" + name+ ">>>" + removeSpecialCharacters(username) + ">>>" + token + ">>>" + image + ">>>" + email_post);

                // Any exception, including one from a null or malformed reply, skips to the catch
                // and returns the generic error text.
                JSONObject json = jsonParser.makeHttpRequest(REGISTER_URL, "POST", param);
                Log.d("mainav", "isss"+json);
                int success=json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    // On success the session flag, CONTACT and TOKEN are saved, the main screen
                    // opens and this activity finishes. The server message is still returned so it
                    // appears as a toast.
                    sessionManager.setLoginstudent(true);
                    sharedpreferences = getSharedPreferences(MyPREFERENCES1, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("CONTACT", removeSpecialCharacters(username));
                    editor.commit();
                    sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = sharedpreferences.edit();
                    editor1.putString("TOKEN", token);
                    editor1.commit();
                    Intent i = new Intent(Otp.this,NavigationDrawer.class);
                    startActivity(i);
                    finish();
                    Log.d("User Created!", json.toString());
                    return json.getString(TAG_MESSAGE);
                }else{
                    Log.d("Login Failure!", json.getString(TAG_MESSAGE));
                    return json.getString(TAG_MESSAGE);
                }
            } catch (Exception e) {
                Log.e("Otp","issss"+e);
            }
            // Reached only when an exception was caught above.
            return "Error occurred, please try again";
        }

        /**
         * Runs on the UI thread, closes the progress dialog and toasts whichever string
         * doInBackground returned.
         */
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            progressDialog.dismiss();
            MyToast1.show(Otp.this, file_url, true);
        }

    }
    /**
     * Asks the server to send a new code to email_post and, on success, adopts the code from the
     * reply as the expected value.
     */
    class ResendOtp extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("mainactivity", "isss" +email_post);
            progressDialog = new ProgressDialog(Otp.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try {

                List<NameValuePair> param = new ArrayList<>();
                param.add(new BasicNameValuePair("email", email_post));
                JSONObject json = jsonParser.makeHttpRequest(RESEND_OTP_URL, "POST", param);
                Log.d("mainav", "isss" +json);

                if (json.getInt(TAG_SUCCESS) == 1) {
                    // The reply's "otp" value is read as an int and turned into a string, so 4821
                    // becomes "4821" for the comparison in VerifyOtp.
                    otpcode= String.valueOf(json.getInt("otp"));
                    Log.d("User Created!", json.toString());
                    return json.getString(TAG_MESSAGE);
                }else{
                    Log.d("Login Failure!", json.getString(TAG_MESSAGE));
                    return json.getString(TAG_MESSAGE);
                }
            } catch (Exception e) {
                Log.e("error","inotp"+e.getMessage());
            }
            return "Error occurred, please try again";
        }

        /**
         * Closes the progress dialog and toasts either the server message or the generic error
         * text.
         */
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            progressDialog.dismiss();
            MyToast1.show(Otp.this, file_url, true);
        }

    }

}
