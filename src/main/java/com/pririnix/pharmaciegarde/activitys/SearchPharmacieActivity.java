/*
 * Runs the pharmacy search screen: a single fragment container switches between the search form,
 * the result list and an info page, while a side drawer offers share, rate, legal notice, about
 * and logout. At creation, when a network is connected, a worker thread checks whether the server
 * is available and posts the outcome to statusHandler, which updates the bottom bar on the UI
 * thread; at the same time a Volley request fetches the configuration, saves it to a local file,
 * reads it back into configDto and copies some values into the session preferences. The status
 * field is shared between those steps: the worker thread writes it and onResultSearch reads it to
 * refuse a search when the last check threw. configDto stays null until the configuration arrives,
 * and until then the legal and about entries only show an alert.
 */
package com.pririnix.pharmaciegarde.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pririnix.pharmaciegarde.actions.BottomBarView;
import com.pririnix.pharmaciegarde.authentication.LoginActivity;
import com.pririnix.pharmaciegarde.beans.ConfigDto;
import com.pririnix.pharmaciegarde.rest.beans.SuccessDto;
import com.pririnix.pharmaciegarde.errors.ErrorStatusPharmacie;
import com.pririnix.pharmaciegarde.helper.TextDrawable;
import com.pririnix.pharmaciegarde.parseURL.RequestRestHandler;
import com.pririnix.pharmaciegarde.utils.AppConfig;
import com.pririnix.pharmaciegarde.utils.AppController;
import com.pririnix.pharmaciegarde.utils.FileMemoryHelper;
import com.pririnix.pharmaciegarde.utils.SessionManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPharmacieActivity extends ActivityMere implements InfoFragment.OnFragmentInteractionListener,
        SearchPharmacieFragment.OnResultSearchPharmacieListner {
    /**
     * Message codes for statusHandler: MSG_CNF and MSG_ERR change the bottom bar, while MSG_IND is
     * sent at the start of a check and leaves the bar as dispoServer already set it.
     */
    public static final int MSG_ERR = 0;
    public static final int MSG_CNF = 1;
    public static final int MSG_IND = 2;
    private static final int REQUEST_LOCATION = 199;
    private BottomBarView mBottomBar;
    private TextView txtvDispo;
    private Boolean permissionIsGranted = false;
    /**
     * Null until the config request's response has been written locally and read back; the legal
     * and about drawer entries test it before use.
     */
    private ConfigDto configDto;
    private TextView emailDrawer;
    private NavigationView navigationView;
    private FileMemoryHelper fileMemoryHelper;
    /**
     * Set to STATUS_INITIAL in onCreate, then written by the dispoServer worker thread and read on
     * the UI thread by onResultSearch.
     */
    private ErrorStatusPharmacie status;
    /**
     * Built in a field initializer while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper and handleMessage may touch views for messages
     * sent from the worker thread.
     */
    final Handler statusHandler = new Handler(){
        //  must override handleMessage(), which receives Messages enqueued by the thread.
        public void handleMessage(Message msg) {
            // The text carried in msg.obj is not used; each case sets its own fixed title and
            // icon.
            switch (msg.what) {
                case MSG_CNF:
                    mBottomBar.setImageTitleOk();
                    mBottomBar.setTitle("  Le serveur est disponible ");
                    break;
                case MSG_IND:
                    break;
                case MSG_ERR:
                    mBottomBar.setTitle("  Le serveur n'est pas disponible, re-cliquer pour vérifier");
                    mBottomBar.setImageTitleKo();
                    break;
            }
        }
    };
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_search_pharmacie);
        // On recreation the fragment manager restores the previous fragment itself, so the search
        // form is added only on a fresh start to avoid stacking a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new SearchPharmacieFragment()).commit();
        }
        mBottomBar = (BottomBarView) findViewById(R.id.bottomBar);
        txtvDispo = (TextView) findViewById(R.id.ab_titleBottomBar);
        // ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // Setting toolbar as the ActionBar with setSupportActionBar() call
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle("Recherche Pharmacie");
        //options de Side Menu
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The toggle links the toolbar's hamburger icon to the drawer, and syncState makes the
        // icon match the drawer's current open or closed state.
        drawerToggle= new ActionBarDrawerToggle(this, drawerLayout, R.string.ouvrir, R.string.fermer);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // Context.getColor(int) exists only from API 23, which is why NewApi is suppressed on
        // onCreate; older devices take the Resources variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            drawerToggle.getDrawerArrowDrawable().setColor(getColor(R.color.white));
        }else{
            drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
        }
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // The header is inflated at runtime, so its email TextView has to be looked up through the
        // returned view v and not through the activity.
        View v = navigationView.inflateHeaderView(R.layout.nav_header_main);
        initMenuNavigationView(navigationView);
        emailDrawer = (TextView) v.findViewById(R.id.emailDrawer);
        emailDrawer.setText(AppController.getString(getApplicationContext(),"email"));
        emailDrawer.setTypeface(iconFont);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Gives status a non-null value before any check finishes, so the equals call in
        // onResultSearch is safe and does not block searches.
        setStatus(ErrorStatusPharmacie.STATUS_INITIAL );
        // Tapping the bottom-bar title starts a new availability check, which the error text tells
        // the user to do.
        txtvDispo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dispoServer();
            }
        });
        //initialisation du file helper
        fileMemoryHelper = new FileMemoryHelper();
        // The server check and the config load start only when an active network reports
        // CONNECTED; otherwise the bar is cleared and status stays STATUS_INITIAL.
        ConnectivityManager ConnectionManager=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
        if (networkInfo != null ) {
            networkInfo.getType();
            if(networkInfo.getState().compareTo(NetworkInfo.State.CONNECTED) == 0) {
                dispoServer();
                // On a new instance nothing has assigned configDto yet, so the configuration is
                // requested on each creation that has a connection.
                if(configDto == null ){
                    getConfigFromServer();
                }
            }else{
                mBottomBar.setNotTextandNoImage();
            }}else{
            mBottomBar.setNotTextandNoImage();
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Every branch falls through to return true, so each drawer selection counts as
                // handled, including unknown ids.
                switch (item.getItemId()) {
                    case R.id.action_partage:
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Pharmacie de garde sur la play store google");
                        sendIntent.putExtra(Intent.EXTRA_TEXT,"Pour télécharger l'application Pharmacie de Garde sur le play store google :"+"https://play.google.com/store/apps/details?id=com.pririnix.pharmaciegarde.activitys");
                        startActivity(Intent.createChooser(sendIntent, "Partager l'application Pharmacie de Garde"));
                        break;
                    case R.id.action_avis:
                        Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.pririnix.pharmaciegarde.activitys#rate"));
                        startActivity(i);
                        break;
                    case R.id.action_mention_legale:
                        // The negated isNotBlank rejects null, empty and whitespace-only text, as
                        // well as a config that has not loaded yet.
                        if(configDto == null  || !StringUtils.isNotBlank(configDto.getMentionLegale())){
                            Crouton.makeText(getActivity(),  "Nous ne pouvons pas afficher la mentionLegale, un problème de synchronization avec le serveur, veuillez essayer plutard" , Style.ALERT).show();
                            break;
                        }
                        // Shows the legal text in an InfoFragment that replaces the container and
                        // goes on the back stack; the title is changed and the drawer closed
                        // afterwards.
                        onFragmentInteraction(configDto.getMentionLegale());
                        if( getSupportActionBar() != null) {
                            getSupportActionBar().setTitle(R.string.legal);
                            DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawerLayout);
                            drawer.closeDrawer(GravityCompat.START);
                        }else{
                            DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawerLayout);
                            drawer.closeDrawer(GravityCompat.START);
                        }
                        break;
                    case R.id.action_about:
                        if(configDto == null  || !StringUtils.isNotBlank(configDto.getAboutMe())){
                            Crouton.makeText(getActivity(),  "Nous ne pouvons pas afficher a propos, un problème de synchronization avec le serveur, veuillez essayer plutard" , Style.ALERT).show();
                            break;
                        }
                        onFragmentInteraction(configDto.getAboutMe());
                        if( getSupportActionBar() != null) {
                            getSupportActionBar().setTitle(R.string.about);
                            DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawerLayout);
                            drawer.closeDrawer(GravityCompat.START);
                        }else{
                            DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawerLayout);
                            drawer.closeDrawer(GravityCompat.START);
                        }
                        break;
                    // Confirmation is required; "Oui" clears the session login flags, logs out of
                    // Facebook, starts LoginActivity and then ends the process with
                    // System.exit(0).
                    case R.id.action_logout:
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle("Déconnexion");
                        alertDialogBuilder.setMessage("Voulez vous se déconnecter de l'application pharmacie de garde ?");
                        alertDialogBuilder.setPositiveButton("Oui",new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                        sessionManager.setLogin(false);
                                        sessionManager.setLogOut();
                                        LoginManager.getInstance().logOut();
                                        startActivity(i);
                                        System.exit(0);
                                    }
                                });
                        // The empty listener still closes the dialog, because the dialog dismisses
                        // itself after any button.
                        alertDialogBuilder.setNegativeButton("Non", new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }
    /**
     * Each drawer id passed here must exist in the navigation menu, or findItem returns null and
     * setting its icon throws.
     */
    private void initMenuNavigationView(NavigationView navigationView){
        //menu items
        initMenuItemNavigationView(navigationView, R.string.icon_share, R.id.action_partage, "Partager l'application");
        initMenuItemNavigationView(navigationView, R.string.icon_opinion, R.id.action_avis, "Partager votre avis");
        initMenuItemNavigationView(navigationView, R.string.icon_legal, R.id.action_mention_legale, "Mention légale");
        initMenuItemNavigationView(navigationView, R.string.icon_about, R.id.action_about, "A propos " );
        initMenuItemNavigationView(navigationView, R.string.icon_logout, R.id.action_logout,"Déconnexion" );
    }
    private void initMenuItemNavigationView(NavigationView navigationView, int icon, int id, String title){
        //menu items
        TextDrawable shareItem = new TextDrawable(getActivity());
        shareItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        shareItem.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        shareItem.setTypeface(iconFont);
        shareItem.setText(getResources().getText(icon));
        shareItem.setTextColor(getResources().getColor(R.color.vert_2));
        MenuItem itemP=navigationView.getMenu().findItem(id);
        itemP.setIcon(shareItem);
        itemP.setTitle(title);
    }
    /**
     * Copies the AdMob active flag, the AdMob click count and the search distance from the
     * downloaded config into SessionManager.
     */
    private void intiPreferenceWithConfig(ConfigDto dto, SessionManager manager){
        // A null config only logs a warning and leaves the stored preferences unchanged.
        if(dto == null){
            Log.w("initconfig", "init config object is Null");
            return;
        }
        Log.i("initconfig", dto.toString());
        manager.initKeyIsAdmobActive(dto.getAdMobActive());
        manager.initKeyAdMobParamConfigClick(dto.getNbreClickAdMobParam());
        manager.initKeyDistance(Integer.valueOf(dto.getDistance()));
    }
    @Override
    protected void onDestroy() {
        this.finish();
        super.onDestroy();
    }
    /**
     * The options-menu logout shows the same confirmation dialog as the drawer entry and then
     * still lets drawerToggle and super see the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("Déconnexion");
            alertDialogBuilder.setMessage("Voulez vous se déconnecter de l'application pharmacie de garde ?");
            alertDialogBuilder.setPositiveButton("Oui",new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            sessionManager.setLogin(false);
                            sessionManager.setLogOut();
                            LoginManager.getInstance().logOut();
                            startActivity(i);
                            System.exit(0);
                        }
                    });
            alertDialogBuilder.setNegativeButton("Non", new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        // drawerToggle claims the home/hamburger button and opens or closes the drawer, so that
        // item does not reach the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * SearchPharmacieFragment calls this. It builds the result fragment's arguments:
     * isPharmacieDeGarde always, then either around-me coordinates or a city name. The fragment
     * replaces the current one.
     */
    @Override
    public void onResultSearch(String ville,Boolean isGarde, Boolean autourDeMoi, Double longitud, Double latitud) {
        Fragment fragment = new ResultPharmacieFragment();
        FragmentTransaction fragmentTransaction;
        FragmentManager fragmentManager;
        if( getSupportActionBar() != null){
            getSupportActionBar().setTitle("Résultat de la recherche");
        }
        Bundle args = new Bundle();
        //test de serveur
        if(this.getStatus().equals(ErrorStatusPharmacie.ERRORS_2)){
            Crouton.makeText(getActivity(), "Veuillez vérifier l'état du serveur, il n'est pas disponible" , Style.ALERT).show();
            return;
        }
        args.putBoolean("isPharmacieDeGarde", isGarde);
        //test autorDeMoi
        if (autourDeMoi != null && autourDeMoi == true){
            args.putBoolean("isAutourDeMoi", autourDeMoi);
            args.putDouble("latitude",latitud);
            args.putDouble("longitude",longitud);
        }else{
            args.putString("ville",ville);
        }
        fragment.setArguments(args);
        if (fragment != null){
            fragmentManager = getSupportFragmentManager();
            // Putting the result fragment on the back stack makes Back return to the search form.
            fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, null);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onFragmentInteraction(String mention) {
        Fragment fragment = InfoFragment.newInstance(mention);
        FragmentTransaction fragmentTransaction;
        FragmentManager fragmentManager;
        if (fragment != null){
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
    public ErrorStatusPharmacie getStatus() {
        return status;
    }
    public void setStatus(ErrorStatusPharmacie status) {
        this.status = status;
    }
    /**
     * Blocking: it calls RequestRestHandler.getDispoServer and maps the JSON through Gson to
     * SuccessDto, so it must run off the UI thread, as dispoServer does. isSuccess true gives
     * NO_ERRORS and false gives ERRORS_1. Any exception, such as a network failure, bad JSON, or a
     * null response making success null, gives ERRORS_2.
     */
    public  ErrorStatusPharmacie traitement(){
        try {
            Gson gson = new GsonBuilder().create();
            //to json  and to object
            SuccessDto success = gson.fromJson(RequestRestHandler.getDispoServer(), SuccessDto.class);
            if(success.getIsSuccess()){
                return ErrorStatusPharmacie.NO_ERRORS;
            }else{
                return  ErrorStatusPharmacie.ERRORS_1;
            }
        }catch (Exception e){
            return ErrorStatusPharmacie.ERRORS_2;
        }
    }
    /**
     * The in-progress title and icon are set immediately on the calling UI thread. The network
     * check then runs on a new thread, and its outcome returns through statusHandler so the views
     * are changed only on the main thread.
     */
    private void dispoServer(){
        mBottomBar.setTitle("  Vérification du serveur ...");
        mBottomBar.setImageTitleEncours();
        new Thread(new Runnable() {
            Message msg;
            @Override
            public void run() {
                msg = statusHandler.obtainMessage(MSG_IND,"  Vérification du serveur ...");
                statusHandler.sendMessage(msg);
                // The status is written from the worker thread before the result message is sent,
                // so by the time the bar shows the result, onResultSearch sees the new value.
                setStatus(traitement());
                // Any status other than NO_ERRORS, whether ERRORS_1 or ERRORS_2, produces MSG_ERR
                // and the "not available" bar.
                if( ErrorStatusPharmacie.NO_ERRORS != getStatus()){
                    msg = statusHandler.obtainMessage(MSG_ERR,getStatus().getMsgError());
                }else{
                    msg = statusHandler.obtainMessage(MSG_CNF,"La synchronisation a été bien passé !");
                }
                statusHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     *
     * chargerConfig
     */
    public void getConfigFromServer(){
        // Asynchronous GET of the app configuration; Volley delivers both listeners on the main
        // thread, so onCreate returns before configDto is set.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_UTILS_CONFIG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Meine Response: ", response);
                            // The raw body is saved to a local file first and configDto is read
                            // back from that file. If saving fails, the thrown exception reaches
                            // the catch below, an alert is shown and configDto stays null.
                            if (!fileMemoryHelper.createConfig(getActivity(), response)){
                                throw  new Exception("le chargement de la config en local est KO");
                            }else{
                                Log.i("chargeConfig","le chargement de la config est OK");
                                configDto = fileMemoryHelper.readConfig(getActivity());
                                intiPreferenceWithConfig(configDto, sessionManager);

                            }
                        }catch (Exception e){
                            Log.e("Register", "Error JSON Exception", e);
                            Crouton.makeText(getActivity(),  "Erreur Inconnu" , Style.ALERT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error response also logs the Facebook session out. A status of 0 or an
                // empty body returns with no alert, 401 gets a fixed message, and any other code
                // shows the "message" field of the JSON body; for example {"message":"x"} shows x.
                String message = "Error Inconnu";
                LoginManager.getInstance().logOut();
                if(error != null && error.networkResponse != null ) {
                    if (error.networkResponse.statusCode == 0) {
                        return;
                    }
                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    if(error.networkResponse.data == null){
                        return;
                    }
                    try {
                        if (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            message = "Erreur lors de la récupération de la configuration";
                        } else {
                            String jsonError = new String(error.networkResponse.data,"UTF-8");
                            JSONObject obj = new JSONObject(jsonError);
                            message = obj.getString("message");
                            Log.d("ActivityMere", message);
                        }
                    } catch (UnsupportedEncodingException e) {
                        message = "error de l'encoding  ";
                        Log.e("ActivityMere", "error du UnsupportedEncodingException ", e);
                    }
                    catch (JSONException e){
                        message = "error du parsing de msg d'erreur ";
                        Log.e("ActivityMere", "error du parsing de msg d'erreur ", e);
                    }finally {
                        Crouton.makeText(getActivity(), message , Style.ALERT).show();
                    }
                } else {
                    // With no networkResponse at all, for example on a timeout or no connection,
                    // only the generic alert is shown.
                    Crouton.makeText(getActivity(), "Erreur Inconnu" , Style.ALERT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization","Basic " + Base64.encodeToString(String.format("%s:%s", "user@mail.example" ,"API_PASSWORD_PLACEHOLDER").getBytes(), Base64.NO_WRAP));
                return headers;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest,"getConfig");
    }
}
