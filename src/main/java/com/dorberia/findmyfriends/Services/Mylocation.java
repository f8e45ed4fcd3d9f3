/*
 * Measures how far the device has moved from a saved baseline position and posts the current
 * position to the server once the distance reaches 1 km. On each start, onStart checks the
 * location providers, resets the baseline when the session flag is set, and computes the distance.
 * sendLocation posts in the background and sets the flag again after a non-empty reply, so the
 * next start takes a new baseline. sendNotification asks the user to turn location on when both
 * providers are off.
 */
package com.dorberia.findmyfriends.Services;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.dorberia.findmyfriends.Activity.MainActivity;
import com.dorberia.findmyfriends.R;
import com.dorberia.findmyfriends.gps.GPSTracker;
import com.dorberia.findmyfriends.jsondatahandler.postjson;
import com.dorberia.findmyfriends.sessionmanager.SessionManager2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;

@SuppressLint("ShowToast") public class Mylocation extends Service {



	private SessionManager2 session;

	/**
	 * The current fix as strings, read from gpsTracker in onStart.
	 */
	String lat,longi;
	public static final String MyPREFERENCES = "username";
	private static final String INSERT_LOCATION_URL = "https://findmyfriend.example/findmyfriend/insertlati.php";

	private GPSTracker gpsTracker;
	private NotificationManager nm;
	SharedPreferences sharedpreferences;
	SharedPreferences sharedpreferences1;
	private Timer timer = new Timer();
	String formattedDate;
    String datetime,contact;
	LatLng fromPosition,toPosition;
	protected LocationManager locationManager;
	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;
	public static final String MyPREFERENCES1 = "username1";



	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		sharedpreferences=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		// The user's number from the "username" preferences, empty when unset; it is sent as
		// "contact" with each position.
		contact=sharedpreferences.getString("CONTACT","");
		Log.d("   ","contactis>>>>"+contact+"<<<<");





		Calendar c = Calendar.getInstance();
		// A 12-hour clock with an AM/PM marker and no time zone; this string is sent as
		// "currenttime".
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa");
		formattedDate  = df.format(c.getTime());
		session = new SessionManager2(getApplicationContext());
			sharedpreferences=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
			sharedpreferences1=getSharedPreferences(MyPREFERENCES1, Context.MODE_PRIVATE);

			Log.d("Testing", "Service got created");
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// With both providers off, the start only posts a notification and no position is
			// read.
			if(!isGPSEnabled&& !isNetworkEnabled)

		{
			sendNotification("Please Active Your GPS connaction");
		}
		else {
			gpsTracker = new GPSTracker(this);
			if(isGPSEnabled|| isNetworkEnabled || isInternetConnected()==false){

				// The flag is cleared before the baseline is written, so later starts keep this
				// baseline until a successful send sets the flag again. Latitude goes to the
				// "username" preferences and longitude to the "username1" preferences.
				if(session.isLoggedInfaculty() == true)			{
					session.setLoginfaculty(false);
					lat = String.valueOf(gpsTracker.getLatitude());
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putString("letofone",lat );
					editor.commit();
					longi = String.valueOf(gpsTracker.getLongitude());

					SharedPreferences.Editor editor1 = sharedpreferences1.edit();
					editor1.putString("longiofone",longi);
					editor1.commit();
					Log.d("Testing", "let12"+lat+"longi12"+longi);

				}
				else {Log.d("Testing", "serviec og location");}




				lat = String.valueOf(gpsTracker.getLatitude());
				longi = String.valueOf(gpsTracker.getLongitude());
				String latitude=sharedpreferences.getString("letofone","");
				String longitude=sharedpreferences1.getString("longiofone","");
				Log.d("Testing", "let123"+latitude+"longi123"+longitude);
				Log.d("Testing", "let"+lat+"longi"+longi);
				// Both stored values must parse as doubles, so a baseline has to have been saved
				// by the flag branch on this start or an earlier one.
				fromPosition = new LatLng(Double.parseDouble(latitude),Double
						.parseDouble(longitude));
				toPosition = new LatLng(Double.parseDouble(lat), Double
						.parseDouble(longi));
				Log.d("Testing", "toposting"+toPosition+"frompostion"+fromPosition);
				// SphericalUtil returns metres along the sphere; dividing by 1000 gives km. For
				// example, 1500 m gives 1.5 and triggers a send, while 800 m gives 0.8 and does
				// not.
				Double distance = SphericalUtil.computeDistanceBetween(fromPosition,
						toPosition);
				double km = (distance / 1000);
				datetime = formattedDate + km;

				Log.d("Testing", "let +long"+lat+"long"+longi);
				Log.d("date and time:",""+formattedDate);
				if (km >= 1) {
					Log.d("Testing", "of km iis"+km);
					sendLocation(longi, lat);

				}
				Log.d("Testing", "kilois"+km);









			}

			else {
				sendNotification("Please Active Your GPS connaction");
			}
		}



		}


	/**
	 * The lat parameter shadows the field; the task reads both parameters from this call, not from
	 * its execute arguments.
	 */
	private void sendLocation(String lng, String lat) {


		class SendLocation extends AsyncTask<String, Void, String> {

			postjson ruc = new postjson();


			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params1) {

				String result = null;
				// The providers are checked again on the background thread, since they may have
				// been switched off since onStart.
				locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
				isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

				if (!isGPSEnabled && !isNetworkEnabled) {
					sendNotification("Please Active Your GPS connection");
				}

				else {

					HashMap<String, String> data = new HashMap<String, String>();

					data.put("contact", contact);
					data.put("lat", lat);
					data.put("longi", lng);
					data.put("currenttime", formattedDate);
					Log.d("hashmap", "paramis"+data);


					// The result is null when the providers were off. Otherwise it is whatever the
					// post returned, which onPostExecute tests before setting the flag.
					result = ruc.sendPostRequest(INSERT_LOCATION_URL, data);

				}

				return result;

		}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);

				// a new baseline only once the position reached the server; else the next start tries again
				if (s != null && !s.isEmpty())
					session.setLoginfaculty(true);
				Log.d("mainactivity", "s"+s);

			}
		}

        SendLocation ru = new SendLocation();
		ru.execute(lng, lat);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		System.out.println("--------------------------------onDestroy -stop service ");
		timer.cancel();
	}

	/**
	 * False when there is no ConnectivityManager, no active network, or the active network is not
	 * connected or not available.
	 */
	public boolean isInternetConnected() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		boolean ret = true;

		if (conMgr != null) {
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			if (i != null) {
				if (!i.isConnected())
					ret = false;
				if (!i.isAvailable())
					ret = false;
			}
			if (i == null)
				ret = false;
		} else {
			ret = false;
		}

		return ret;
	}

	private void sendNotification(String msg) {

		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


		generateRandom();
		// Request code 1 and notification id 1 are fixed, so each new message replaces the one
		// already shown. Tapping it opens MainActivity once, with CLEAR_TOP.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 1, intent , PendingIntent.FLAG_ONE_SHOT);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon_b).setContentText(msg).setAutoCancel(true)
				.setContentTitle("find my friend").setSound(defaultSoundUri)
				.setContentIntent(contentIntent);

		NotificationManager nManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		nManager.notify(1, noBuilder.build());


	}
	/**
	 * nextInt(8999) gives 0 to 8998, so the result ranges from 1000 to 9998.
	 */
	public int generateRandom() {
		Random random = new Random();
		return random.nextInt(8999) + 1000;
	}

}
