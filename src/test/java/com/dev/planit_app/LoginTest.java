/*
 * Exercises log-in through LoginActivity. The tests cover password log-in after a full sign-up,
 * field checks, and refusals for a wrong password or an unsynced calendar. Sign-in with Facebook,
 * Google and LinkedIn is simulated by feeding a result intent back to the started sign-in screen,
 * including cancellation, and forgot-password is covered too. Outcomes are read from shared
 * preferences (prefs()) and from which activity is started next. Tests clear prefs between signing
 * up and logging in so the stored session cannot satisfy the check.
 */
package com.dev.planit_app;

import android.app.Activity;
import android.content.Intent;

import com.dev.planit_app.Activites.DashBoardActivity;
import com.dev.planit_app.Activites.ForgotPasswordActivity;
import com.dev.planit_app.Activites.LoginActivity;
import com.dev.planit_app.Activites.ProfileActivity;
import com.dev.planit_app.Activites.SignupThreeActivity;
import com.dev.planit_app.Utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with a password or through a sign-in service, and forgot password. */
public class LoginTest extends AppTestCase {

    @Before
    public void setUp() {
        giveDevice();
    }

    /** A full sign-up through the screens; returns the new user's id. */
    static String signUp(String email, String phone) {
        // Runs both sign-up steps and step three with a calendar sync, then returns the stored
        // c_userId, or "" if none was stored.
        syncCalendar(next(signUpTwoSteps(email, phone), SignupThreeActivity.class), "calendar@gmail.com");
        return prefs().getString(Constants.c_userId, "");
    }

    @Test
    public void logInWithPasswordLandsOnDashboard() {
        String email = unique("bob");
        String userId = signUp(email, "5554444");
        // Clearing prefs drops the stored session, so the values checked below must come from the
        // log-in itself.
        prefs().edit().clear().commit();

        LoginActivity login = logIn(email, PASSWORD);
        waitForAnswer(login);
        assertEquals("LoginActivity", next(login, DashBoardActivity.class).getStringExtra("fromWhichAct"));
        assertEquals(userId, prefs().getString(Constants.c_userId, ""));
        assertEquals(email, prefs().getString(Constants.userEmail, ""));
        // The name is the one signUpTwoSteps registers; signUp passes none.
        assertEquals("Ann Lee", prefs().getString(Constants.userName, ""));
        assertEquals("NO", prefs().getString(Constants.ALLOW_TO_SYNC_CONTACTS, ""));
    }

