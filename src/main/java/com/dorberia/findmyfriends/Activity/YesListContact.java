/*
 * Shows the user's friends as a two-line list and holds getFriends, the request that
 * Showallfriends also uses. onCreate reads the user's number from the "username" preferences and
 * starts GetFriends. GetFriends calls getFriends off the main thread and fills the list in
 * onPostExecute. getFriends posts the number through JSONParser2 and turns each entry of the
 * "yeslist" array into a map of five strings.
 */
package com.dorberia.findmyfriends.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorberia.findmyfriends.R;
import com.dorberia.findmyfriends.jsondatahandler.JSONParser2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/** "See friends": the friends getyescontact.php gives for the user's number. */
public class YesListContact extends DrawerActivity {
    /**
     * Sent through JSONParser2 and RequestHandler.call, so RequestHandler.serverUrl can swap its
     * scheme and host when the findmyfriend.server property is set.
     */
    private static final String YES_CONTACT_URL = "https://findmyfriend.example/findmyfriend/getyescontact.php";
    private static final String TAG_YESLIST = "yeslist";
    ListView lv;
    String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yes_list_contact);
        setupDrawer(R.id.nav_seefrndz);

        lv = (ListView) findViewById(R.id.ls);
        number = getSharedPreferences("username", MODE_PRIVATE).getString("CONTACT", "");
        new GetFriends().execute();
    }

    /**
     * Friends of the number, each with recivenumber, name, profilepic, lat and longi; empty when
     * the request fails. Runs the request on the calling thread (Showallfriends uses it too).
     */
    static ArrayList<HashMap<String, String>> getFriends(String number) {
        ArrayList<HashMap<String, String>> friends = new ArrayList<>();
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("contact", number));
            // makeHttpRequest gives null when the request or the parsing fails; the next line then
            // throws, and the catch returns the still empty list.
            JSONObject json = new JSONParser2().makeHttpRequest(YES_CONTACT_URL, "POST", params);
            Log.d("json", "yeslist is" + json);
            // A missing "yeslist" key, or an entry without one of the five fields, throws a
            // JSONException. The catch then returns the friends added so far, so the list can be
            // partial.
            JSONArray yeslist = json.getJSONArray(TAG_YESLIST);
            for (int i = 0; i < yeslist.length(); i++) {
                JSONObject c = yeslist.getJSONObject(i);
                HashMap<String, String> friend = new HashMap<String, String>();
                // Keys such as "recivenumber" and "longi" are the server's field names, copied
                // unchanged, and the callers read them by these exact spellings.
                friend.put("recivenumber", c.getString("recivenumber"));
                friend.put("name", c.getString("name"));
                friend.put("profilepic", c.getString("profilepic"));
                friend.put("lat", c.getString("lat"));
                friend.put("longi", c.getString("longi"));
                friends.add(friend);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return friends;
    }

    class GetFriends extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... voids) {
            // number is set in onCreate before execute, so it already holds the saved contact when
            // the background work starts.
            return getFriends(number);
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> friends) {
            super.onPostExecute(friends);
            // Name above number in the built-in two-line row; an empty list shows no rows.
            lv.setAdapter(new SimpleAdapter(YesListContact.this, friends, android.R.layout.simple_list_item_2,
                    new String[]{"name", "recivenumber"}, new int[]{android.R.id.text1, android.R.id.text2}));
        }
    }
}
