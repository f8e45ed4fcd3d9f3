/*
 * Runs a two-step password change alongside the app's navigation drawer. The account number, read
 * from the "username" preferences and shown read-only, is posted with the old password to the
 * login endpoint by CheckPassword; a success reply swaps the form to the new and confirm fields.
 * The new-password button checks both, then Changepassword posts the number and new password to
 * the change endpoint and, on success, opens NavigationDrawer and finishes. The password and
 * newpassword fields are set before each task starts, for its background step to read. An intent
 * extra "key" of "password" skips step one and disables back.
 */
package com.dorberia.findmyfriends.Activity;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.views.AvatarView;
import agency.tango.android.avatarviewpicasso.PicassoLoader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorberia.findmyfriends.R;
import com.dorberia.findmyfriends.classes.MyToast1;
import com.dorberia.findmyfriends.helper.GlobalVar;
import com.dorberia.findmyfriends.jsondatahandler.JSONParser2;
import com.dorberia.findmyfriends.sessionmanager.SessionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    EditText Change_password_account_number;
    EditText Change_password_old_password_ed;
    EditText Change_password_new_password_ed;
    EditText Change_password_confirm_password_ed;
    TextInputLayout Change_password_number;
    /**
     * Endpoint used only to verify the old password; a reply with success 1 unlocks the
     * new-password step.
     */
    private static final String LOGIN_URL = "https://api.example/findmyfriend/login.php";
    /**
     * Endpoint that stores the new password for the number held in contact.
     */
    private static final String CHANGE_PASSWORD_URL = "https://api.example/findmyfriend/changpassword.php";
    TextInputLayout changeold;

    Button Change_password_button,Change_password_button_new;
    /**
     * Old password after trim and lowercasing, written by Loginuser and read by CheckPassword on
     * its background thread.
     */
    String password;
    /**
     * New password after trim and lowercasing, written by Setnewpassword and read by
     * Changepassword in the background.
     */
    String newpassword;
    JSONParser2 jsonParser = new JSONParser2();
    /**
     * Intent extra; the value "password" starts the screen at the new-password step and makes back
     * do nothing.
     */
    String key;
    SessionManager sessionManager;
    /**
     * Name of the preferences file that holds the stored "CONTACT" number.
     */
    public static final String MyPREFERENCES = "username";
    public static final String MyPREFERENCES3 = "profilepic";
    SharedPreferences sharedpreferences, sharedpreferences1;
    /**
     * Keys read from each server JSON reply: an int flag where 1 means accepted, and a text
     * message shown to the user.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    String contact, profilepic;
    private AvatarView refreshableAvatar;
    private AvatarPlaceholder refreshableAvatarPlaceholder;
    private IImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        key = getIntent().getStringExtra("key");


        sessionManager = new SessionManager(getApplicationContext());
        changeold = (TextInputLayout) findViewById(R.id.Change_password_old_password);
        Change_password_account_number = (EditText) findViewById(R.id.Change_password_account_number);
        Change_password_old_password_ed = (EditText) findViewById(R.id.Change_password_old_password_ed);
        Change_password_new_password_ed = (EditText) findViewById(R.id.Change_password_new_password_ed);
        Change_password_confirm_password_ed = (EditText) findViewById(R.id.Change_password_confirm_password_ed);
        Change_password_button_new= (Button) findViewById(R.id.Change_password_button_new);
        // The new-password inputs start hidden; they appear after the old password is accepted or
        // when key is "password".
        Change_password_new_password_ed.setVisibility(View.GONE);
        Change_password_button_new.setVisibility(View.GONE);
        Change_password_confirm_password_ed.setVisibility(View.GONE);
        Change_password_button = (Button) findViewById(R.id.Change_password_button);
        sharedpreferences = getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        // Falls back to an empty string when nothing is stored; this same value is sent as
        // "number" to both endpoints.
        contact = sharedpreferences.getString("CONTACT", "");
        profilepic = GlobalVar.getpic();
        Change_password_number = (TextInputLayout) findViewById(R.id.Change_password_number);
        Change_password_account_number.setText(contact);
        // Shown for reference only; the request uses contact, not the field's text, so editing is
        // disabled.
        Change_password_account_number.setEnabled(false);
        Change_password_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Loginuser();
            }
        });
        // Applies the same visibility switch as CheckPassword's success block, so changes to one
        // layout state must be made in both places.
        if ((key.equals("password"))) {
            Change_password_number.setVisibility(View.GONE);
            changeold.setVisibility(View.GONE);
            Change_password_new_password_ed.setVisibility(View.VISIBLE);
            Change_password_old_password_ed.setVisibility(View.GONE);
            Change_password_account_number.setVisibility(View.GONE);
            Change_password_button.setVisibility(View.GONE);
            Change_password_confirm_password_ed.setVisibility(View.VISIBLE);
            Change_password_button_new.setVisibility(View.VISIBLE);

        }
        // Checks in order: empty new password, empty confirm, then equality. Both are trimmed
        // first, so " abc" and "abc " count as a match, while "abc" and "abd" set errors on both
        // fields and show a toast.
        Change_password_button_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = Change_password_new_password_ed.getText().toString().trim();
                String cpass = Change_password_confirm_password_ed.getText().toString().trim();
                if(password.isEmpty()){
                    Change_password_new_password_ed.setError("Enter The password");
                } else if (cpass.isEmpty()){
                    Change_password_confirm_password_ed.setError("Enter The Conform PassWord");
                }else if(password.equals(cpass)) {
                    if (!cpass.isEmpty() && !password.isEmpty()) {
                        Setnewpassword();
                    } else {
                        MyToast1.show(ChangePassword.this, "Please enter your details!", true);
                    }
                }else{
                    Change_password_new_password_ed.setError("Password Does not match");
                    Change_password_confirm_password_ed.setError("Password Does not match");
                    MyToast1.show(ChangePassword.this, "Password Does Not Match", true);
                }

            }
        });
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                // hide the soft keyboard when the drawer closes
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // With no focused view there is no window token to pass, so the keyboard call is
                // skipped.
                View focus = getCurrentFocus();
                if (focus != null) {
                    inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // hide the input method from appearing on its own on drawer opening
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = getCurrentFocus();
                if (focus != null) {
                    inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View v = navigationView.getHeaderView(0);
        // Checks the change-password menu item and runs the handler once by hand; that branch does
        // nothing, so the only effect is closing the drawer.
        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_change_password).setChecked(true));
        String name = GlobalVar.getName();     refreshableAvatar = (AvatarView) v.findViewById(R.id.refreshable_avatar);
        refreshableAvatarPlaceholder = new AvatarPlaceholder(name, 50);

        imageLoader = new PicassoLoader();
        imageLoader.loadImage(refreshableAvatar, refreshableAvatarPlaceholder,
                String.format("%s?%s", profilepic, new Date().getTime()));
        TextView view = (TextView) v.findViewById(R.id.header_text);
        navigationView.setNavigationItemSelectedListener(this);
    }


    /**
     * Trims and lowercases the old password, so "  Secret " is sent as "secret", then starts the
     * check task.
     */
    public void Loginuser() {
        password = Change_password_old_password_ed.getText().toString().trim().toLowerCase();
        new CheckPassword().execute();
    }

    /**
     * Verifies the old password in the background while a modal, non-cancelable dialog blocks
     * input; returns the server message or a fixed error text.
     */
    class CheckPassword extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ChangePassword.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.dismiss();
            // The exact success text is not shown as a toast; any other message, including the
            // fixed error text, is.
            if (s != null && !s.equals("Login successful!"))
                MyToast1.show(getApplicationContext(), s, true);
        }

        @Override
        protected String doInBackground(String... params) {
            int success;
            String message = null;
            try {
                List<NameValuePair> param = new ArrayList<>();
                param.add(new BasicNameValuePair("number", contact));
                param.add(new BasicNameValuePair("password", password));


                JSONObject json = jsonParser.makeHttpRequest(LOGIN_URL, "POST", param);
                // getInt throws when the key is absent, which lands in the catch below and yields
                // the generic error.
                success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    Log.d("User Created!", json.toString());

                    // old password accepted: switch the form to entering the new password
                    ChangePassword.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Change_password_number.setVisibility(View.GONE);
                            changeold.setVisibility(View.GONE);
                            Change_password_new_password_ed.setVisibility(View.VISIBLE);
                            Change_password_old_password_ed.setVisibility(View.GONE);
                            Change_password_account_number.setVisibility(View.GONE);
                            Change_password_button.setVisibility(View.GONE);
                            Change_password_confirm_password_ed.setVisibility(View.VISIBLE);
                            Change_password_button_new.setVisibility(View.VISIBLE);

                        }
                    });

                    return json.getString(TAG_MESSAGE);
                } else {
                    Log.d("Login Failure!", json.getString(TAG_MESSAGE));
                    return json.getString(TAG_MESSAGE);
                }
            } catch (Exception e) {
                message = "Error occurred, please try again";
            }
            return message;
        }
    }
    /**
     * Lowercases the new password, matching how Loginuser sends the old one, so the stored and
     * later-checked values agree.
     */
    public void Setnewpassword() {
        newpassword = Change_password_new_password_ed.getText().toString().trim().toLowerCase();
        new Changepassword().execute();
    }

    /**
     * Posts the new password in the background behind a non-cancelable dialog and returns the
     * server message or a fixed error text.
     */
    class Changepassword extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ChangePassword.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Unlike CheckPassword, every result is toasted, success included.
            MyToast1.show(getApplicationContext(), s, true);
        }

        @Override
        protected String doInBackground(String... params) {
            int success;
            String message = null;
            try {
                List<NameValuePair> param = new ArrayList<>();
                param.add(new BasicNameValuePair("number", contact));
                param.add(new BasicNameValuePair("password", newpassword));

                Log.d("Changepassword", "issss" + contact);
                JSONObject json = jsonParser.makeHttpRequest(CHANGE_PASSWORD_URL, "POST", param);
                success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    Log.d("User Created!", json.toString());
                    // On success the user is sent to NavigationDrawer and this screen finishes, so
                    // it leaves the back stack.
                    Intent goback = new Intent(ChangePassword.this, NavigationDrawer.class);
                    startActivity(goback);
                    finish();
                    return json.getString(TAG_MESSAGE);
                } else {
                    Log.d("Login Failure!", json.getString(TAG_MESSAGE));
                    return json.getString(TAG_MESSAGE);
                }
            } catch (Exception e) {
                message = "Error occurred, please try again";
            }
            return message;
        }
    }

    /**
     * Back first closes an open drawer; only with the drawer shut does the key check below decide
     * whether to leave.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            // Reads the same extra that onCreate stored in the key field.
            String key = getIntent().getStringExtra("key");

            // back is ignored when opened with key "password"
            if (key.equals("password")) {

            } else {
                super.onBackPressed();
            }


        }
    }


    /**
     * Each item opens its screen; most also finish this one, but see-profile keeps it on the back
     * stack. Logout clears the login flag before opening NewSignup.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_contacts) {
            Intent i = new Intent(ChangePassword.this, MainActivity.class);
            startActivity(i);
            finish();

        } else if (id == R.id.nav_seefrndz) {
            Intent i1 = new Intent(ChangePassword.this, YesListContact.class);
            startActivity(i1);
            finish();
        } else if (id == R.id.nav_About_us) {
            Intent i11 = new Intent(ChangePassword.this, aboutus.class);
            startActivity(i11);
            finish();
        } else if (id == R.id.nav_Logout) {
            MyToast1.show(ChangePassword.this, "You are loged out..", true);
            sessionManager.setLoginstudent(false);

            Intent logout = new Intent(ChangePassword.this, NewSignup.class);
            startActivity(logout);
            finish();
        } else if (id == R.id.nav_change_password) {
            // already on this screen
        } else if (id == R.id.nav_see_profile) {
            Intent see = new Intent(ChangePassword.this, SeeProfile.class);
            startActivity(see);
        } else if (id == R.id.nav_seeall) {
           Intent Seeall = new Intent(ChangePassword.this, Showallfriends.class);
            startActivity(Seeall);
            finish();
        } else if (id == R.id.nav_mylocation) {
            Intent home = new Intent(ChangePassword.this, NavigationDrawer.class);
            startActivity(home);
            finish();
        }

        // Runs for every item, including the call made from onCreate, so the drawer never stays
        // open after a selection.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
