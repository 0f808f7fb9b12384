/*
 * Checks the first launch under Robolectric against an empty server store in a temporary folder.
 * HomeActivity, created through the real ViivoApplication, must hand a signed-out user on to
 * SignInActivity, and that screen must show its sign-in and sign-up buttons.
 */
package com.ralrizo.viivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrizo.viivo.account.SignInActivity;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.home.HomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public TemporaryFolder server = new TemporaryFolder();

    @Before
    public void setUp() {
        // Runs before each test, so every launch uses this test's own empty store folder.
        Screens.useServer(server.getRoot());
    }

    @Test
    public void launcherSendsASignedOutUserToTheSignInScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ViivoApplication);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        SignInActivity signIn = Screens.next(home);
        // Drives the main looper until the button container is visible, and only then reads the
        // button labels.
        Screens.until(() -> signIn.findViewById(R.id.button_container).isShown());

        assertEquals("SIGN IN", ((android.widget.Button) signIn.findViewById(R.id.right_button)).getText().toString());
        assertEquals("SIGN UP", ((android.widget.Button) signIn.findViewById(R.id.left_button)).getText().toString());
    }
}
