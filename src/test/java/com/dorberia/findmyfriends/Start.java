package com.dorberia.findmyfriends;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The README's start: `mvn -q test -Dtest=Start` opens the launcher screen against the stub server and prints it. */
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorberia.findmyfriends");
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Stub server: http://127.0.0.1:" + server.port() + "/findmyfriend/");
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " [" + v.getResources().getResourceEntryName(v.getId()) + "]";
        if (v instanceof EditText) {
            System.out.println("  field" + id + ": hint \"" + ((EditText) v).getHint() + "\", text \"" + ((EditText) v).getText() + "\"");
        } else if (v instanceof Button) {
            System.out.println("  button" + id + ": " + ((Button) v).getText());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  text" + id + ": " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            if (!id.isEmpty() && !v.getClass().getName().startsWith("android")) System.out.println("  " + v.getClass().getSimpleName() + id);
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        } else if (!id.isEmpty()) {
            System.out.println("  " + v.getClass().getSimpleName() + id);
        }
    }
}
