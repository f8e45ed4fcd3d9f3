/*
 * Builds the local list of phone contacts who also appear in the server's user list, then removes
 * the numbers the server returns for this user's own number, plus that number itself. Three
 * AsyncTasks run as a chain, each started from the previous one's onPostExecute: getContactTask
 * fills userNumbers, MatchContactsTask pairs them with names from the device's contacts, and
 * SaveContactsTask fetches friendNumbers, writes the pairs through controller and calls del. The
 * tasks share the service's fields rather than passing results, so this start order is what keeps
 * each list filled before it is read.
 */
package com.dorberia.findmyfriends.Services;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.dorberia.findmyfriends.DataBaseLocal.SeeAllDB;
import com.dorberia.findmyfriends.jsondatahandler.JSONParser2;
import com.dorberia.findmyfriends.jsondatahandler.ServiceHandler;
import com.dorberia.findmyfriends.sessionmanager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mycontact extends Service {
	/**
	 * The user's own number from the "username" preferences (key CONTACT), empty when unset; it is
	 * posted to the yes-contact endpoint and also deleted by del.
	 */
	String recivenumber;
	private static final String CONTACT_URL = "https://www.findmyfriend.example/findmyfriend/getcontact.php";
	private static final String YES_CONTACT_URL = "https://findmyfriend.example/findmyfriend/getyescontact.php";
	private static final String TAG_YESLIST = "yeslist";
	private static final String DATABASE_NAME = "Seeall.db";
	SharedPreferences sharedpreferences;
	/**
	 * Local store for the matched contacts; every insertUser and deleteContact call in this
	 * service goes through it.
	 */
	SeeAllDB controller = new SeeAllDB(this);
	/**
	 * Created fresh for each phone row in MatchContactsTask, then refilled with the "contact" and
	 * "name" keys before each insertUser call in SaveContactsTask.
	 */
	HashMap<String, String> queryValues;

	SQLiteDatabase db;

	private ArrayAdapter<String> adapter;
	ArrayList<String> json_num = new ArrayList<String>();

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		sessionManager = new SessionManager(getApplicationContext());
		recivenumber = getSharedPreferences("username", MODE_PRIVATE).getString("CONTACT", "");
		if (db == null)
			db = openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
		// The chain starts only when a mobile or wifi network is connected or connecting;
		// otherwise the start only logs.
		if (isInternetOn() == true) {
			new getContactTask().execute();
		} else {
			Log.d("Mycontact123", "plzzz try agine");

		}

	}

	/**
	 * Appends the user's own number, then deletes every number in friendNumbers from the store. It
	 * runs after the inserts, so a matched contact that the yes-list also names ends up removed.
	 */
	public void del() {
		friendNumbers.add(recivenumber);

		for (int i = 0; i < friendNumbers.size(); i++) {

			controller.deleteContact(friendNumbers.get(i));


		}

	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (db != null)
			db.close();
	}

	SessionManager sessionManager;

	ArrayList<String> userNumbers=new ArrayList< String>();

	class MatchContactsTask extends AsyncTask<Bitmap, Void, String> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Bitmap... bitmaps) {

			// Cleared first so matches from an earlier start are not inserted again; the two lists
			// stay parallel, index i of one pairing with index i of the other.
			matchedNumbers.clear();
			matchedNames.clear();
			ContentResolver cr = getContentResolver();
			Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

			while (phones.moveToNext()) {
				String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				queryValues = new HashMap<String, String>();
				for (int a = 0; a < userNumbers.size(); a++) {
					// PhoneNumberUtils.compare tolerates formatting differences between the two
					// numbers. Each phone row is checked against every server number, so a row
					// that matches two server numbers adds two pairs, and the server's form of the
					// number is the one stored.
					if (PhoneNumberUtils.compare(number, userNumbers.get(a))) {


						matchedNumbers.add(userNumbers.get(a));
						matchedNames.add(name);


					}


				}
			}
			phones.close();

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Started only here, after matching has finished, so SaveContactsTask never reads
			// half-filled matchedNumbers or matchedNames.
			new SaveContactsTask().execute();


		}
	}

	class SaveContactsTask extends AsyncTask<Bitmap, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Bitmap... bitmaps) {
			List<NameValuePair> params;


			try {
				params = new ArrayList<NameValuePair>();
				// The request body carries only the user's own number, under the key "contact".
				params.add(new BasicNameValuePair("contact", recivenumber));
				Log.d("json", "" + "param" + params);
				JSONObject json = jsonParser.makeHttpRequest(YES_CONTACT_URL, "POST", params);
				// check your log for json response
				Log.d("json", "json is123" + json);
				// Makes a second request to the same URL only to log its response.
				Log.d("Response123:", "" + jsonParser.getJSONFromUrl(YES_CONTACT_URL));
				if (json != null) {
					try {
						yesList = json.getJSONArray(TAG_YESLIST);


						for (int i = 0; i < yesList.length(); i++) {

							JSONObject jObject = yesList.getJSONObject(i);
							// This local shadows the field, so the field still holds the user's
							// own number when del appends it.
							String  recivenumber= jObject.getString(TAG_RECIVENUMBER);

							HashMap<String, String> contact = new HashMap<String, String>();
							contact.put(TAG_CONTACT, recivenumber);

							// Numbers collected here are deleted in del; an empty or missing
							// yeslist leaves the list unchanged.
							friendNumbers.add(recivenumber);



						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.e("ServiceHandler", "Couldn't get any data from the url");
				}


			} catch (Exception e) {
				e.printStackTrace();
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread after the yes-list fetch. Each pass overwrites both keys of
			// the shared map, so insertUser sees the current pair.
			for (int i = 0; i < matchedNumbers.size(); i++) {
				queryValues.put("contact", matchedNumbers.get(i));
				queryValues.put("name", matchedNames.get(i));
				controller.insertUser(queryValues);
			}
			del();

		}
	}

	/**
	 * True when mobile or wifi is connected or connecting. Example: a wifi-only tablet has mobile
	 * UNKNOWN and wifi CONNECTED, so the first test passes and the result is true. Every other
	 * case ends false.
	 */
	public boolean isInternetOn() {

		boolean isConnected = false;


		ConnectivityManager connec =
				(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		if (state(connec, ConnectivityManager.TYPE_MOBILE) == android.net.NetworkInfo.State.CONNECTED ||
				state(connec, ConnectivityManager.TYPE_MOBILE) == android.net.NetworkInfo.State.CONNECTING ||
				state(connec, ConnectivityManager.TYPE_WIFI) == android.net.NetworkInfo.State.CONNECTING ||
				state(connec, ConnectivityManager.TYPE_WIFI) == android.net.NetworkInfo.State.CONNECTED) {


			isConnected = true;

		} else if (
				state(connec, ConnectivityManager.TYPE_MOBILE) == android.net.NetworkInfo.State.DISCONNECTED ||
						state(connec, ConnectivityManager.TYPE_WIFI) == android.net.NetworkInfo.State.DISCONNECTED) {

			isConnected = false;
		}
		return isConnected;
	}

	/** The state of the network of that type; UNKNOWN when the device has none (a wifi-only tablet has no mobile). */
	private android.net.NetworkInfo.State state(ConnectivityManager connec, int type) {
		android.net.NetworkInfo info = connec.getNetworkInfo(type);
		return info == null ? android.net.NetworkInfo.State.UNKNOWN : info.getState();
	}

	private static final String TAG_CONTACT = "contact";
	private static final String TAG_RECIVENUMBER = "recivenumber";
	private static final String TAG_USERLIST = "userlist";
	// contacts JSONArray
	JSONArray contacts = null;


	ArrayList<String> name = new ArrayList<String>();
	ArrayList<String> friendNumbers = new ArrayList<>();

	ArrayList<String> Al3 = new ArrayList<>(json_num);


	HashSet<HashMap<String, String>> hashSet = new HashSet<>();


	private class getContactTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {


			// Making a request to url and getting response
			ServiceHandler sh = new ServiceHandler();
			// A single GET with no parameters; the reply is expected as JSON with a "userlist"
			// array.
			String jsonStr = sh.makeServiceCall(CONTACT_URL, ServiceHandler.GET);

			Log.d("Mycontact123", String.valueOf(jsonStr));
			Log.d("Mycontact123", "is " + name.size());

			if (jsonStr != null) {
				try {
					// Cleared only when a reply arrived, so a failed request keeps the previous
					// start's list.
					userNumbers.clear();

					JSONObject jsonObj = new JSONObject(jsonStr);

					// Getting JSON Array node
					contacts = jsonObj.getJSONArray(TAG_USERLIST);

					// looping through All Contacts
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject c = contacts.getJSONObject(i);

						String number = c.getString(TAG_CONTACT);

						userNumbers.add(number);


					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Chained here so that matching starts only after userNumbers is filled, or left
			// unchanged when the fetch failed.
			new MatchContactsTask().execute();

		}

	}

	List<String> matchedNumbers = new ArrayList<String>();
	ArrayList<String> matchedNames = new ArrayList<String>();

	private JSONArray yesList = null;
	JSONParser2 jsonParser = new JSONParser2();
}
