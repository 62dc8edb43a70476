/*
 * Collects a new user's names, email and password, checks them locally, and posts them with an
 * optional Firebase push token to the registration endpoint through the shared Volley queue.
 * onCreate wires the views and creates the progress dialog that showDialog and hideDialog toggle,
 * so it must run before any click. It also sends a user who is already logged in straight to
 * StartAppActivity. A click on the register button leads to registerUser, whose listeners run
 * later. On success the returned user fields go into preferences and LoginActivity opens with the
 * validation code; on failure an alert Crouton explains the error.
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
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pririnix.pharmaciegarde.activitys.ActivityMere;
import com.pririnix.pharmaciegarde.activitys.R;
import com.pririnix.pharmaciegarde.activitys.StartAppActivity;
import com.pririnix.pharmaciegarde.utils.AppConfig;
import com.pririnix.pharmaciegarde.utils.AppController;
import com.pririnix.pharmaciegarde.utils.SessionManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends ActivityMere implements View.OnClickListener {
    EditText lastNameInput;
    EditText fullNameInput;
    EditText emailInput;
    EditText passwordInput;
    EditText confirmPasswordInput;
    Button registerButton;
    TextView loginText;
    TextInputLayout fullNameLayout;
    TextInputLayout lastNameLayout;
    TextInputLayout emailLayout;
    TextInputLayout passwordLayout;
    SessionManager sessionManager;
    /**
     * Push token sent with the registration. As a field it keeps a token found on an earlier click
     * when a later click finds none; it starts as null.
     */
    String firebaseToken = null;
    /**
     * A dialog showing a progress indicator and an optional text message or
     * view.
     */
    private ProgressDialog pDialog;

    /**
     * Hides the progress dialog.
     */
    private void hideDialog() {
        // pDialog is created in onCreate, which must have run. The isShowing check lets every
        // response path call this whether or not the dialog is still up.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * função responsável pelo registo de utilizador.
     *
     * @param name     user's name.
     * @param lastName user's last name.
     * @param email    user's email.
     * @param password user's password.
     * @param token    user's Firebase token.
     */
    private void registerUser(final String name ,final String lastName , final String email,
                              final String password , final String token) {
        // The dialog is not cancelable, so it stays on screen until one of the listeners below
        // calls hideDialog.
        pDialog.setMessage("Registering ...");
        showDialog();

        // Volley calls the first listener on a successful response and the error listener
        // otherwise; both run after registerUser has already returned.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_REGISTER_USER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                String errorMsg = null;

                hideDialog();

                try {

                    Log.d("Meine Response: ", response);
                    // The body must be a JSON object; any other text throws JSONException, which
                    // the catch at the end of this listener handles.
                    JSONObject jObj = new JSONObject(response);
                    //user successfully created if no error node
                    boolean errorCtrl = jObj.getBoolean("error");

                    // A missing "error" key throws JSONException in getBoolean rather than
                    // counting as success.
                    if (!errorCtrl) {

                        //capturing the user data from the JSON objects
                        String uid = jObj.getString("uid");
                        // Expected shape:
                        // {"error":false,"uid":…,"user":{"name","email","created_at","etat","codeValidation"}}.
                        // Every field is read before anything is stored, so a missing key leaves
                        // preferences untouched.
                        JSONObject userObj = jObj.getJSONObject("user");

                        String name = userObj.getString("name");

                        String email = userObj.getString("email");

                        String createdAt = userObj.getString("created_at");

                        String etat = userObj.getString("etat");

                        String codeValidation= userObj.getString("codeValidation");


                        // Storing the user using shared prefs
                        AppController.setString(RegisterActivity.this, "uid", uid);
                        AppController.setString(RegisterActivity.this, "name", name);
                        AppController.setString(RegisterActivity.this, "email", email);
                        AppController.setString(RegisterActivity.this, "etat", etat);
                        AppController.setString(RegisterActivity.this, "codeValidation", codeValidation);
                        AppController.setString(RegisterActivity.this, "created_at", createdAt);
                        // Launch login activity
                        Intent intent = new Intent(
                                RegisterActivity.this,
                                LoginActivity.class);
                        // LoginActivity gets the validation code and account state as extras, in
                        // addition to the copies just written to preferences.
                        intent.putExtra("codeValidation", codeValidation);
                        intent.putExtra("etat", etat);
                        // Only the state string "nonConfirme" clears the confirmed flag; any other
                        // state leaves the session flag as it was.
                        if(etat.equals("nonConfirme")) {
                            sessionManager.setConfirmed(false);
                        }
                        String s = "Votre compte est bien crée, un email avec le code d'activation est envoyé à votre adresse email.";
                        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                        // finish() right after the launch removes this screen, so Back does not
                        // return to the filled-in form.
                        startActivityForResult(intent, 1000);
                        finish();

                    } else {

                        //store the error message
                        errorMsg = jObj.getString("error_msg");
                        // Server-side refusals arrive as a successful HTTP response with
                        // error=true, and the "error_msg" text is shown unchanged.
                        Crouton.makeText(getActivity(), errorMsg, Style.ALERT).show();
                    }
                } catch (JSONException e) {
                    Log.e("Register", "Error JSON Exception", e);
                    // Malformed success bodies end here with a generic alert; the dialog was
                    // already hidden at the start of onResponse.
                    Crouton.makeText(getActivity(), "Erreur Inconnu", Style.ALERT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                String  message =  "Error Inconnu" ;

                // With no response at all, for example a timeout or no connection, only the
                // generic alert is shown.
                if(error == null || error.networkResponse == null) {
                    hideDialog();
                    Crouton.makeText(getActivity(), "Erreur Inconnu", Style.ALERT).show();
                    return;
                }


                String body;
                final String statusCode = String.valueOf(error.networkResponse.statusCode);
                // An empty body or a zero status ends silently: the dialog closes but no alert
                // appears.
                if(error.networkResponse.data==null) {
                    hideDialog();
                    return;
                }
                if( error.networkResponse.statusCode == 0) {
                    hideDialog();
                    return;
                }
                try{
                    // A 401 gets a fixed text. Any other status must carry a UTF-8 JSON body with
                    // a "message" field, so a body {"message":"X"} shows X.
                    if(error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED ) {
                        message = "Utilisateur non reconnu ou non authorisé";
                    } else {
                        body = new String(error.networkResponse.data,"UTF-8");
                        JSONObject jObj = new JSONObject(body);
                        message = jObj.getString("message");

                        Log.d("registerActivity" , message);
                    }
                } catch (UnsupportedEncodingException e) {
                    // A decoding or parsing failure replaces the default text with a fixed message
                    // naming the failing step.
                    message = "error de l'encoding  " ;
                    Log.e("registerActivity" , "error du UnsupportedEncodingException " , e);
                }
                catch (JSONException e) {
                    message = "error du parsing de msg d'erreur " ;
                    Log.e("registerActivity" , "error du parsing de msg d'erreur " , e);
                } finally {
                    // The finally block runs on every path past the early returns, so each of them
                    // ends with the dialog closed and exactly one alert.
                    hideDialog();
                    Crouton.makeText(getActivity(), message, Style.ALERT).show();
                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent in the POST body; getUrl repeats them in the query, all but the password
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("name", name);
                params.put("lastName", lastName);
                params.put("password", password);
                // Without a push token yet, the parameter is left out.
                if (token != null) {
                    params.put("tokenFireBase", token);
                }

                return params;
            }

            @Override
            protected void finalize() {
                // Runs when the garbage collector finalizes this request object, so when the
                // button is enabled again depends on collection, not on the response.
                registerButton.setEnabled(true);
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Every request carries HTTP Basic credentials: the "user:password" pair is
                // Base64-encoded with NO_WRAP so the header value has no line break.
                String creds = String.format("%s:%s", "api-user@mail.example", "YOUR_API_PASSWORD");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }

            @Override
            public String getUrl() {
                // Built from the same map as the body, minus the password. i advances only for
                // appended pairs, so the first kept pair gets "?" and the rest "&", for example
                // base?email=a%40b.fr&name=Jean+Paul, in HashMap iteration order.
                StringBuilder paramUrl = new StringBuilder(AppConfig.URL_REGISTER_USER);
                int i =1;
                for (Map.Entry<String, String> entry : this.getParams().entrySet()) {
                    if (entry.getKey().equals("password")) {
                        continue;
                    }
                    try {
                        String encodedKey = URLEncoder.encode(entry.getKey(), "UTF-8");
                        String encodedValue = URLEncoder.encode(entry.getValue(), "UTF-8");
                        String nextParam;
                        if(i ==1) {
                            nextParam = "?"+encodedKey+"="+encodedValue;
                        } else {
                            nextParam = "&"+encodedKey+"="+encodedValue;
                        }
                        paramUrl.append(nextParam);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    i=i+1;
                }
                return paramUrl.toString();
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_register");
    }

    /**
     * Shows the progress dialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The login link replaces this screen with LoginActivity.
            case R.id.logintxt:
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
                break;
            case R.id.register_button:
                String fullname = fullNameInput.getText().toString();
                String lastName = lastNameInput.getText().toString();
                String email = emailInput.getText().toString();
                String password = passwordInput.getText().toString();
                String confirmPassword = confirmPasswordInput.getText().toString();
                // Checks run in this order: matching passwords, connectivity, then empty fields.
                // Two empty passwords pass the first check and are caught by the third.
                if(!confirmPassword.equals(password)) {
                    Crouton.makeText(getActivity(), "Les deux mots de passe ne sont pas identiques", Style.ALERT).show();
                    return;
                }
                if (!isConnectedToInternet(getApplicationContext())) {
                    Crouton.makeText(getActivity(), "Vous n'êtes pas connecté à Internet", Style.ALERT).show();
                    return;
                }
                if (fullname.isEmpty() || lastName.isEmpty() || email.isEmpty() || password.isEmpty()) {
                    Crouton.makeText(getActivity(), "Veuillez s'assurer que tous les champs sont bien saisis", Style.ALERT).show();
                } else {
                    // Firebase INSTANCE
                    FirebaseApp.initializeApp(this);
                    // The token comes from Firebase if it has one, else from the value stored
                    // under "toketFireBase". If neither is found, firebaseToken keeps what it
                    // already held, and getParams omits a null token.
                    if (FirebaseInstanceId.getInstance() != null && FirebaseInstanceId.getInstance().getToken() != null) {
                        firebaseToken = FirebaseInstanceId.getInstance().getToken();
                    } else if (AppController.getString(getApplicationContext(), "toketFireBase") != null) {
                        firebaseToken = AppController.getString(getApplicationContext(), "toketFireBase");
                    }
                    registerUser(fullname , lastName, email, password , firebaseToken);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        loginText = (TextView) findViewById(R.id.logintxt);
        registerButton = (Button) findViewById(R.id.register_button);
        fullNameLayout = (TextInputLayout) findViewById(R.id.fullname_registerlayout);
        lastNameLayout = (TextInputLayout) findViewById(R.id.lastName_registerlayout);
        emailLayout = (TextInputLayout) findViewById(R.id.email_registerlayout);
        passwordLayout = (TextInputLayout) findViewById(R.id.password_registerlayout);
        fullNameInput = (EditText) findViewById(R.id.fullname_register);
        lastNameInput = (EditText) findViewById(R.id.lastName_register);
        emailInput = (EditText) findViewById(R.id.email_register);
        passwordInput = (EditText) findViewById(R.id.password_register);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_password_register);

        // Both clickable views share this activity as listener, and onClick tells them apart by
        // view id.
        loginText.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // Progress dialog
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is pending.
        pDialog.setCancelable(false);

        // Session manager
        sessionManager = new SessionManager(getApplicationContext());
        // A user who already has a session goes to StartAppActivity and this screen closes; the
        // views above are still wired first.
        if (sessionManager.isLoggedIn()) {
            startActivity(new Intent(RegisterActivity.this, StartAppActivity.class));
            finish();
        }
    }
}
