/*
 * Drives the sign-up, OTP, log-in, password and profile-photo screens end to end against the
 * per-test server from AppTest. Each test checks field errors, toasts, started intents, stored
 * preferences and the server's user records. Static helpers open an activity, type into or click a
 * view, and read an EditText error. Instance helpers wait for the next started activity, run the
 * GCM registration service so a token exists, and fill the sign-up form with one fixed number.
 * network(false) makes requests fail, so a screen is expected to show ERROR before the same step
 * is retried with the network up.
 */
package com.dorberia.findmyfriends;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dorberia.findmyfriends.Activity.ChangePassword;
import com.dorberia.findmyfriends.Activity.NavigationDrawer;
import com.dorberia.findmyfriends.Activity.NewSignup;
import com.dorberia.findmyfriends.Activity.Otp;
import com.dorberia.findmyfriends.Activity.QustomDialogBuilder;
import com.dorberia.findmyfriends.Activity.SignupAgain;
import com.dorberia.findmyfriends.Countryflags.IntlPhoneInput;
import com.dorberia.findmyfriends.gcm.GCMRegistrationIntentService;
import com.dorberia.findmyfriends.piccrop.ImageCropActivity;
import com.dorberia.findmyfriends.sessionmanager.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.FindMyFriendServer;

public class AccountTest extends AppTest {
    /**
     * NUMBER is what form() enters: region "IN +91" plus "98765 43210" with the space dropped. The
     * server's users map is keyed by it.
     */
    static final String NUMBER = "+919876543210", EMAIL = "asha@example.com";
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Records the activities and services the app starts. Each getNext call consumes one entry, so
     * the order of started() and runGcm() calls must follow the order the app starts things.
     */
    final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume until visible, so its views
        // are laid out and clickable when it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // Gives null when the field has no error, so assertions can compare against null as well
        // as against a message.
        return e == null ? null : e.toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    Intent started(Class<?> cls) {
        // A start may only follow a background request, so the looper is pumped until one is
        // queued. peek leaves the entry in place, and the get below consumes it.
        waitFor(() -> host.peekNextStartedActivity() != null);
        Intent i = host.getNextStartedActivity();
        // Fails if the next start is a different screen, so an unexpected extra start also breaks
        // every later started() call.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    void waitToast(String text) {
        // Only the latest toast is compared, so a caller expecting the same text twice needs a
        // different toast shown in between.
        waitFor(() -> text.equals(toast()));
    }