    @Test
    public void logInChecksTheFieldsThenThePasswordThenTheCalendar() {
        // Each row holds email, password, the field expected to show the error and its message. A
        // blank " " password counts as missing, and "abcdefghijk" (11 letters) is refused as an
        // invalid password.
        Object[][] cases = {
                {"", "", R.id.edtEmail_Login, R.string.email_required},
                {"bob", "", R.id.edtEmail_Login, R.string.valid_email},
                {"a@b.co", " ", R.id.edtpaswd_Login, R.string.password_required},
                {"a@b.co", "abcdefghijk", R.id.edtpaswd_Login, R.string.valid_password},
                {"a@b.co", "ab cd", R.id.edtpaswd_Login, R.string.no_whitespace},
        };
        for (Object[] c : cases) {
            assertRefused(logIn((String) c[0], (String) c[1]), (Integer) c[2], (Integer) c[3]);
        }

        String email = unique("half");
        // This account stops at step three without syncing a calendar.
        next(signUpTwoSteps(email, "5555555"), SignupThreeActivity.class);
        prefs().edit().clear().commit();

        LoginActivity wrong = logIn(email, "wrong1");
        waitForAnswer(wrong);
        assertEquals("Invalid email or password", waitForDialog(null).getContentText());
        // A wrong password shows a dialog and starts no activity.
        assertNull(shadowOf(wrong).peekNextStartedActivity());

        LoginActivity notSynched = logIn(email, PASSWORD);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You have not synched your google calender. Please sync.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(notSynched).peekNextStartedActivity());
        // Even with the right password, no calendar sync means a toast, no navigation and no
        // stored c_userId.
        assertEquals("", prefs().getString(Constants.c_userId, ""));
    }

    /** Clicks the service's button and answers its sign-in screen as the user would. */
    static LoginActivity socialSignIn(int button, int resultCode, String name, String email) {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(button).performClick();
        // The intent the button started is kept so the result can be delivered against it.
        Intent started = shadowOf(login).getNextStartedActivity();
        // A null name yields null result data, as a cancelled sign-in would.
        Intent answer = name == null ? null : new Intent().putExtra("name", name).putExtra("email", email);
        // Resetting the dialog and toast records leaves only what the result itself produces for
        // callers to check.
        ShadowDialog.reset();
        ShadowToast.reset();
        shadowOf(login).receiveResult(started, resultCode, answer);
        return login;
    }

    /** First sign-in makes the account (step three, then profile: no phone); the second is an old user's. */
    static void signInTwiceWith(int button) {
        // A fresh email makes the first sign-in create an account.
        String email = unique("social");
        LoginActivity first = socialSignIn(button, Activity.RESULT_OK, "Sam Social", email);
        waitForAnswer(first);
        String userId = prefs().getString(Constants.c_userId, "");
        assertFalse(userId.isEmpty());
        assertEquals(email, prefs().getString(Constants.userEmail, ""));
        // isGmailAcntSynced is stored as the string "false" until the calendar step.
        assertEquals("false", prefs().getString(Constants.isGmailAcntSynced, ""));
        SignupThreeActivity three = syncCalendar(next(first, SignupThreeActivity.class), "sam@gmail.com");
        // The new social account has no phone, so step three leads to the profile screen rather
        // than the dashboard.
        assertEquals("SignupThreeActivity", next(three, ProfileActivity.class).getStringExtra("fromWhichAct"));

        prefs().edit().clear().commit();
        // After prefs are cleared, the same email signs in again and goes straight to the
        // dashboard with the same userId.
        LoginActivity second = socialSignIn(button, Activity.RESULT_OK, "Sam Social", email);
        waitForAnswer(second);
        next(second, DashBoardActivity.class);
        assertEquals(userId, prefs().getString(Constants.c_userId, ""));
        assertEquals("Sam Social", prefs().getString(Constants.userName, ""));
    }

    @Test
    public void facebookSignIn() {
        signInTwiceWith(R.id.iv_facebook);
    }

    @Test
    public void googleSignIn() {
        signInTwiceWith(R.id.googlepls_signin);
    }

    @Test
    public void linkedInSignIn() {
        signInTwiceWith(R.id.imgView_linkedin);
    }

    @Test
    public void cancelledSignInChangesNothing() {
        for (int button : new int[]{R.id.iv_facebook, R.id.googlepls_signin, R.id.imgView_linkedin}) {
            LoginActivity login = socialSignIn(button, Activity.RESULT_CANCELED, null, null);
            waitFor(() -> true);
            assertNull(shadowOf(login).peekNextStartedActivity());
            assertFalse(login.isFinishing());
            assertNull(ShadowDialog.getLatestDialog());
            // Only the Google button shows a toast ("Fail") on cancel; the other two show none.
            assertEquals(button == R.id.googlepls_signin ? "Fail" : null, ShadowToast.getTextOfLatestToast());
        }
        // No sign-in left a user id behind.
        assertEquals("", prefs().getString(Constants.c_userId, ""));
    }

    /**
     * Opens forgot-password from the login screen, types the email and submits; callers check the
     * outcome.
     */
    static ForgotPasswordActivity forgotPassword(String email) {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPasswordActivity forgot = openNext(login, ForgotPasswordActivity.class).get();
        type(forgot, R.id.edtEmailFP, email);
        submit(forgot, R.id.buttonFPDone);
        return forgot;
    }

    @Test
    public void forgotPasswordReplacesThePassword() {
        String email = unique("lost");
        // The account exists after two sign-up steps, which is all forgot-password needs.
        next(signUpTwoSteps(email, "5556666"), SignupThreeActivity.class);

        ForgotPasswordActivity forgot = forgotPassword(email);
        waitForAnswer(forgot);
        assertEquals("A new password has been sent to your email", waitForDialog(null).getContentText());
        confirm(ShadowDialog.getLatestDialog());
        assertTrue(forgot.isFinishing());

        // The old PASSWORD no longer works, showing the reset replaced it.
        waitForAnswer(logIn(email, PASSWORD));
        assertEquals("Invalid email or password", waitForDialog(null).getContentText());
    }

    @Test
    public void forgotPasswordChecksTheEmailThenTheAccount() {
        assertRefused(forgotPassword(""), R.id.edtEmailFP, R.string.email_required);
        assertRefused(forgotPassword("lost"), R.id.edtEmailFP, R.string.valid_email);

        ForgotPasswordActivity unknown = forgotPassword(unique("nobody"));
        waitForAnswer(unknown);
        assertEquals("No account found with this email", waitForDialog(null).getContentText());
        // An unknown email keeps the screen open so the user can correct it.
        assertFalse(unknown.isFinishing());
    }
}
