/*
 * Drives the login, sign-up, password-reset and Facebook screens under Robolectric against a local
 * server. Each test gets a fresh server and a fresh list of request URLs. Where a test needs an
 * existing account, it prepares it with direct HTTP calls, then types into the screens and clicks.
 * await keeps idling the main looper until an alert text, a started activity or another condition
 * shows up. Some tests also check that the typed password appears in none of the URLs the app's
 * Volley queue sent.
 */
package com.pririnix.pharmaciegarde;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.pririnix.pharmaciegarde.activitys.R;
import com.pririnix.pharmaciegarde.activitys.SearchPharmacieActivity;
import com.pririnix.pharmaciegarde.authentication.LoginActivity;
import com.pririnix.pharmaciegarde.authentication.RegisterActivity;
import com.pririnix.pharmaciegarde.authentication.RenitPassword;
import com.pririnix.pharmaciegarde.server.PharmacieServer;
import com.pririnix.pharmaciegarde.utils.AppConfig;
import com.pririnix.pharmaciegarde.utils.AppController;
import com.pririnix.pharmaciegarde.utils.SessionManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, sign up, reset the password and Facebook sign-in, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    /** The URLs of the requests that the screens sent, as servers and proxies log them. */
    private final List<String> urls = new CopyOnWriteArrayList<>();

    /**
     * Runs before each test, so each test starts with a fresh server, no alerts left on screen,
     * and an empty URL list.
     */
    @Before
    public void startServer() {
        PharmacieServer.start();
        // Removes alerts left by an earlier test so that shows cannot match stale text.
        Crouton.cancelAllCroutons();
        // Records the URL of every request that finishes on the app's Volley queue. The list type
        // lets the listener add entries while a test is reading them.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> urls.add(request.getUrl()));
    }

    /** The password went in a request's body, in no URL. */
    private void assertNoUrlHolds(String password) {
        // Without at least one recorded request, the loop below would pass without checking
        // anything.
        assertFalse(urls.isEmpty());
        for (String url : urls) {
            // The URL is the failure message, so a failing test names the request that carried the
            // password.
            assertFalse(url, url.contains(password));
        }
    }

    @After
    public void stopServer() {
        PharmacieServer.stop();
    }

    /** Idles the main looper until done, for up to 10 s. */
    static void await(String what, BooleanSupplier done) {
        // The limit is wall-clock time, because the server and Volley's network threads run in
        // real time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Runs the main-thread work that is due, such as Volley response delivery and alert
            // display, over 250 ms of the looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
            try {
                // The real sleep gives background network threads time to progress between checks,
                // so the loop makes at most about 200 passes in 10 s.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** True when a TextView of the activity's window (a Crouton alert among them) shows the text. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Matches any TextView whose text contains the wanted text, so a longer alert also
        // matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The walk is depth-first over the whole view tree. A view that is not a ViewGroup makes
        // the loop run zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void alert(Activity activity, String text) {
        await("alert " + text, () -> shows(activity, text));
    }

    /** The next activity the screen starts, waited for. */
    static Intent started(Activity activity) {
        // Peeking leaves the intent in place. getNextStartedActivity then takes it, so a later
        // call waits for the activity after it.
        await("a started activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Sets the text of the EditText with that id directly, as if typed; the cast fails for any
     * other view type.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The server's answer to a call the app's screens make, with their API account. */
    private static JSONObject call(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Sends the same Basic credentials the app's requests use, built here with the JVM's
        // Base64 encoder.
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                "API_USER_PLACEHOLDER:API_PASSWORD_PLACEHOLDER".getBytes(StandardCharsets.UTF_8)));
        // HttpURLConnection throws on an error status here, so a refused setup call fails the test
        // rather than returning JSON.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A user signed up and confirmed on the server beforehand. */
    private static void confirmedUser(String email, String password) throws Exception {
        // The register answer carries the new account's validation code under user.codeValidation;
        // the confirm call below then uses it.
        String code = call(AppConfig.URL_REGISTER_USER + "?name=Karim&email=" + email + "&password=" + password)
                .getJSONObject("user").getString("codeValidation");
        call(AppConfig.URL_CONFIRME_USER + "?email=" + email + "&password=" + password + "&codeValidation=" + code);
    }

    private static LoginActivity login(Intent intent) {
        // setup drives the activity through create, start and resume. A null intent opens the
        // screen as a plain launch, with no etat or codeValidation extras.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void signIn(Activity login, String email, String password, String code) {
        type(login, R.id.email_login, email);
        type(login, R.id.password_login, password);
        // An empty code is what a user with an already confirmed account sends.
        type(login, R.id.codeValidationLogin, code);
        click(login, R.id.signin_button);
    }

    private static void assertSearchScreen(Intent intent) {
        assertEquals(SearchPharmacieActivity.class.getName(), intent.getComponent().getClassName());
        // A logged-in session shows that the screen completed the login, not only that it
        // navigated.
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    /**
     * A confirmed account logs in without a code. The code field stays hidden, the email is
     * stored, and the password travels in no URL.
     */
    @Test
    public void logInOpensTheSearchScreen() throws Exception {
        confirmedUser("karim@example.ma", "secret1");
        LoginActivity login = login(null);
        assertEquals(View.GONE, login.findViewById(R.id.codeValidationLayout).getVisibility());
        signIn(login, "karim@example.ma", "secret1", "");
        assertSearchScreen(started(login));
        assertEquals("karim@example.ma", AppController.getString(login, "email"));
        assertNoUrlHolds("secret1");
    }

    /**
     * Each alert is waited for before the next attempt, so every message is tied to its own input.
     * Nadia is registered but never confirmed, so her login shows the not-yet-valid alert and
     * reveals the code field, and no attempt logs in or starts an activity.
     */
    @Test
    public void logInAlertsOnEmptyFieldsAndRefusedAccounts() throws Exception {
        confirmedUser("karim@example.ma", "secret1");
        call(AppConfig.URL_REGISTER_USER + "?name=Nadia&email=nadia@example.ma&password=secret2");
        LoginActivity login = login(null);
        signIn(login, "karim@example.ma", "", "");
        alert(login, "Veuillez s'assurer que tous les champs sont bien saisis");
        signIn(login, "karim@example.ma", "wrong", "");
        alert(login, "Mot de passe incorrect");
        signIn(login, "nobody@example.ma", "secret1", "");
        alert(login, "Utilisateur non reconnu");
        signIn(login, "nadia@example.ma", "secret2", "");
        alert(login, "Cet utilisateur n'est pas encore valide");
        assertEquals(View.VISIBLE, login.findViewById(R.id.codeValidationLayout).getVisibility());
        assertFalse(new SessionManager(login).isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static RegisterActivity signUp(String email, String password, String confirm) {
        // Every call builds a new registration screen, so one test can sign up several times.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.fullname_register, "Youssef");
        type(register, R.id.lastName_register, "Alaoui");
        type(register, R.id.email_register, email);
        type(register, R.id.password_register, password);
        type(register, R.id.confirm_password_register, confirm);
        click(register, R.id.register_button);
        return register;
    }

    /**
     * After sign-up, the login intent carries etat "nonConfirme" and the server's code, and the
     * same code is stored in preferences. Entering it on the login screen confirms the account and
     * logs in.
     */
    @Test
    public void signUpThenConfirmWithTheServersCode() {
        Intent toLogin = started(signUp("youssef@example.ma", "pass123", "pass123"));
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("nonConfirme", toLogin.getStringExtra("etat"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Votre compte est bien crée"));
        String code = toLogin.getStringExtra("codeValidation");
        assertEquals(code, AppController.getString(RuntimeEnvironment.getApplication(), "codeValidation"));

        LoginActivity login = login(toLogin);
        assertEquals(View.VISIBLE, login.findViewById(R.id.codeValidationLayout).getVisibility());
        signIn(login, "youssef@example.ma", "pass123", code);
        assertSearchScreen(started(login));
        assertNoUrlHolds("pass123");
    }

    @Test
    public void signUpAlertsOnDifferentPasswordsTakenEmailAndWrongCode() {
        RegisterActivity register = signUp("youssef@example.ma", "pass123", "pass124");
        alert(register, "Les deux mots de passe ne sont pas identiques");
        Intent toLogin = started(signUp("youssef@example.ma", "pass123", "pass123"));
        // The email differs from the previous one only by its capital Y, so this expects the
        // server to compare emails without regard to case.
        alert(signUp("Youssef@example.ma", "pass123", "pass123"), "Un utilisateur existe déjà avec l'email");

        LoginActivity login = login(toLogin);
        // Prefixing "9" always yields a wrong code, since it lengthens the real one; for example,
        // "123456" becomes "9123456".
        signIn(login, "youssef@example.ma", "pass123", "9" + toLogin.getStringExtra("codeValidation"));
        alert(login, "Code d'activation n'est pas correcte");
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    private static RenitPassword reset(String email, String password, String confirm) {
        RenitPassword reset = Robolectric.buildActivity(RenitPassword.class).setup().get();
        // The reset screen reuses the login screen's email and password ids, together with the
        // registration's confirm id.
        type(reset, R.id.email_login, email);
        type(reset, R.id.password_login, password);
        type(reset, R.id.confirm_password_register, confirm);
        click(reset, R.id.sending_button);
        return reset;
    }

    /**
     * A reset brings the account back to the unconfirmed state. The login intent carries a new
     * code, and the new password logs in once that code is entered.
     */
    @Test
    public void resetPasswordLeadsToLoginWithANewCode() throws Exception {
        confirmedUser("karim@example.ma", "secret1");
        Intent toLogin = started(reset("karim@example.ma", "nouveau9", "nouveau9"));
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("nonConfirme", toLogin.getStringExtra("etat"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Votre mot de passe a été modifié"));

        LoginActivity login = login(toLogin);
        assertEquals(View.VISIBLE, login.findViewById(R.id.codeValidationLayout).getVisibility());
        signIn(login, "karim@example.ma", "nouveau9", toLogin.getStringExtra("codeValidation"));
        assertSearchScreen(started(login));
        assertNoUrlHolds("nouveau9");
    }

    @Test
    public void resetPasswordAlertsOnEmptyFieldDifferentPasswordsAndUnknownEmail() {
        // Each case opens its own reset screen, so the three alerts cannot mix.
        alert(reset("karim@example.ma", "", ""), "Veuillez s'assurer que tous les champs sont bien saisis");
        alert(reset("karim@example.ma", "nouveau9", "nouveau8"), "Veuillez taper le même mot de passe");
        alert(reset("personne@example.ma", "nouveau9", "nouveau9"), "Aucun utilisateur avec cet email");
    }

    /**
     * The login button's Facebook sign-in uses the account from LoginManager's constants. The test
     * then calls the Facebook endpoint itself with the same id and email, and checks that the uid
     * stored by the app equals the uid the server returns for that profile. The stored code must
     * have 6 characters.
     */
    @Test
    public void facebookSignInRegistersAndOpensTheSearchScreen() throws Exception {
        LoginActivity login = login(null);
        click(login, R.id.login_button);
        assertSearchScreen(started(login));
        assertEquals(LoginManager.ACCOUNT_EMAIL, AppController.getString(login, "email"));
        JSONObject profile = new JSONObject().put("id", LoginManager.ACCOUNT_ID).put("email", LoginManager.ACCOUNT_EMAIL);
        String serverUid = call(AppConfig.URL_LOGIN_FB_AND_REGISTER_USER + "?objectJson="
                + URLEncoder.encode(profile.toString(), "UTF-8")).getString("uid");
        assertEquals(serverUid, AppController.getString(login, "uid"));
        assertEquals(6, AppController.getString(login, "codeValidation").length());
    }
}
