/*
 * Lets a user set a new password for an email address. After local checks, the email and the new
 * password are posted to the reset endpoint through the shared Volley queue with HTTP Basic
 * credentials. onCreate wires the views and creates the progress dialog that showDialog and
 * hideDialog toggle, so it must run before any click. On success the returned user fields are
 * stored in preferences and LoginActivity opens with the validation code and state. On failure an
 * alert Crouton shows a server message or a fixed text chosen by HTTP status.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pririnix.pharmaciegarde.activitys.ActivityMere;
import com.pririnix.pharmaciegarde.activitys.R;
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

public class RenitPassword extends ActivityMere implements View.OnClickListener {
    EditText emailInput;
    EditText passwordInput;
    EditText confirmPasswordInput;
    Button sendingButton;
    TextInputLayout emailLayout;
    TextInputLayout passwordLayout;
    TextInputLayout confirmPasswordLayout;
    SessionManager sessionManager;
    ProgressDialog progressDialog;


    /**
     * descarte o progresso diálogo.
     */
    private void hideDialog() {
        // The isShowing check lets each response path call this whether or not the dialog is still
        // up; progressDialog must already exist from onCreate.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * función responsable de la reinicialización de la contraseña del usuario.
     *
     * @param email
     * @param confirmPassword
     */
    private void renitPassword(final String email, final String confirmPassword) {
        // The dialog is not cancelable and stays up until a listener calls hideDialog.
        progressDialog.setMessage("Renit password ...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_RENIT_PASSWORD_USER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                String errorMsg = null;

                hideDialog();

                try {

                    Log.d("Meine Response: ", response);
                    // The body must be JSON with a boolean "error" key; other text or a missing
                    // key throws JSONException.
                    JSONObject jObj = new JSONObject(response);
                    //verifique o estado de error lo Json Response
                    boolean errorCtrl = jObj.getBoolean("error");

                    if (!errorCtrl) {

                        //capturing the user data from the JSON objects
                        String uid = jObj.getString("uid");

                        // All fields are read before any is stored, so a missing key leaves
                        // preferences untouched. Unlike registration, created_at is read here but
                        // never stored.
                        JSONObject userObj = jObj.getJSONObject("user");
                        String name = userObj.getString("name");

                        String email = userObj.getString("email");

                        String createdAt = userObj.getString("created_at");

                        String etat = userObj.getString("etat");

                        String codeValidation = userObj.getString("codeValidation");

                        // Storing the user using shared prefs
                        AppController.setString(RenitPassword.this, "uid", uid);
                        AppController.setString(RenitPassword.this, "name", name);
                        AppController.setString(RenitPassword.this, "email", email);
                        AppController.setString(RenitPassword.this, "etat", etat);
                        AppController.setString(RenitPassword.this, "codeValidation", codeValidation);

                        // Launch login activity
                        Intent intent = new Intent(
                                RenitPassword.this,
                                LoginActivity.class);
                        intent.putExtra("codeValidation", codeValidation);
                        intent.putExtra("etat", etat);
                        // Only the state "nonConfirme" clears the confirmed flag; other states
                        // leave it as it was.
                        if (etat.equals("nonConfirme")) {
                            sessionManager.setConfirmed(false);
                        }
                        String s = "Votre mot de passe a été modifié, un email avec le code d'activation est envoyé à votre adresse email.";
                        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                        // LoginActivity receives the code and state as extras, and finish() closes
                        // this screen so Back does not return to it.
                        startActivityForResult(intent, 1000);
                        finish();

                    } else {

                        //store the error message
                        errorMsg = jObj.getString("error_msg");
                        // Refusals come as a successful response with error=true, and the text in
                        // "error_msg" is shown as is.
                        Crouton.makeText(getActivity(), errorMsg, Style.ALERT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure only logs: the dialog is already hidden and no alert
                    // appears.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                String body;
                String message = "Error Inconnu";

                // With no network response at all, only the generic alert is shown.
                if (error == null || error.networkResponse == null) {
                    hideDialog();
                    Crouton.makeText(getActivity(), "Erreur Inconnu", Style.ALERT).show();
                    return;
                }

                final String statusCode = String.valueOf(error.networkResponse.statusCode);
                // An empty body or a zero status closes the dialog without any alert.
                if (error.networkResponse.data == null) {
                    hideDialog();
                    return;
                }
                if (error.networkResponse.statusCode == 0) {
                    hideDialog();
                    return;
                }
                try {
                    // Only a 404 body is read, as UTF-8 JSON with a "message" field. A 401 gets a
                    // fixed text, and any other status is logged and shown as unknown: a 500 shows
                    // "Erreur inconnu" whatever its body says.
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND ) {
                        body = new String(error.networkResponse.data, "UTF-8");
                        JSONObject jObj = new JSONObject(body);
                        message = jObj.getString("message");

                        Log.d("registerActivity", message);
                    } else {
                        if(error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED ) {
                            message = "Utilisateur non reconnu ou non authorisé";
                        }else {
                            Log.e("RenitPassword", "statusCode :" + error.networkResponse.statusCode);
                            message = "Erreur inconnu";
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    message = "error de l'encoding  ";
                    Log.e("registerActivity", "error du UnsupportedEncodingException ", e);
                } catch (JSONException e) {
                    message = "error du parsing de msg d'erreur ";
                    Log.e("registerActivity", "error du parsing de msg d'erreur ", e);
                } finally {
                    // Reached on every path past the early returns, so each of them ends with the
                    // dialog closed and exactly one alert.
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
                // confirmPassword is sent under the key "password"; onClick calls this only once
                // it equals the first password entry.
                params.put("password", confirmPassword);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Basic credentials: the "user:password" pair is Base64-encoded with NO_WRAP so
                // the header has no line break.
                String creds = String.format("%s:%s", "api-user@mail.example", "YOUR_API_PASSWORD");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }

            @Override
            public String getUrl() {
                // The query string comes from getParams minus the password. i counts only appended
                // pairs, so the email alone gets "?", giving base?email=a%40b.fr.
                StringBuilder paramUrl = new StringBuilder(AppConfig.URL_RENIT_PASSWORD_USER);
                int i = 1;
                for (Map.Entry<String, String> entry : this.getParams().entrySet()) {
                    if (entry.getKey().equals("password")) {
                        continue;
                    }
                    try {
                        String encodedKey = URLEncoder.encode(entry.getKey(), "UTF-8");
                        String encodedValue = URLEncoder.encode(entry.getValue(), "UTF-8");
                        String nextParam;
                        if (i == 1) {
                            nextParam = "?" + encodedKey + "=" + encodedValue;
                        } else {
                            nextParam = "&" + encodedKey + "=" + encodedValue;
                        }
                        paramUrl.append(nextParam);
                    } catch (UnsupportedEncodingException e) {
                        Log.e("LoginActivity", "error UnsupportedEncodingException url ", e);
                    }
                    i = i + 1;
                }
                return paramUrl.toString();
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_renit_password");
    }

    /**
     * Shows the progress dialog.
     */
    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onClick(View v) {

        // Checks run in this order: empty fields, matching passwords, connectivity. Each failure
        // shows one alert and sends nothing.
        switch (v.getId()) {
            case R.id.sending_button:
                String email = emailInput.getText().toString();
                String password = passwordInput.getText().toString();
                String confirmPassword = confirmPasswordInput.getText().toString();
                if (email.isEmpty() || password.isEmpty() || confirmPassword.isEmpty()) {
                    Crouton.makeText(getActivity(), "Veuillez s'assurer que tous les champs sont bien saisis", Style.ALERT).show();
                    return;
                }
                if (!password.equals(confirmPassword)) {
                    Crouton.makeText(getActivity(), "Veuillez taper le même mot de passe", Style.ALERT).show();
                    return;
                }
                if (!isConnectedToInternet(getApplicationContext())) {
                    Crouton.makeText(getActivity(), "Vous n'êtes pas connecté à Internet", Style.ALERT).show();
                    return;
                }
                else {
                    renitPassword(email, confirmPassword);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renit_password);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Session manager
        sessionManager = new SessionManager(getApplicationContext());
        emailLayout = (TextInputLayout) findViewById(R.id.email_loginlayout);
        passwordLayout = (TextInputLayout) findViewById(R.id.password_loginlayout);
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.confirm_password_registerlayout);
        sendingButton = (Button) findViewById(R.id.sending_button);
        emailInput = (EditText) findViewById(R.id.email_login);
        passwordInput = (EditText) findViewById(R.id.password_login);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_password_register);
        // Progress dialog
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is pending.
        progressDialog.setCancelable(false);

        // Session manager
        sessionManager = new SessionManager(getApplicationContext());

        // Only the send button gets a listener, so onClick acts on no other view id.
        sendingButton.setOnClickListener(this);

    }
}
