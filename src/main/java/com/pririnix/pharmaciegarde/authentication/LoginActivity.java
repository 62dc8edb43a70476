/*
 * Drives the login screen through three paths: email and password against the connect endpoint,
 * email and password plus an activation code against the confirm endpoint, and Facebook sign-in,
 * which fetches the profile and sends it to the register endpoint. Each path queues a Volley
 * StringRequest that carries a Basic Authorization header and overrides getUrl to add its
 * parameters as a query string. Every successful path ends in login(), which flags the session,
 * saves the account values through AppController and opens SearchPharmacieActivity. The fields
 * etat and codeValidation are shared state: onCreate sets them from intent extras, a sign-in click
 * overwrites them, and they decide whether confirmUser or connectUser runs. Each request shows the
 * progress dialog before it is queued, and each of its listeners hides the dialog again.
 */
package com.pririnix.pharmaciegarde.authentication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pririnix.pharmaciegarde.activitys.ActivityMere;
import com.pririnix.pharmaciegarde.activitys.R;
import com.pririnix.pharmaciegarde.activitys.SearchPharmacieActivity;
import com.pririnix.pharmaciegarde.utils.AppConfig;
import com.pririnix.pharmaciegarde.utils.AppController;
import com.pririnix.pharmaciegarde.utils.SessionManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch serves the register link, the
 * forgotten password link and the sign-in button.
 */
public class LoginActivity extends ActivityMere implements View.OnClickListener {
    // Progress Dialog Object
    private ProgressDialog progressDialog;
    // Login form fields
    private EditText etEmailLogin, etPasswordLogin, codeValidationLogin;
    // Session Manager Class
    private SessionManager session;
    // Button to show Login Form
    private Button signIn;
    // Register TextView
    private TextView registerHere, forgetPass;
    private TextInputLayout emailLogin, passwordLogin, codeValidationLayout;
    private LoginButton loginButton;
    /**
     * Receives the Facebook login results that onActivityResult forwards to it.
     */
    private CallbackManager callbackManager;
    /**
     * The Facebook profile values are filled in by the Graph callback; emailFb is read again later
     * when registerAndConfirmUserFb logs the user in.
     */
    private String emailFb;
    private String nomFb;
    private String prenomFb;
    private String idFb;
    /**
     * Holds the whole Graph response as text, which is sent to the backend as the objectJson
     * parameter.
     */
    private String jsonFile;
    /**
     * Account state passed on to login(); the sign-in click changes it to "nonConfirme", and
     * intent extras can replace it.
     */
    private String etat = "confirme";
    /**
     * Activation code; a non-blank value makes the sign-in button call confirmUser instead of
     * connectUser.
     */
    private String codeValidation = null;

    // Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        FacebookSdk.isInitialized();
        // Created before any Facebook callback is registered, because onActivityResult and the
        // login button both use it.
        callbackManager = CallbackManager.Factory.create();
        Bundle bundle = getIntent().getExtras();
        // session manager connect
        session = new SessionManager(getApplicationContext());
        // Records that the app has been opened, so later launches are no longer treated as the
        // first one.
        session.setFirstTime(false);
        // Getting widget from the Layout
        emailLogin = (TextInputLayout) findViewById(R.id.email_loginlayout);
        passwordLogin = (TextInputLayout) findViewById(R.id.password_loginlayout);
        codeValidationLayout = (TextInputLayout) findViewById(R.id.codeValidationLayout);
        registerHere = (TextView) findViewById(R.id.createNew);
        forgetPass = (TextView) findViewById(R.id.forgetPass);
        signIn = (Button) findViewById(R.id.signin_button);
        // SignIn EditText
        etEmailLogin = (EditText) findViewById(R.id.email_login);
        etPasswordLogin = (EditText) findViewById(R.id.password_login);
        codeValidationLogin = (EditText) findViewById(R.id.codeValidationLogin);
        // login facebook
        loginButton = (LoginButton) findViewById(R.id.login_button);

