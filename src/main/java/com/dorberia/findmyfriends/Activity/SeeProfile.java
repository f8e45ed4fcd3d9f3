/*
 * Shows the signed-in user's profile card and lets the user replace its photo. onCreate reads the
 * stored contact number and sets up the toolbar, ad, drawer and header avatar. It then starts
 * LoadProfile, which on a background thread fetches the friend count and the profile, fills the
 * shared profiles list, and hands that list to Seeprofileadapter on the UI thread. Tapping the
 * card's avatar opens the picture-mode dialog, whose choice starts ImageCropActivity; the cropped
 * file comes back through onActivityResult, is shown, Base64-encoded and posted by UploadPic. A
 * reply of "Update Successfully" restarts the activity so the profile loads again.
 */
package com.dorberia.findmyfriends.Activity;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.views.AvatarView;
import agency.tango.android.avatarviewpicasso.PicassoLoader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorberia.findmyfriends.R;
import com.dorberia.findmyfriends.classes.MyToast1;
import com.dorberia.findmyfriends.helper.GlobalVar;
import com.dorberia.findmyfriends.jsondatahandler.JSONParser2;
import com.dorberia.findmyfriends.jsondatahandler.RequestHandler;
import com.dorberia.findmyfriends.jsondatahandler.postjson;
import com.dorberia.findmyfriends.piccrop.ImageCropActivity;
import com.dorberia.findmyfriends.piccrop.PicModeSelectDialogFragment;
import com.dorberia.findmyfriends.sessionmanager.SessionManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for both the picture-mode dialog and the navigation drawer, so both
 * callbacks land in methods of this class.
 */