    /** Plays the host: runs the GCM registration service the screen started. */
    void runGcm() {
        // The screen only queues the registration service. Nothing registers until this check
        // passes and the intent is handled synchronously.
        Intent svc = host.getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), svc.getComponent().getClassName());
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, svc).create().handleIntent();
    }

    String gcmToken() {
        return app.getSharedPreferences("InstanceID", 0).getString("token", null);
    }

    NewSignup form(String name, String password, String confirm) {
        NewSignup s = open(NewSignup.class, null);
        IntlPhoneInput phone = s.findViewById(R.id.my_phone_input);
        // Child 0 of the phone widget is the region spinner and child 1 the number field. The
        // spinner is set by its adapter label, so the typed local number turns into NUMBER.
        Spinner region = (Spinner) phone.getChildAt(0);
        region.setSelection(((ArrayAdapter<String>) region.getAdapter()).getPosition("IN +91"));
        ((EditText) phone.getChildAt(1)).setText("98765 43210");
        text(s, R.id.name, name);
        text(s, R.id.emailid, EMAIL);
        text(s, R.id.password, password);
        text(s, R.id.cpassword, confirm);
        return s;
    }

    Intent signUp(NewSignup s) {
        // The registration token must exist before Register is pressed. The OTP screen is then
        // expected to start, followed by a toast naming the address the code was sent to.
        runGcm();
        click(s, R.id.btnRegister);
        Intent otp = started(Otp.class);
        waitToast("OTP sent to " + EMAIL);
        return otp;
    }

    static void verify(Otp otp, String code) {
        // etOTP is a container whose first child is the editable field.
        EditText field = (EditText) ((ViewGroup) otp.findViewById(R.id.etOTP)).getChildAt(0);
        field.setText(code);
        ArrayList<View> buttons = new ArrayList<>();
        // The button is found by its label anywhere in the window, so it has to be the only view
        // whose text contains "Verify".
        otp.getWindow().getDecorView().findViewsWithText(buttons, "Verify", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    void seedUser(String password) {
        FindMyFriendServer.User u = new FindMyFriendServer.User();
        u.name = "asha";
        u.password = password;
        u.email = EMAIL;
        // Stored straight under NUMBER, so the app sees an already registered account with this
        // password.
        server.users.put(NUMBER, u);
    }

    SignupAgain signupAgain() {
        return open(SignupAgain.class, new Intent(app, SignupAgain.class).putExtra("username", NUMBER));
    }

    @Test
    public void signUpFormChecksAndAsksForTheCode() {
        // Validation is checked one rule at a time: empty name, then a mismatched confirmation,
        // then a phone number that is too short. Each rule blocks the request.
        NewSignup s = form("", "secret", "secret");
        click(s, R.id.btnRegister);
        assertEquals("Enter The Name", error(s, R.id.name));
        text(s, R.id.name, "Asha");
        text(s, R.id.cpassword, "other");
        click(s, R.id.btnRegister);
        assertEquals("Password Does not match", error(s, R.id.cpassword));
        text(s, R.id.cpassword, "secret");
        EditText phone = (EditText) ((ViewGroup) s.findViewById(R.id.my_phone_input)).getChildAt(1);
        phone.setText("98765");
        click(s, R.id.btnRegister);
        assertEquals("Please enter Valid PhoneNumber", toast());
        phone.setText("98765 43210");
        // With the network down the form passes validation, but the request fails and shows ERROR.
        network(false);
        click(s, R.id.btnRegister);
        waitToast(ERROR);
        network(true);
        Intent otp = signUp(s);
        // The OTP intent carries the flow key, the code the server issued for the address, and the
        // full number.
        assertEquals("firstsignup", otp.getStringExtra("key"));
        assertEquals(String.valueOf(server.otps.get(EMAIL)), otp.getStringExtra("code"));
        assertEquals(NUMBER, otp.getStringExtra("number"));

        // Second pass: the number is now registered, so Register shows the QustomDialogBuilder
        // dialog instead of starting any screen.
        seedUser("secret");
        click(form("Asha", "secret", "secret"), R.id.btnRegister);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QustomDialogBuilder);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(host.peekNextStartedActivity());
    }

    @Test
    public void otpRegistersAndLogsIn() {
        Intent intent = signUp(form("Asha", "secret", "secret"));
        Otp otp = open(Otp.class, intent);
        verify(otp, "0");
        // The test expects this toast at once, without waiting.
        assertEquals("Invaild Otp", toast());
        // Asking again makes the server issue a new code, so the code carried in the original
        // intent is stale and is rejected as well.
        click(otp, R.id.request_otp_btn);
        waitToast("OTP sent to " + EMAIL);
        verify(otp, intent.getStringExtra("code"));
        assertEquals("Invaild Otp", toast());
        // Only the code the server currently holds for the address is accepted.
        verify(otp, String.valueOf(server.otps.get(EMAIL)));
        started(NavigationDrawer.class);
        FindMyFriendServer.User u = server.users.get(NUMBER);
        assertEquals("secret", u.password);
        // A user who registered without choosing a photo still gets a stored picture, 48 pixels
        // wide.
        assertEquals(48, BitmapFactory.decodeByteArray(u.picture, 0, u.picture.length).getWidth());
        assertTrue(new SessionManager(app).isLoggedIn());
        assertEquals(NUMBER, app.getSharedPreferences("username", 0).getString("CONTACT", null));
        // The token preference has to equal the registration token.
        assertEquals(gcmToken(), app.getSharedPreferences("token", 0).getString("TOKEN", null));
        assertNotNull(gcmToken());
    }

    @Test
    public void existingAccountOpensLogIn() {
        seedUser("secret");
        NewSignup s = open(NewSignup.class, null);
        // Three attempts. The first runs with the network down and gets ERROR. The second uses an
        // unregistered number. The third uses the registered number written with spaces, which
        // must normalise to NUMBER.
        String[] numbers = {"+91 98765 43210", "+1 555 0000", "+91 98765 43210"};
        for (int i = 0; i < numbers.length; i++) {
            network(i > 0);
            click(s, R.id.button_alredy_account);
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.editnumber)).setText(numbers[i]);
            d.findViewById(R.id.button_okay).performClick();
            // Only the third attempt starts a screen, so toasts are awaited just for the first
            // two.
            if (i < 2) waitToast(i == 0 ? ERROR : "Number Not Registerd");
        }
        assertEquals(NUMBER, started(SignupAgain.class).getStringExtra("username"));
    }

    @Test
    public void logInSendsTheToken() {
        seedUser("secret");
        SignupAgain s = signupAgain();
        click(s, R.id.signin);
        // An empty password is rejected at once, with no waiting.
        assertEquals("Please enter the credentials!", toast());
        text(s, R.id.pass, "secret");
        network(false);
        click(s, R.id.signin);
        waitToast(ERROR);
        network(true);
        text(s, R.id.pass, "wrong");
        click(s, R.id.signin);
        waitToast("Invalid number or password");
        // Right password, but no registration token yet: the test expects ERROR and no session.
        text(s, R.id.pass, "secret");
        click(s, R.id.signin);
        waitToast(ERROR);
        assertFalse(new SessionManager(app).isLoggedIn());
        // Once the registration service has run, the same log-in succeeds and the server stores
        // the token on the user.
        runGcm();
        click(s, R.id.signin);
        started(NavigationDrawer.class);
        assertNotNull(gcmToken());
        assertEquals(gcmToken(), server.users.get(NUMBER).token);
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        seedUser("old");
        // Forgot password goes straight to the OTP screen with key "forgot". After verification,
        // the password screen opens with key "password" and asks for no old password.
        click(signupAgain(), R.id.forgot_password_txt_master);
        Intent intent = started(Otp.class);
        assertEquals("forgot", intent.getStringExtra("key"));
        verify(open(Otp.class, intent), String.valueOf(server.otps.get(EMAIL)));
        Intent change = started(ChangePassword.class);
        assertEquals("password", change.getStringExtra("key"));
        ChangePassword c = open(ChangePassword.class, change);
        text(c, R.id.Change_password_new_password_ed, "fresh");
        text(c, R.id.Change_password_confirm_password_ed, "fresh");
        click(c, R.id.Change_password_button_new);
        started(NavigationDrawer.class);
        assertEquals("fresh", server.users.get(NUMBER).password);
    }

    @Test
    public void changePasswordWhenLoggedIn() {
        seedUser("old");
        // The current number is read from the "username" preference, so it is written here instead
        // of logging in.
        app.getSharedPreferences("username", 0).edit().putString("CONTACT", NUMBER).commit();
        // Key "else" selects the flow that checks the old password first. The new-password field
        // stays GONE until the old one is accepted.
        ChangePassword c = open(ChangePassword.class, new Intent(app, ChangePassword.class).putExtra("key", "else"));
        View fresh = c.findViewById(R.id.Change_password_new_password_ed);
        text(c, R.id.Change_password_old_password_ed, "wrong");
        click(c, R.id.Change_password_button);
        waitToast("Invalid number or password");
        assertEquals(View.GONE, fresh.getVisibility());
        text(c, R.id.Change_password_old_password_ed, "old");
        click(c, R.id.Change_password_button);
        waitFor(() -> fresh.getVisibility() == View.VISIBLE);
        text(c, R.id.Change_password_new_password_ed, "fresh");
        text(c, R.id.Change_password_confirm_password_ed, "other");
        click(c, R.id.Change_password_button_new);
        // The mismatch error appears on the new-password field, not on the confirmation field.
        assertEquals("Password Does not match", error(c, R.id.Change_password_new_password_ed));
        text(c, R.id.Change_password_confirm_password_ed, "fresh");
        click(c, R.id.Change_password_button_new);
        started(NavigationDrawer.class);
        assertEquals("fresh", server.users.get(NUMBER).password);
    }

    File file(String name, byte[] bytes) throws Exception {
        // Written to the cache dir so the crop screen can read it back through a file Uri.
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    ImageCropActivity crop(Intent start, File picked) {
        ImageCropActivity c = open(ImageCropActivity.class, start);
        // The crop screen starts a picker as soon as it opens. Answering that pending start with
        // the file plays the user's choice.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        return c;
    }

    @Test
    public void profilePhotoIsCroppedAndRegistered() throws Exception {
        NewSignup s = form("Asha", "secret", "secret");
        Intent start = null;
        // Both chooser entries are tried, and each starts the crop screen with its own ACTION. The
        // second, gallery, intent is kept for the crops below.
        for (int i = 0; i < 2; i++) {
            click(s, R.id.profile_image);
            // The chooser is a DialogFragment, so pending fragment transactions must run before
            // its dialog exists.
            s.getFragmentManager().executePendingTransactions();
            ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertArrayEquals(new CharSequence[]{"Camera", "Gallery"}, choice.getItems());
            choice.clickOnItem(i);
            start = started(ImageCropActivity.class);
            assertEquals(i == 0 ? "action-camera" : "action-gallery", start.getStringExtra("ACTION"));
        }

        // Makes the shadow BitmapFactory reject the three junk bytes, so the crop screen has to
        // answer with error_msg instead of RESULT_OK.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ImageCropActivity bad = crop(start, file("bad.jpg", new byte[]{1, 2, 3}));
        assertNotEquals(Activity.RESULT_OK, shadowOf(bad).getResultCode());
        assertNotNull(shadowOf(bad).getResultIntent().getStringExtra("error_msg"));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 60 by 40 PNG. The assertions below expect a 40 by 40 result, the square on its shorter
        // side.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageCropActivity good = crop(start, file("pick.png", png.toByteArray()));
        assertEquals(Activity.RESULT_OK, shadowOf(good).getResultCode());
        Intent result = shadowOf(good).getResultIntent();
        String path = result.getStringExtra("image-path");
        assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
        assertEquals(40, BitmapFactory.decodeFile(path).getHeight());

        // Handing the crop result back to the sign-up screen shows the cropped picture and makes
        // the sign-up carry its path in the "image" extra.
        shadowOf(s).receiveResult(start, Activity.RESULT_OK, result);
        ImageView shown = s.findViewById(R.id.profile_image);
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        Intent intent = signUp(s);
        assertEquals(path, intent.getStringExtra("image"));
        // The code in the intent is still current, because no new one was requested.
        verify(open(Otp.class, intent), intent.getStringExtra("code"));
        started(NavigationDrawer.class);
        byte[] stored = server.users.get(NUMBER).picture;
        // The server stores the cropped 40-pixel image, not the 48-pixel default.
        assertEquals(40, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
    }
}