        // Extras override the defaults; bundle.getString returns null for a missing key, so a
        // bundle without "etat" leaves etat null rather than "confirme".
        if (bundle != null) {
            etat = bundle.getString("etat");
            codeValidation = bundle.getString("codeValidation");
        }
        // The code field is shown only for an unconfirmed session that arrived with both extras
        // non-blank, e.g. etat "nonConfirme" and code "1234"; a blank value for either one keeps
        // the field hidden.
        if (!session.isConfirmed() && !StringUtils.isBlank(etat) && !StringUtils.isBlank(codeValidation)) {
            codeValidationLayout.setVisibility(View.VISIBLE);
        } else {
            codeValidationLayout.setVisibility(View.GONE);
        }

        // Register Access ccount Listener
        registerHere.setOnClickListener(this);
        forgetPass.setOnClickListener(this);
        // SignIn onClickListener
        signIn.setOnClickListener(this);
        // Progress dialog
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is running; every listener
        // has to hide it.
        progressDialog.setCancelable(false);
        // A stored login skips the form and opens the search screen straight away; onCreate still
        // finishes its setup, and this activity is not finished.
        if (session.isLoggedIn()) {
            Intent intent = new Intent(LoginActivity.this, SearchPharmacieActivity.class);
            session.initCountClickAdMob();
            startActivity(intent);
        }
        // The Facebook callback is registered only when the button is clicked and the device is
        // online, so results from offline clicks reach no handler.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectedToInternet(getApplicationContext())) {
                    // Asks for the email permission so that the Graph request below can return the
                    // email field.
                    loginButton.setReadPermissions("email");
                    loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.i("accessToken", "Access token received");
                            Toast.makeText(getApplicationContext(), "Connexion avec succés", Toast.LENGTH_LONG).show();
                            // The profile request runs asynchronously with the fields set at the
                            // Bundle below; its callback then starts the backend registration.
                            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {
                                            try {
                                                // getString throws for a missing key, so a profile
                                                // without an email goes to the catch block and the
                                                // backend is never called.
                                                prenomFb = object.getString("first_name");
                                                nomFb = object.getString("last_name");
                                                emailFb = object.getString("email");
                                                idFb = object.getString("id");
                                                jsonFile = object.toString();
                                                String tokenFireBase = null;
                                                // Initializes Firebase before any token is read, in
                                                // case it has not been started yet.
                                                FirebaseApp.initializeApp(getApplicationContext());
                                                // Prefers the current Firebase token and falls back
                                                // to the one saved under "toketFireBase"; if neither
                                                // exists the value stays null and getParams leaves
                                                // the parameter out.
                                                if (FirebaseInstanceId.getInstance() != null && FirebaseInstanceId.getInstance().getToken() != null) {
                                                    tokenFireBase = FirebaseInstanceId.getInstance().getToken();
                                                } else if (AppController.getString(getApplicationContext(), "toketFireBase") != null) {
                                                    tokenFireBase = AppController.getString(getApplicationContext(), "toketFireBase");
                                                }
                                                Log.i("RegisterActivity", tokenFireBase != null ? "Token FireBase found" : "No token FireBase");
                                                registerAndConfirmUserFb(jsonFile, tokenFireBase);
                                            } catch (JSONException e) {
                                                Log.e("LoginActivity", "erreur getInfo ", e);
                                                Crouton.makeText(LoginActivity.this.getActivity(), "Erreur Inconnu", Style.ALERT).show();
                                            }

                                        }
                                    }
                            );
                            Bundle parameters = new Bundle();
                            // Limits the Graph response to the four fields that the callback
                            // reads.
                            parameters.putString("fields", "first_name,last_name,email,id");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }

                        @Override
                        public void onCancel() {
                            Toast.makeText(getApplicationContext(), "Connexion annulé", Toast.LENGTH_LONG).show();
                            // Logging out after a cancel or an error clears the Facebook session,
                            // so the next attempt starts from scratch.
                            LoginManager.getInstance().logOut();
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Toast.makeText(getApplicationContext(), "Erreur lors de la connexion", Toast.LENGTH_LONG).show();
                            LoginManager.getInstance().logOut();
                        }
                    });
                } else {
                    Crouton.makeText(LoginActivity.this.getActivity(), "Vous n'êtes pas connecté à Internet", Style.ALERT).show();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the Facebook callback manager only while no access token
        // exists; a token without public_profile triggers a new login asking for that permission
        // instead.
        if (AccessToken.getCurrentAccessToken() == null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (!AccessToken.getCurrentAccessToken().getPermissions().contains("public_profile")) {
            LoginManager.getInstance().logInWithReadPermissions(
                    getActivity(),
                    Arrays.asList("public_profile"));
        }
        // Called on every path so the superclass still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of an earlier activity, logs out of
        // Facebook, finishes this activity and then ends the process with System.exit.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LoginManager.getInstance().logOut();
        getActivity().finish();
        startActivity(intent);
        System.exit(0);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {

            case R.id.createNew:
                i = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(i);
                // Finishing removes the login screen from the back stack before the register or
                // reset screen is shown.
                finish();
                break;

            case R.id.forgetPass:
                i = new Intent(getApplicationContext(), RenitPassword.class);
                startActivity(i);
                finish();
                break;

            case R.id.signin_button:
                // Get username, password
                String username = etEmailLogin.getText().toString();
                String password = etPasswordLogin.getText().toString();
                // When either condition holds, the typed code replaces codeValidation and etat
                // becomes "nonConfirme"; an empty field then leaves codeValidation blank, so the
                // plain connect path is taken below.
                if (!session.isConfirmed() || codeValidationLogin.getText() != null) {
                    codeValidation = codeValidationLogin.getText().toString();
                    etat = "nonConfirme";
                }

                // Check if username, password is filled
                if (username.trim().length() > 0 && password.trim().length() > 0) {

                    // A code of "  " trims to length 0 and goes to connectUser; "1234" goes to
                    // confirmUser with the current etat.
                    if (codeValidation != null && codeValidation.trim().length() > 0) {
                        if (isConnectedToInternet(getApplicationContext())) {
                            confirmUser(username, password, etat, codeValidation);
                        } else {
                            Crouton.makeText(LoginActivity.this.getActivity(), "Vous n'êtes pas connecté à Internet", Style.ALERT).show();
                        }
                    } else {
                        if (isConnectedToInternet(getApplicationContext())) {
                            connectUser(username, password);
                        } else {
                            Crouton.makeText(LoginActivity.this.getActivity(), "Vous n'êtes pas connecté à Internet", Style.ALERT).show();
                        }
                    }
                } else {
                    // user didn't entered username or password
                    // Show alert asking him to enter the details
                    Crouton.makeText(LoginActivity.this.getActivity(), "Veuillez s'assurer que tous les champs sont bien saisis", Style.ALERT).show();
                }
                break;
        }
    }

    /**
     * Posts the credentials to the connect endpoint; a uid in the reply logs the user in, and any
     * other reply shows one alert.
     */
    private void connectUser(final String email, final String password) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        // The dialog is shown before queuing, and both listeners hide it on every return path.
        progressDialog.setMessage("Logging in ...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_CONNECT_USER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                String responseString = "Erreur Inconnu";
                JSONObject jObj = null;
                try {
                    // JSON object
                    jObj = new JSONObject(response);
                    // getString throws when uid is missing rather than returning null, so a reply
                    // without uid is handled in the catch block.
                    String uid = jObj.getString("uid");

                    if (uid != null) {
                        // A login shows no alert.
                        responseString = null;
                        // Uses the activity's etat field, which is "nonConfirme" after any sign-in
                        // click that took the code branch above.
                        login(etat, email, uid);
                    } else if (jObj != null && jObj.getString("error_msg") != null) {
                        // Error in login. Get the error message
                        responseString = jObj.getString("error_msg");
                    }
                } catch (JSONException e) {
                    // JSON error
                    try {
                        // If the body was not JSON, jObj is still null and "Erreur Inconnu" stays;
                        // if it parsed but has neither uid nor error_msg, the second getString
                        // throws and the parsing message is used.
                        if (jObj != null && jObj.getString("error_msg") != null) {
                            // Error in login. Get the error message
                            responseString = jObj.getString("error_msg");
                        }
                    } catch (JSONException x) {
                        responseString = "Erreur lors du parsing du retour json";
                        Log.e("LoginActivity", "Erreur lors du parsing du retour json ", e);
                    }
                } finally {
                    // responseString is null only after a login, so every other outcome shows
                    // exactly one alert.
                    if (responseString != null) {
                        Crouton.makeText(LoginActivity.this.getActivity(), responseString, Style.ALERT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // No network response at all, for example a timeout, shows the generic message.
                if (error == null || error.networkResponse == null) {
                    hideDialog();
                    Crouton.makeText(LoginActivity.this.getActivity(), "Erreur Inconnu", Style.ALERT).show();
                    return;
                }
                int mStatusCode = error.networkResponse.statusCode;
                // A status of 0 and a missing body both close the dialog without any alert.
                if (mStatusCode == 0) {
                    hideDialog();
                    return;
                }
                String responseString = "Error Inconnu";
                boolean userNonValid = false;
                if (error.networkResponse.data == null) {
                    hideDialog();
                    return;
                }
                try {

                    // A 401 uses a fixed message without reading the body; any other status needs
                    // a JSON body with a "message" key.
                    if (mStatusCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                        responseString = "Utilisateur non reconnu ou non authorisé";
                    } else {
                        String body;

                        //get response body and parse with appropriate encoding
                        body = new String(error.networkResponse.data, "UTF-8");
                        JSONObject jObj = new JSONObject(body);
                        responseString = jObj.getString("message");
                        Log.d("loginActivity", responseString);
                        Log.d("loginActivity", "Cet utilisateur n'est pas encore valide");
                        // The check ignores case and surrounding spaces, so a server message like
                        // "cet utilisateur n'est pas encore valide " matches and the code field is
                        // shown for the next attempt.
                        if ("Cet utilisateur n'est pas encore valide".toLowerCase().trim().equals(responseString.toLowerCase().trim())) {
                            userNonValid = true;
                        }
                    }


                } catch (UnsupportedEncodingException e) {
                    responseString = "error de l'encoding  ";
                    Log.e("connectTag", "error du UnsupportedEncodingException ", e);
                } catch (JSONException e) {
                    responseString = "error du parsing de msg d'erreur ";
                    Log.e("connectTag", responseString, e);
                } finally {
                    // Runs after either catch as well, so the dialog is always closed and one
                    // alert is always shown, even when the message came from an exception.
                    hideDialog();
                    if (userNonValid) {
                        codeValidationLayout.setVisibility(View.VISIBLE);
                    }
                    Crouton.makeText(LoginActivity.this.getActivity(), responseString, Style.ALERT).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent in the POST body; getUrl repeats them in the query, all but the password
                Map<String, String> params = new HashMap<String, String>();
                // The fixed "tag" value goes with every connect request next to the email and
                // password.
                params.put("tag", "login");
                params.put("email", email);
                params.put("password", password);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap();

                // Builds a Basic auth header from a user:password pair; NO_WRAP keeps the Base64
                // text on one line, as a header value needs.
                String creds = String.format("%s:%s", "API_USER_PLACEHOLDER", "API_PASSWORD_PLACEHOLDER");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(),
                        Base64.NO_WRAP);
                params.put("Authorization", auth);
                return params;
            }

            @Override
            public String getUrl() {

                // Rebuilds the URL with every parameter except the password, URL-encoded; i counts
                // only the entries that were appended, so the first one gets "?" and later ones
                // "&".
                StringBuilder urlTextBuilder = new StringBuilder(AppConfig.URL_CONNECT_USER);
                int i = 1;
                // HashMap iteration order is unspecified, so the order of the query parameters can
                // vary, e.g. "?tag=login&email=a%40b.c" or the reverse.
                for (Map.Entry<String, String> buff : getParams().entrySet()) {
                    if (buff.getKey().equals("password")) {
                        continue;
                    }
                    try {
                        String key = URLEncoder.encode(buff.getKey(), "UTF-8");
                        String value = URLEncoder.encode(buff.getValue(), "UTF-8");

                        if (i == 1)
                            urlTextBuilder.append("?" + key + "=" + value);
                        else
                            urlTextBuilder.append("&" + key + "=" + value);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    i++;
                }
                return urlTextBuilder.toString();
            }
        };

        // Adding request to request queue

        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


    /**
     * Posts the credentials with the activation state and code to the confirm endpoint; the reply
     * decides between logging in and asking for or correcting the code.
     */
    private void confirmUser(final String email, final String password, final String etat, final String codeValidation) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        progressDialog.setMessage("Logging in ...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_CONFIRME_USER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("login", "response : " + response);
                hideDialog();
                String responseString = "Erreur Inconnu";
                JSONObject jObj = null;
                try {
                    // JSON object
                    jObj = new JSONObject(response);
                    String uid = jObj.getString("uid");

                    if (uid != null) {
                        // Only a server-side "nonConfirme" account is checked against the code;
                        // any other state logs in directly.
                        if (jObj.getJSONObject("user").getString("etat").equals("nonConfirme")) {
                            // A hidden code field is revealed first, with a prompt, so the code is
                            // only compared once the user could have typed it.
                            if (codeValidationLayout.getVisibility() == View.GONE) {
                                codeValidationLayout.setVisibility(View.VISIBLE);
                                responseString = "Utilisateur non activé encore";
                            } else if (!((codeValidation != null) ? codeValidation : codeValidationLogin.getText().toString()).equals(jObj.getJSONObject("user").getString("codeValidation"))) {
                                codeValidationLayout.setVisibility(View.VISIBLE);
                                responseString = "Code d'activation n'est pas correcte";
                            } else {
                                responseString = null;
                                // Passes this method's etat parameter, which shadows the field of
                                // the same name.
                                login(etat, email, uid);
                            }
                        } else {
                            responseString = null;
                            login(etat, email, uid);
                        }
                    } else if (jObj != null && jObj.getString("error_msg") != null) {
                        // Error in login. Get the error message
                        responseString = jObj.getString("error_msg");
                    }
                } catch (JSONException e) {
                    // JSON error
                    try {
                        // Unlike connectUser, a failure here has no second message, so "Erreur
                        // Inconnu" stays when error_msg cannot be read.
                        if (jObj != null && jObj.getString("error_msg") != null) {
                            // Error in login. Get the error message
                            responseString = jObj.getString("error_msg");
                        }
                    } catch (JSONException x) {
                        Log.e("LoginActivity", "Erreur lors du parsing du retour json ", e);
                    }
                } finally {
                    // One alert, and none after a login.
                    if (responseString != null) {
                        Crouton.makeText(LoginActivity.this.getActivity(), responseString, Style.ALERT).show();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error == null || error.networkResponse == null) {
                    hideDialog();
                    Crouton.makeText(LoginActivity.this.getActivity(), "Erreur Inconnu", Style.ALERT).show();
                    return;
                }
                // Same early returns as in connectUser, but with no special case for a 401: every
                // response with a body is parsed for "message".
                if (error.networkResponse.statusCode == 0) {
                    hideDialog();
                    return;
                }
                String responseString = "Error Inconnu";
                if (error.networkResponse.data == null) {
                    hideDialog();
                    return;
                }
                try {
                    String body;

                    //get response body and parse with appropriate encoding
                    body = new String(error.networkResponse.data, "UTF-8");
                    JSONObject jObj = new JSONObject(body);
                    responseString = jObj.getString("message");

                } catch (UnsupportedEncodingException e) {
                    responseString = "error de l'encoding  ";
                    Log.e("connectTag", "error du UnsupportedEncodingException ", e);
                } catch (JSONException e) {
                    responseString = "error du parsing de msg d'erreur ";
                    Log.e("connectTag", responseString, e);
                } finally {
                    // The dialog is closed and the message shown whether parsing worked or not.
                    hideDialog();
                    Crouton.makeText(LoginActivity.this.getActivity(), responseString, Style.ALERT).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent in the POST body; getUrl repeats them in the query, all but the password
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("password", password);
                // etat and codeValidation go into both the POST body and the query string;
                // confirmUser is only called with a non-blank code.
                params.put("etat", etat);
                params.put("codeValidation", codeValidation);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap();

                String creds = String.format("%s:%s", "API_USER_PLACEHOLDER", "API_PASSWORD_PLACEHOLDER");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(),
                        Base64.NO_WRAP);
                params.put("Authorization", auth);
                return params;
            }

            @Override
            public String getUrl() {

                // Same query building as in connectUser, with the password left out.
                StringBuilder urlTextBuilder = new StringBuilder(AppConfig.URL_CONFIRME_USER);
                int i = 1;
                for (Map.Entry<String, String> buff : getParams().entrySet()) {
                    if (buff.getKey().equals("password")) {
                        continue;
                    }
                    try {
                        String key = URLEncoder.encode(buff.getKey(), "UTF-8");
                        String value = URLEncoder.encode(buff.getValue(), "UTF-8");

                        if (i == 1)
                            urlTextBuilder.append("?" + key + "=" + value);
                        else
                            urlTextBuilder.append("&" + key + "=" + value);
                    } catch (UnsupportedEncodingException e) {
                        Log.e("LoginActivity", "error UnsupportedEncodingException url ", e);
                    }
                    i++;
                }
                return urlTextBuilder.toString();
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog() {
        // Checking isShowing lets nested or repeated calls show or dismiss the dialog only once.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Marks the session as logged in and confirmed, so the next onCreate hides the code field and
     * skips the form, and saves etat, email, password and uid through AppController.
     */
    private void login(String etat, String email, String uid) {
        session.setLogin(true);
        session.setConfirmed(true);

        AppController.setString(LoginActivity.this, "etat", etat);
        AppController.setString(LoginActivity.this, "email", email);
        // Saves the typed password, or "00000" when the field is blank, as it usually is after a
        // Facebook login.
        AppController.setString(LoginActivity.this, "password", (StringUtils.isNotBlank(etPasswordLogin.getText().toString()))
                ? etPasswordLogin.getText().toString() : "00000");
        AppController.setString(LoginActivity.this, "uid", uid);

        Intent intent = new Intent(LoginActivity.this, SearchPharmacieActivity.class);
        // The search screen is opened on top of this activity, which is not finished.
        startActivity(intent);
    }

    /**
     * Sends the Facebook profile JSON and the optional Firebase token to the backend; on success
     * it saves the returned user fields and logs in as "confirme".
     */
    public void registerAndConfirmUserFb(final String objectJson, final String tokenFireBase) {
        // Tag used to cancel the request
        String tag_string_req = "req_register";

        progressDialog.setMessage("Registering ...");
        showDialog();

        // Volley connects to the URL from getUrl, so this request actually goes to
        // URL_LOGIN_FB_AND_REGISTER_USER; a GET also sends no body, so the query string is the
        // only way the parameters reach the server.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.URL_REGISTER_USER, new Response.Listener<String>() {
            String token = null;

            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    Log.d("Meine Response: ", response);
                    JSONObject jObj = new JSONObject(response);
                    // The reply must carry a boolean "error"; a missing key throws and falls
                    // through to the generic alert.
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    if (!error) {
                        // Store the registered user
                        String uid = jObj.getString("uid");

                        // Each user field is required, so any missing one ends in the JSON catch
                        // without logging in.
                        JSONObject user = jObj.getJSONObject("user");
                        String name = user.getString("name");
                        String email = user.getString("email");
                        String created_at = user.getString("created_at");
                        String etat = user.getString("etat");
                        String codeValidation = user.getString("codeValidation");

                        AppController.setString(LoginActivity.this, "uid", uid);
                        AppController.setString(LoginActivity.this, "name", name);
                        AppController.setString(LoginActivity.this, "email", email);
                        // Facebook accounts have no typed password, so the placeholder "00000" is
                        // saved instead.
                        AppController.setString(LoginActivity.this, "password", "00000");
                        AppController.setString(LoginActivity.this, "etat", etat);
                        AppController.setString(LoginActivity.this, "codeValidation", codeValidation);
                        AppController.setString(LoginActivity.this, "created_at", created_at);

                        // Uses the Facebook email, not the server's, with the state "confirme";
                        // login() runs after the saves above, so its etat and email values are the
                        // ones kept.
                        login("confirme", emailFb, uid);

                    } else {
                        // Error occurred in registration. Get the error
                        // message
                        String errorMsg = jObj.getString("error_msg");
                        Crouton.makeText(LoginActivity.this.getActivity(), errorMsg, Style.ALERT).show();
                    }

                } catch (JSONException e) {
                    // JSON error
                    Log.e("Register", "Error JSON Exception", e);
                    Crouton.makeText(LoginActivity.this.getActivity(), "Erreur Inconnu", Style.ALERT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String responseString = "Error Inconnu";

                // Any failure logs out of Facebook first, so the next tap on the button starts a
                // new login.
                LoginManager.getInstance().logOut();
                if (error == null || error.networkResponse == null) {
                    hideDialog();
                    Crouton.makeText(LoginActivity.this.getActivity(), "Erreur Inconnu", Style.ALERT).show();
                    return;
                }
                if (error.networkResponse.statusCode == 0) {
                    hideDialog();
                    return;
                }
                String test = String.valueOf(error.networkResponse.statusCode);
                if (error.networkResponse.data == null) {
                    hideDialog();
                    return;
                }
                try {

                    // A 401 gets a fixed message; other statuses need a JSON body with a "message"
                    // key.
                    if (error.networkResponse.statusCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                        responseString = "Utilisateur non reconnu ou non authorisé";
                    } else {
                        String body;

                        //get response body and parse with appropriate encoding
                        body = new String(error.networkResponse.data, "UTF-8");
                        JSONObject jObj = new JSONObject(body);
                        responseString = jObj.getString("message");
                        Log.d("registerActivity", responseString);
                    }


                } catch (UnsupportedEncodingException e) {
                    responseString = "error de l'encoding  ";
                    Log.e("registerActivity", "error du UnsupportedEncodingException ", e);
                } catch (JSONException e) {
                    responseString = "error du parsing de msg d'erreur ";
                    Log.e("registerActivity", responseString, e);
                } finally {
                    // Always closes the dialog and shows one alert, including after parse or
                    // encoding errors.
                    hideDialog();
                    Crouton.makeText(LoginActivity.this.getActivity(), responseString, Style.ALERT).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Query parameters appended to the register url
                Map<String, String> params = new HashMap<String, String>();
                // Without a push token yet, the parameter is left out.
                if (tokenFireBase != null) {
                    // Only added when a token was found, so the query then holds just objectJson.
                    params.put("tokenFireBase", tokenFireBase);
                }
                // The whole Graph profile JSON goes as one parameter and is URL-encoded in getUrl.
                params.put("objectJson", objectJson);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap();

                String creds = String.format("%s:%s", "API_USER_PLACEHOLDER", "API_PASSWORD_PLACEHOLDER");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(),
                        Base64.NO_WRAP);
                params.put("Authorization", auth);
                return params;
            }

            @Override
            public String getUrl() {

                // Unlike the other two requests, no parameter is skipped here; both values are
                // encoded and appended in HashMap order.
                StringBuilder urlTextBuilder = new StringBuilder(AppConfig.URL_LOGIN_FB_AND_REGISTER_USER);
                int i = 1;
                for (Map.Entry<String, String> buff : getParams().entrySet()) {
                    try {
                        String key = URLEncoder.encode(buff.getKey(), "UTF-8");
                        String value = URLEncoder.encode(buff.getValue(), "UTF-8");

                        if (i == 1)
                            urlTextBuilder.append("?" + key + "=" + value);
                        else
                            urlTextBuilder.append("&" + key + "=" + value);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    i++;
                }
                return urlTextBuilder.toString();
            }
        };

        // Adding request to register queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


}
