/*
 * Shows an incoming request, built from the "number" and "message" intent extras, and lets the
 * user accept or decline it. onCreate scans the device contacts for entries matching the sender
 * and inserts each match through SeeAllDB2. It then reads the local "users" table to find a
 * display name for the popup. Either answer posts the sender number, the user's own CONTACT and a
 * yes or No flag to REQUEST_URL. The reply is then toasted, NavigationDrawer opens and this
 * activity finishes.
 */
package com.dorberia.findmyfriends.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.WindowManager;

import com.dorberia.findmyfriends.DataBaseLocal.SeeAllDB2;
import com.dorberia.findmyfriends.R;
import com.dorberia.findmyfriends.classes.MyToast1;
import com.dorberia.findmyfriends.jsondatahandler.RegisterUserClass3;

import java.util.HashMap;

public class Request extends AppCompatActivity {
    /**
     * This database file is opened directly, and showSimplePopUp queries its "users" table with
     * raw SQL.
     */
    private static final String DATABASE_NAME = "Seeall2.db";
    String Sentname;
    HashMap<String, String> queryValues;
    private static final String REQUEST_URL= "https://server.example/findmyfriend/request.php";
    String message, Sentnumber, recivenumber;
    public static final String MyPREFERENCES = "username" ;
    SharedPreferences sharedpreferences;
    Intent intent;SQLiteDatabase db;
  /**
   * controller writes the matched contacts that showSimplePopUp reads back.
   */
  SeeAllDB2 controller = new SeeAllDB2(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        db = openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
        controller.deleteContact();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The receiving user's own number, saved under CONTACT at sign-up or verification. It
        // falls back to "" when absent.
        recivenumber= sharedpreferences.getString("CONTACT", "");
        message=getIntent().getStringExtra("message");
        Sentnumber = getIntent().getStringExtra("number");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
        // Queries every phone row on the device. A contact with several numbers yields several
        // rows, and each one is compared.
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,null,null, null);
        while (phones.moveToNext())
        {
            String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            queryValues = new HashMap<String, String>();
            // PhoneNumberUtils.compare tolerates formatting, so a spaced or prefixed device number
            // can still match. The row stores Sentnumber itself, so the later WHERE contact=?
            // lookup finds it exactly.
            if ( PhoneNumberUtils.compare(number, Sentnumber)) {
                queryValues.put("name", name);
                queryValues.put("contact", Sentnumber);
                controller.insertUser(queryValues);
                Log.d("query department", "query value" + queryValues);

            }

        }
        phones.close();

        showSimplePopUp();
    }

    private void showSimplePopUp() {
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
        // Only the first matching row is used. Column 1 is read as the contact and column 0 as the
        // name.
        String selectQuery = "SELECT  * FROM " + "users" +" WHERE contact=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{Sentnumber});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String contact = cursor.getString(1);
            Log.d("comper=", "msg" + contact);
            if (Sentnumber.equals(contact)) {
                Sentname = cursor.getString(0);
                Log.d("name=", "msg" + Sentname);
            }
        }
        cursor.close();
        // The database is closed here, and no later code uses db.
        db.close();
      helpBuilder.setTitle("Request confirmation");
        // With no matching contact, the popup shows the raw number after the message text instead
        // of a name.
        if(Sentname==null)
        {
            helpBuilder.setMessage(message+Sentnumber);
        }
        else
        {
            helpBuilder.setMessage(message+Sentname);
        }

        // Accept posts "yes" and cancel posts "No". Both return to NavigationDrawer whatever the
        // server replies.
        helpBuilder.setPositiveButton("Accept",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MyToast1.show(getApplicationContext(),"Yes",true);
                        accept(Sentnumber, recivenumber);
                    }
                });
        helpBuilder.setNegativeButton("cancle",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MyToast1.show(getApplicationContext(),"No",true);
                        decline(Sentnumber, recivenumber);
                    }
                });
        AlertDialog helpDialog = helpBuilder.create();
        helpDialog.show();
    }
    /**
     * The local task reads sentnumber and recivenumber from the enclosing method, so the execute
     * arguments are not used. setCancelable is never called, so the progress dialog can be
     * dismissed with back.
     */
    private void accept(String sentnumber, String recivenumber) {
        class SendAnswer extends AsyncTask<String, Void, String> {

            ProgressDialog progressDialog;
            RegisterUserClass3 ruc = new RegisterUserClass3();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(Request.this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();
                Log.d("mainactivity", "s" + s);
                MyToast1.show(Request.this, s, true);
                Intent i = new Intent(Request.this, NavigationDrawer.class);
                startActivity(i);
                finish();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                data.put("Sentnumber", sentnumber);
                data.put("recivenumber", recivenumber);
                data.put("request","yes");

                // The response body from sendPostRequest is passed to onPostExecute and shown as a
                // toast.
                String result = ruc.sendPostRequest(REQUEST_URL,data);

                Log.d("request", "issss" + data);
                Log.d("request", "issss>>" + result);

                return result;
            }
        }

        SendAnswer ru = new SendAnswer();
        ru.execute(sentnumber, recivenumber);
    }
    /**
     * Mirrors accept but sends "No", with a capital N, as the request value.
     */
    private void decline(String sentnumber, String recivenumber) {
        class SendAnswer extends AsyncTask<String, Void, String> {

            ProgressDialog progressDialog;
            RegisterUserClass3 ruc = new RegisterUserClass3();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(Request.this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();
                Log.d("mainactivity", "s" + s);
                MyToast1.show(Request.this, s, true);
                Intent i = new Intent(Request.this, NavigationDrawer.class);
                startActivity(i);
                finish();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                data.put("Sentnumber", sentnumber);
                data.put("recivenumber", recivenumber);
                data.put("request","No");

                // The server reply is returned directly and shown as a toast before the screen
                // closes.
                return ruc.sendPostRequest(REQUEST_URL,data);
            }
        }

        SendAnswer ru = new SendAnswer();
        ru.execute(sentnumber, recivenumber);
    }

}