public class SeeProfile extends AppCompatActivity implements PicModeSelectDialogFragment.IPicModeSelectListener,
        NavigationView.OnNavigationItemSelectedListener {
    protected LocationManager locationManager;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    TextView tvAddress;
    String name;
    /**
     * Rows for the list, filled by updateJSONdata and passed by reference to Seeprofileadapter, so
     * the adapter reads this same list. A new activity instance starts with it empty, so one
     * successful load gives one row.
     */
    ArrayList<HashMap<String, String>> profiles = new ArrayList<>();
    double longitude;
    ListView lv;
    SessionManager sessionManager;
    public static final String MyPREFERENCES1 = "username" ;
    SharedPreferences sharedpreferences;
    SharedPreferences sharedpreferences1;
    /**
     * Phone number used as the key for every request below; read from preferences in onCreate, and
     * empty when no CONTACT value is saved.
     */
    String recivenumber;
    private Seeprofileadapter adapter;
    String token,profilepic;
    String tokenold;
    private JSONObject post = null;
    Bitmap myBitmap;
    /**
     * Starts as the drawer header avatar, but Seeprofileadapter.getView reassigns this field and
     * the two below to the card's views. Once a row has been drawn, showCroppedImage therefore
     * updates the card avatar.
     */
    private AvatarView refreshableAvatar;
    private AvatarPlaceholder refreshableAvatarPlaceholder;
    private IImageLoader imageLoader;
    /**
     * friendCount holds the raw text reply of the count request; LoadProfile writes it before
     * updateJSONdata copies it into the row.
     */
    String imagePath,friendCount;
    /**
     * Request code that ties onActivityResult to the crop activity started in actionProfilePic.
     */
    public static final int REQUEST_CODE_UPDATE_PIC = 1;
    private static final String TAG_NAME = "name";
    private static final String TAG_TOKEN = "token";
    private static final String TAG_ProfilePic = "profilepic";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_POSTS = "posts";
    private static final String PROFILE_URL = "https://api.example/findmyfriend/getprofiletoken.php";
    private static final String FRIEND_COUNT_URL = "https://api.example/findmyfriend/countgetyes.php";
    JSONParser2 jsonParser = new JSONParser2();
    private static final String UPDATE_PIC_URL = "https://api.example/findmyfriend/updateprofilepic.php";
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sessionManager= new SessionManager(getApplicationContext());
        sharedpreferences= getSharedPreferences(MyPREFERENCES1, Context.MODE_PRIVATE);
        recivenumber=sharedpreferences.getString("CONTACT","");
         lv = (ListView) findViewById(R.id.ls);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Navigation ..................
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View v=navigationView.getHeaderView(0);
        // Marks the profile entry as checked and runs the listener once by hand. The
        // nav_see_profile branch does nothing, so the only effect is closing the drawer. This runs
        // before setNavigationItemSelectedListener is registered.
        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_see_profile).setChecked(true));
        String name=GlobalVar.getName();
        refreshableAvatar = (AvatarView) v.findViewById(R.id.refreshable_avatar);
        refreshableAvatarPlaceholder = new AvatarPlaceholder(name, 50);
        imageLoader = new PicassoLoader();
        String profilepic1=GlobalVar.getpic();
        // Appending the current time in milliseconds as a query string makes each load request a
        // distinct URL, so a cached copy of an older picture isn't reused; "pic.jpg" becomes
        // "pic.jpg?<millis>".
        imageLoader.loadImage(refreshableAvatar, refreshableAvatarPlaceholder, String.format("%s?%s", profilepic1, new Date().getTime()));
        navigationView.setNavigationItemSelectedListener(this);

        // Profile data loads off the main thread; the non-cancelable dialog it shows blocks input
        // until the load finishes.
        new LoadProfile().execute();

    }

    /**
     * Runs on the LoadProfile worker thread after the POST request reported success. It sends a
     * second request, this time a GET, and builds the single row from that reply's "posts" object.
     * Because it does network I/O, it must not be called on the UI thread.
     */
    public void updateJSONdata()
    {
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("Recieve", recivenumber));
JSONObject json =new JSONParser2().makeHttpRequest(PROFILE_URL, "GET", param);
        Log.d("json","json itimes"+json);

        try {
            // A reply without "posts", or without any of the three keys read next, throws
            // JSONException, which is caught below. In that case no row is added and the list
            // stays empty.
            post = json.getJSONObject(TAG_POSTS);
            token=post.getString(TAG_TOKEN);
            profilepic=post.getString(TAG_ProfilePic);
             name=post.getString(TAG_NAME);
            HashMap<String, String> contact1 = new HashMap<String, String>();
            contact1.put("name", name);
            contact1.put("number", recivenumber);
            contact1.put("image", profilepic);
            // The keys "name", "number", "image" and "number1" are the ones getView reads;
            // renaming one here needs the same change there.
            contact1.put("number1",friendCount);
            profiles.add(contact1);
            Log.d("json123", "is>>" + profiles);
            // Updates the shared values that onCreate reads for the header avatar, so the next
            // onCreate shows the fresh name and picture.
            GlobalVar.setpic(profilepic);
            GlobalVar.setName(name);
           aman();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the worker thread. ListView may only be touched on the UI thread, so the adapter
     * is created and attached inside runOnUiThread. A non-null adapter field is what
     * LoadProfile.onPostExecute checks to skip its toast.
     */
    public void aman() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new Seeprofileadapter(SeeProfile.this,profiles);
                Log.d("json123", "is>>" + adapter);
                lv.setAdapter(adapter);
            }
        });

    }

    private void showAddProfilePicDialog() {
        PicModeSelectDialogFragment dialogFragment = new PicModeSelectDialogFragment();
        dialogFragment.setiPicModeSelectListener(this);
        // The choice made in this dialog comes back through onPicModeSelected, because this
        // activity was set as its listener.
        dialogFragment.show(getFragmentManager(), "picModeSelector");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {

        // RESULT_CANCELED is ignored silently; any other non-OK code is treated as a failure, and
        // the message is read from "error_msg" in the returned intent.
        if (requestCode == REQUEST_CODE_UPDATE_PIC) {
            if (resultCode == Activity.RESULT_OK) {
                imagePath=result.getStringExtra("image-path");
                showCroppedImage(imagePath);
            } else if (resultCode != Activity.RESULT_CANCELED) {
                String errorMsg = result.getStringExtra("error_msg");
                MyToast1.show(SeeProfile.this, errorMsg,true);
            }
        }
    }

    private void showCroppedImage(String mImagePath) {
        // A null path, meaning no "image-path" extra, leaves both the avatar and the server
        // untouched.
        if(mImagePath != null){
             // The bitmap is kept in a field because UploadPic reads it later on its worker
             // thread.
             myBitmap = BitmapFactory.decodeFile(mImagePath);
            refreshableAvatar.setImageBitmap(myBitmap);
            uploadPic();

        }
    }

    private void actionProfilePic(String action) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("ACTION", action);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_PIC);
    }

    @Override
    public void onPicModeSelected(String mode) {

        // The match is case-insensitive, and any mode other than "Camera" falls through to the
        // gallery action.
        actionProfilePic(mode.equalsIgnoreCase("Camera") ? "action-camera" : "action-gallery");
    }

    private void uploadPic() {
        // A local class, so it can read myBitmap and recivenumber from the activity; each
        // uploadPic call creates and runs one new task.
        class UploadPic extends AsyncTask<String, Void, String> {
            ProgressDialog loading;
            postjson ruc = new postjson();
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = new ProgressDialog(SeeProfile.this);
                loading.setIndeterminate(true);
                loading.setMessage("Please Wait...");
                loading.setCancelable(false);
                loading.show();
            }
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // Encoding happens here on the worker thread, which keeps the JPEG compression and
                // Base64 work off the UI thread.
                data.put("image", getStringImage(myBitmap));
                data.put("number",recivenumber);
                Log.d("hashmap","paramis"+data);

                return ruc.sendPostRequest(UPDATE_PIC_URL, data);
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                Log.d("mainactivity","s"+s);
                MyToast1.show(getApplicationContext(), s,true);
                // Only this exact reply string counts as success; any other reply is just shown in
                // the toast. On success the activity finishes and starts again with its own
                // intent, with both transitions set to no animation, so onCreate reloads the
                // profile and the header picture.
                if (s.equals("Update Successfully")) {
                    Intent intent = getIntent();
                    overridePendingTransition(0, 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                }

            }
        }
        UploadPic ru = new UploadPic();
        ru.execute();

    }

    /**
     * Compresses at JPEG quality 100 and Base64-encodes with DEFAULT flags, which wrap the output
     * in lines of 76 characters. The string is about 4/3 the size of the JPEG bytes, so 300 KB
     * becomes roughly 400 KB.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each destination other than the current profile screen starts its activity and finishes
        // this one, so pressing back does not return here.
        int id = item.getItemId();
        if (id == R.id.nav_contacts) {
            Intent contactIntent = new Intent(SeeProfile.this, MainActivity.class);
            startActivity(contactIntent);
            finish();
        } else if (id == R.id.nav_seefrndz) {
            Intent seeIntent = new Intent(SeeProfile.this, YesListContact.class);
            startActivity(seeIntent);
            finish();
        } else if (id == R.id.nav_About_us) {
            Intent About_us_Intent = new Intent(SeeProfile.this, aboutus.class);
            startActivity(About_us_Intent);
            finish();
        } else if (id == R.id.nav_Logout) {
            // Logout clears the session's login flag before opening the signup screen.
            MyToast1.show(SeeProfile.this, "You are loged out..",true);
            sessionManager.setLoginstudent(false);
            Intent Logout_Intent = new Intent(SeeProfile.this, NewSignup.class);
            startActivity(Logout_Intent);
            finish();
        } else if (id == R.id.nav_change_password) {
            Intent changePasswordIntent = new Intent(SeeProfile.this, ChangePassword.class);
            changePasswordIntent.putExtra("key", "else");
            startActivity(changePasswordIntent);
            finish();

        }
        else if (id == R.id.nav_see_profile)
        {

        }
        else if (id == R.id.nav_seeall) {
            Intent Seeall = new Intent(SeeProfile.this, Showallfriends.class);
            startActivity(Seeall);
            finish();

        }
        else if (id == R.id.nav_mylocation)
        {
            Intent homeIntent=new Intent(SeeProfile.this, NavigationDrawer.class);
            startActivity(homeIntent);
            finish();
        }

        // The drawer closes for every item, including the no-op profile entry. Returning true lets
        // the tapped item show as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * An inner class, so it can call showAddProfilePicDialog and write the activity's avatar
     * fields directly.
     */
    public class Seeprofileadapter extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater=null;
        private ArrayList<HashMap<String, String>> profiles;

        public Seeprofileadapter( Activity a,ArrayList<HashMap<String, String>> profiles) {
            activity = a;
            this.profiles = profiles;
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return profiles.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row map; a caller that needs the row
            // data must index profiles.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View vi, ViewGroup parent) {

            // Reuses a recycled view when the ListView offers one, and inflates the card layout
            // only otherwise.
            if (vi == null)

                vi = inflater.inflate(R.layout.seeprofilecard, null);

            TextView title = (TextView)vi.findViewById(R.id.textViewName_name);
            TextView friendCountView = (TextView)vi.findViewById(R.id.textview_number_frd_req);
            TextView numberView = (TextView)vi.findViewById(R.id.textViewnumber);

            title.setText(profiles.get(position).get("name"));
            numberView.setText(profiles.get(position).get("number"));
            friendCountView.setText(profiles.get(position).get("number1"));
            // These assignments overwrite the activity fields that held the drawer header avatar,
            // so after a card is drawn, showCroppedImage updates the card's image.
            refreshableAvatar = (AvatarView) vi.findViewById(R.id.profile_image_see);
            refreshableAvatarPlaceholder = new AvatarPlaceholder(profiles.get(position).get("name"), 50);
            imageLoader = new PicassoLoader();
            imageLoader.loadImage(refreshableAvatar, refreshableAvatarPlaceholder, String.format("%s?%s", profiles.get(position).get("image"), new Date().getTime()));
            // Tapping the card picture is the entry point of the photo-change flow.
            refreshableAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddProfilePicDialog();
                }
            });

            return vi;
        }
    }
    /**
     * The Bitmap parameter type goes unread; execute() is called with no arguments.
     */
    class LoadProfile extends AsyncTask<Bitmap,Void,String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog  = new ProgressDialog(SeeProfile.this);
            progressDialog.setIndeterminate(true); // Progress dialog should not have a progress % message
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            String message = "";
            try {
                List<NameValuePair> param = new ArrayList<>();
                param.add(new BasicNameValuePair("Recieve", recivenumber));
                Log.d("json","number is "+recivenumber);
                RequestHandler re = new RequestHandler();
                HashMap< String,String> contact=new HashMap<>();
                contact.put("contact",recivenumber);
                // The count is fetched first so that friendCount is set before updateJSONdata
                // builds the row.
                friendCount = re.sendPostRequest(FRIEND_COUNT_URL, contact);
                Log.d("json","Sttringis>>>"+friendCount);
                JSONObject json = jsonParser.makeHttpRequest(PROFILE_URL, "POST", param);
                Log.d("json","json is123" + json);
                // A reply without "success" throws JSONException, which the catch below turns into
                // the generic error message. A value of 1 leads to updateJSONdata; any other value
                // only logs and returns the server message.
                int success = json.getInt(TAG_SUCCESS);
                Log.d("success", "success is" + success);
                if (success == 1) {
                    updateJSONdata();
                    message = json.getString(TAG_MESSAGE);
                } else {
                    Log.d("Login Failure!", json.getString(TAG_MESSAGE));
                    message = json.getString(TAG_MESSAGE);
                }
            }
            catch (Exception e)
            {
                message = "Error occurred, please try again";
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.dismiss();
            // The toast appears only while no adapter has been set, that is, when no row was
            // shown; after a successful load the server message is not displayed.
            if (adapter == null)
                MyToast1.show(SeeProfile.this, s, true);
        }
    }
}
