/*
 * Shows a title-less dialog that takes a phone number and asks the server whether it is
 * registered. A reply of success 1 opens SignupAgain with the number and finishes the host
 * activity. A reply of 2 shows the server's message, and any other value shows "Number Not
 * Registerd". onClick starts the check and then closes the dialog at once. CheckNumber keeps
 * running with its own progress dialog, built from this dialog's context.
 */
package com.dorberia.findmyfriends.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dorberia.findmyfriends.R;
import com.dorberia.findmyfriends.classes.MyToast1;
import com.dorberia.findmyfriends.jsondatahandler.JSONParser2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QustomDialogBuilder extends Dialog implements
        View.OnClickListener {
    String username;
    /**
     * c is the host activity; CheckNumber uses it to start SignupAgain and to finish itself.
     */
    public Activity c;
    public Dialog d;
    JSONParser2 jsonParser = new JSONParser2(); private static final String LOGIN_CHECK_URL = "https://server.example/findmyfriend/Loginchek.php";
    private static final String TAG_SUCCESS = "success"; private static final String TAG_MESSAGE = "message";
    public Button yes, no;
    EditText editnumber;
    public QustomDialogBuilder(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        yes = (Button) findViewById(R.id.button_okay);
        editnumber= (EditText) findViewById(R.id.editnumber);
        yes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // dismiss runs after any click, so the dialog closes as soon as the check starts, or after
        // an empty entry.
        switch (v.getId()) {
            case R.id.button_okay:
                     checkNumber();

                break;
            default:
                break;
        }
        dismiss();
    }
    private void checkNumber() {
         // The entry is trimmed and lowercased. An empty value only sets an error on the field and
         // sends no request.
         username = editnumber.getText().toString().trim().toLowerCase();
        if (username.isEmpty()) {
            editnumber.setError("Enter The Name");
        } else {

           new CheckNumber().execute();
        }
    }
    /**
     * Removes only spaces, as in Otp, so "98 765" becomes "98765". The same stripped value is
     * posted and passed to SignupAgain.
     */
    private String removeSpecialCharacters(String number) {

        String filterNum=number;
        if(filterNum.contains(" "))
            filterNum= filterNum.replace(" ","");

        return  filterNum;
    }

    class CheckNumber extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> param = new ArrayList<>();
                param.add(new BasicNameValuePair("name", "admin"));
                param.add(new BasicNameValuePair("password", "admin"));
                // The number is stripped of spaces here and again for the SignupAgain extra, so
                // both receive the same value.
                param.add(new BasicNameValuePair("number", removeSpecialCharacters(username)));
                Log.d("Mainactivity123","paramis"+param);
                JSONObject json = jsonParser.makeHttpRequest(LOGIN_CHECK_URL, "POST", param);
                Log.d("Mainactivity123","urls is-->>"+LOGIN_CHECK_URL);
                Log.d("Mainactivity123","jsonis"+json);

                int success=json.getInt(TAG_SUCCESS);
                Log.d("Mainactivity123","suc--->>>"+success);
                // success 1 opens SignupAgain, 2 returns the server's own message, and any other
                // value returns a fixed not-registered text.
                if (success == 1) {
                    Log.d("Mainactivity123","if->>>"+success);
                    Intent again=new Intent(getContext(),SignupAgain.class);
                    again.putExtra("username",removeSpecialCharacters(username));
                    c.startActivity(again);
                    c.finish();
                    return "Success";
                }else if(success==2){
                    return json.getString(TAG_MESSAGE);
                }
                else {
                    Log.d("Mainactivity123","else->>>"+success);
                    Log.d("Login Failure!", json.getString(TAG_MESSAGE));
                    return "Number Not Registerd";
                }
            } catch (Exception e) {

            }
            // Reached only after an exception, which the catch above swallows without logging.
            return "Error occurred, please try again";
        }
        /**
         * Closes the progress dialog and toasts the result using the dialog's context.
         */
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            progressDialog.dismiss();
            MyToast1.show(getContext(), file_url, true);
        }
    }
}
