/*
 * Checks that the package's launcher intent targets the sign-up screen, and that the screen opened
 * from it inflates every input and button the sign-up flow uses.
 */
package com.dorberia.findmyfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.dorberia.findmyfriends.Activity.NewSignup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {
    @Test
    public void launcherOpensSignupForm() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorberia.findmyfriends");
        assertEquals(NewSignup.class.getName(), launch.getComponent().getClassName());
        NewSignup screen = Robolectric.buildActivity(NewSignup.class, launch).setup().get();
        // Only presence is checked here; AccountTest exercises how these views behave.
        for (int id : new int[]{R.id.name, R.id.password, R.id.cpassword, R.id.emailid, R.id.my_phone_input,
                R.id.profile_image, R.id.btnRegister, R.id.button_alredy_account}) {
            assertNotNull(screen.findViewById(id));
        }
    }
}
