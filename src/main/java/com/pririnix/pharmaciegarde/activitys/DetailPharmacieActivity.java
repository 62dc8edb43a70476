/*
 * Shows one pharmacy's details, taken from the launching intent's extras, with a map marker when
 * coordinates are given, and offers call, share, SMS and driving-route actions. The route path
 * starts from a button click: calculTrajet(Pharmacie) asks for confirmation and reads the device
 * fix from gpsTracker. It then hands both points to calculTrajet(LatLng, LatLng), which builds the
 * polyline, distance and duration on a worker thread. That worker leaves the results in fields
 * that trajetHandler reads on the UI thread. A location-services client is built and connected by
 * initGps on each onStart and disconnected in onStop, and once connected it checks the device
 * location settings.
 */
package com.pririnix.pharmaciegarde.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.pririnix.pharmaciegarde.beans.Pharmacie;
import com.pririnix.pharmaciegarde.errors.ErrorStatusPharmacie;
import com.pririnix.pharmaciegarde.utils.GPSTracker;
import com.pririnix.pharmaciegarde.utils.SessionManager;
import com.pririnix.pharmaciegarde.utils.Utils;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * Implements the connection callbacks so that initGps can register this activity as both the
 * connection and the failure listener of the location client.
 */
@SuppressLint("NewApi")
public class DetailPharmacieActivity extends AbstractMapActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG_ERROR_DIALOG_FRAGMENT = "errorDialog";
    /**
     * Parallel to MAP_TYPE_NAMES: the map type at index i is labeled by the string resource at the
     * same index.
     */
    private static final int[] MAP_TYPES = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID,
            GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN};
    private static final int[] MAP_TYPE_NAMES = {R.string.normal, R.string.hybrid, R.string.satellite, R.string.terrain};
    private static final String STATE_NAV = "nav";
    /**
     * Request code handed to requestPermissions when coarse location is not yet granted.
     */
    private static final int MY_PERMISSION_ACCESS_COARSE_LOCATION = 1199;
    /**
     * Request code handed to startResolutionForResult when the location settings check needs the
     * user to act.
     */
    private static final int REQUEST_LOCATION = 199;
    /**
     * What codes for trajetHandler and mHandlerTraitement; MSG_IND has no case in either switch,
     * so a message carrying it changes nothing.
     */
    public static final int MSG_CNF = 1;
    public static final int MSG_ERR = 0;
    public static final int MSG_IND = 2;
    private int lastStatus = 0;
    private String pharmacieName;
    private Typeface fontImage;
    private TextView nom;
    private Button telephone;
    private TextView adresse;
    private Button trajetBtn;
    private Button btnDistance;
    private Button btnTps;
    private TextView txtvVoiture;
    private LinearLayout lyDisTps;
    /**
     * Pharmacy coordinates parsed from the extras, or 0.0 for both when either extra is absent.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Written by the route worker thread before it sends MSG_CNF, then read by trajetHandler, so
     * the handler sees the finished values.
     */
    private String distance;
    private String time;
    private GPSTracker gpsTracker;
    private Pharmacie pharmacie = null;
    private Integer id;
    private ProgressDialog progressDialog;
    /**
     * Set to true only when both the latitude and longitude extras are present, and to false
     * otherwise; calculTrajet(Pharmacie) branches on it.
     */
    private Boolean isPositionExist = null;
    private ProgressDialog mProgressDialog;
    /**
     * Stays null until onMapReady runs, which needs Play services and both coordinates; the route
     * dialog and trajetHandler skip map work while it is null.
     */
    private GoogleMap map = null;
    /**
     * Built on the route worker thread and added to the map by trajetHandler on MSG_CNF.
     */
    private PolylineOptions rectLine = null;
    private String type;
    private ProgressDialog mProgressDialogResult;
    private ErrorStatusPharmacie status;

    private TextView partage;
    private TextView aime;
    private TextView ajoutePosition;

    /**
     * Built lazily by initGps, connected there once permission is granted, and disconnected in
     * onStop.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Pending settings check started in onConnected; its callback decides whether to show the
     * enable-location dialog.
     */
    private PendingResult<LocationSettingsResult> result;
    private LocationRequest mLocationRequest;
    /**
     * Turns true the first time the permission check in initGps passes and is never set back to
     * false here.
     */
    private Boolean permissionIsGranted = false;
    private LocationManager lm;
    private String provider;
    private LocationListener locationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout, so it must be set first.
        setContentView(R.layout.calendar_copy);
        SessionManager session = new SessionManager(getApplicationContext());
        // Icon font applied to the car, share and SMS text views so that their text renders as
        // glyphs.
        fontImage = Typeface.createFromAsset(getApplicationContext().getResources().getAssets(), "fonts/fontawesome-webfont.ttf");
        nom = (TextView) findViewById(R.id.txtv1Lib);
        telephone = (Button) findViewById(R.id.btnv3Phone);
        adresse = (TextView) findViewById(R.id.txtv2Adr);
        trajetBtn = (Button) findViewById(R.id.btnDetail2);
        btnDistance = (Button) findViewById(R.id.btnDistance);
        btnTps = (Button) findViewById(R.id.btnTps);
        lyDisTps = (LinearLayout) findViewById(R.id.lyDisTps);
        txtvVoiture = (TextView) findViewById(R.id.imgVoiture);
        txtvVoiture.setTypeface(fontImage);
        trajetBtn.setText("Calculer le trajet");
        progressDialog =  new ProgressDialog(this);
        progressDialog.setCancelable(false);

        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Ads load only when the session flag is on; otherwise the banner is removed from layout
        // with GONE, not just hidden.
        if(session.isAdmobActive()) {
            adView.loadAd(adRequest);
        }else {
            adView.setVisibility(View.GONE);
        }

        Bundle b = getIntent().getExtras();
        // With no extras every label stays empty and no button listener is wired.
        if(b != null && !b.isEmpty()) {
            id = b.getInt("id");
            nom.setText(b.getString("nom"));
            // The address shown is the street extra plus the city, joined as "street, city".
            adresse.setText(b.getString("adresse").concat(", ").concat(b.getString("ville")));
            telephone.setText(Utils.formatPhone(b.getString("telephone")));
            // A raw number equal to this zero-filled value disables the button and replaces its
            // text, so the Pharmacie built next carries that replacement text as its phone.
            if(b.getString("telephone").equals("00000000000")){
                telephone.setEnabled(false);
                telephone.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.grisLight));
                telephone.setText("Téléphone indisponible");
            }
            type = b.getString("type");
            // Built from the texts on screen, so its phone is the formatted or replacement text.
            // Its coordinates are the placeholder strings "0.0", while the real position is kept
            // in the latitude and longitude fields.
            pharmacie = new Pharmacie(adresse.getText().toString(), telephone.getText().toString(), b.getString("ville"), "0.0", "0.0",nom.getText().toString(), null, null);
            checkButtonPartageDetail(pharmacie, type);
            checkButtonAppeler(pharmacie, type);
            checkButtonCalculTrajet(pharmacie, type);
            checkButtonShareSms();
            // Both coordinate extras are needed for a position; they are trimmed first because
            // Double.parseDouble throws NumberFormatException on text it cannot read.
            if(b.getString("latitude") != null && b.getString("longitude") != null ) {
                isPositionExist = true;
                latitude = Double.parseDouble(b.getString("latitude").trim());
                longitude = Double.parseDouble(b.getString("longitude").trim());
                // The map fragment is only requested when Play services check out; otherwise map
                // stays null and only the text details and route distance are shown.
                if(checkPlayServices()) {
                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.map);
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap google) {
                            map = google;
                            // The camera is centered and the marker added only when the tracker
                            // already has a device fix; gpsTracker is created in onStart.
                            if(gpsTracker.canGetLocation()) {
                                CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(latitude,longitude));

                                // Centering happens at once with moveCamera, and then the zoom to
                                // level 15 is animated from that center.
                                CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
                                google.moveCamera(update);
                                google.animateCamera(zoom);

                                addMarker(google, latitude,longitude, nom.getText().toString(), adresse.getText().toString());

                            }
                        }
                    });
                }
            }else {
                // No position: the route button is disabled and greyed out, and the "position
                // unavailable" layout is revealed.
                isPositionExist = false;
                latitude = 0.0;
                longitude = 0.0;
                trajetBtn.setEnabled(false);
                trajetBtn.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.grisLight));
                LinearLayout lyIndisP = (LinearLayout) findViewById(R.id.lyIndisPosition);
                lyIndisP.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marker with the default localisation_ok icon, used for the pharmacy on first map load.
     */
    private void addMarker(GoogleMap map, double lat, double lon, String title, String snippet) {
        map.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lon))
                .title(title)
                .snippet(snippet)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.localisation_ok)));
    }

    /**
     * Same as the overload above, but the caller picks the icon, which lets the route view tell
     * the user's marker from the pharmacy's.
     */
    private void addMarker(GoogleMap map, double lat, double lon, String title, String snippet, BitmapDescriptor icon) {
        map.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lon))
                .title(title)
                .snippet(snippet)
                .icon(icon));
    }

    /**
     * Opens the call confirmation dialog when the phone button is clicked.
     */
    private void checkButtonAppeler(final Pharmacie pharmacie, final String type) {
        telephone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The phone passed on is the displayed, formatted number.
                makeCallPhone(pharmacie.getNom(), pharmacie.getTel());
            }
        });
    }

    /**
     * Starts the route calculation when the route button is clicked.
     */
    private void checkButtonCalculTrajet(final Pharmacie pharmacie, final String type) {
        trajetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initGps runs first, so a click also asks for permission or reconnects the client
                // even when the dialog that follows finds no fix yet.
                initGps();
                calculTrajet(pharmacie);
            }
        });
    }

    /**
     * Shares the pharmacy details through a chooser when the share button is clicked.
     */
    private void checkButtonPartageDetail(final Pharmacie pharmacie, final String type) {

        partage = (TextView) findViewById(R.id.partage_detail);
        partage.setTypeface(fontImage);
        partage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text laid out as, for example, "Name :\nAdresse : street, city \nTéléphone :
                // number \nVille : city \n".
                StringBuffer buffer = new StringBuffer();
                buffer.append(pharmacie.getNom()).append(" :\n").append("Adresse : ").append(pharmacie.getAdresse()).append(" \n").
                        append("Téléphone : ").append(pharmacie.getTel()).append(" \n").append("Ville : ").append(pharmacie.getVille()).
                        append(" \n");
                //share the content:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, pharmacie.getNom());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
                // A chooser lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(sharingIntent, "Partager"));

            }
        });
    }

    /**
     * Opens the SMS sharing dialog when the SMS button is clicked.
     */
    private void checkButtonShareSms() {

        aime = (TextView) findViewById(R.id.aime);
        aime.setTypeface(fontImage);
        aime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Reads the pharmacie field built in onCreate, not a parameter.
               sendSMS(pharmacie.getNom(),pharmacie.getAdresse(), pharmacie.getTel(), pharmacie.getVille());
            }
        });
    }

    /**
     * Computes the driving route between two points on a background thread.
     * @param latLng1 start point
     * @param latLng2 destination point
     */
    private void calculTrajet(final LatLng latLng1, final LatLng latLng2) {

        // The progress dialog is indeterminate; trajetHandler dismisses it on MSG_CNF only while
        // it is still showing.
        mProgressDialog = ProgressDialog.show(this, "Veuillez patienter ...",
                "Calcul du trajet en cours ...", true);
        // The direction lookup runs off the UI thread, and its results reach the views only
        // through trajetHandler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = trajetHandler.obtainMessage(
                        MSG_IND, "  Recherche du trajet en cours  ...");
                trajetHandler.sendMessage(msg);
                GMapV2Direction md = new GMapV2Direction();
                Document doc = md.getDocument(latLng1, latLng2,
                        "driving");
                // The ordered route points are copied one by one into a polyline 12 pixels wide,
                // colored vert_1.
                ArrayList<LatLng> directionPoint = md.getDirection(doc);

                rectLine = new PolylineOptions().width(12)
                        .color(getActivity().getApplicationContext().getResources().getColor(R.color.vert_1));
                for (int i = 0; i < directionPoint.size(); i++) {
                    rectLine.add(directionPoint.get(i));
                }
                distance = md.getDistanceText(doc);
                time = md.getDurationText(doc);
                // Sent after rectLine, distance and time are assigned, so the handler reads
                // complete results.
                Message tMsg = trajetHandler.obtainMessage(MSG_CNF,
                        "la synchronisation a été bien passé !");
                trajetHandler.sendMessage(tMsg);
            }
        }).start();
    }
    /**
     * @param pharmacie : an object
     */
    private void calculTrajet(Pharmacie pharmacie) {
        // Without coordinates only a toast is shown, and no dialog or route request follows.
        if(isPositionExist) {
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
            LayoutInflater factory = LayoutInflater.from(getApplicationContext());
            final View mainSignIn = factory.inflate(R.layout.mainalertdialog, null);
            aBuilder.setView(mainSignIn);
            aBuilder.setTitle("Calcul Trajet");
            aBuilder.setMessage("voulez vous calculer le trajet entre votre position et " +pharmacie.getNom() + " ?");
            aBuilder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // No fix yet: initGps is called again to start locating, and the user is told
                    // to retry later.
                    if(!gpsTracker.canGetLocation()) {
                        initGps();
                        Toast.makeText(getApplicationContext(), "Attendre que votre position sera détérminée et recalculer le trajet, la géolocalisation est en cours", Toast.LENGTH_LONG).show();
                    }else {
                        Double latitude1 = gpsTracker.getLatitude();
                        Double longitude1 = gpsTracker.getLongitude();
                        // The route request starts before any camera change, and its results
                        // arrive later through trajetHandler.
                        calculTrajet(new LatLng(latitude1, longitude1), new LatLng(latitude, longitude));

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        LatLng southwest, northeast;

                        // LatLngBounds needs the southwest latitude to be no greater than the
                        // northeast one, and ordering by latitude keeps that. Example: device at
                        // 33.5 and pharmacy at 33.6 makes the device point southwest.
                        if(latitude1 < latitude) {
                            if(longitude1 > latitude) {
                                southwest = new LatLng(latitude1,longitude1);
                                northeast = new LatLng(latitude, longitude);
                                LatLngBounds bounds = new LatLngBounds(southwest, northeast);
                            }else {
                                southwest = new LatLng(latitude1,longitude1);
                                northeast = new LatLng(latitude, longitude);
                                LatLngBounds bounds = new LatLngBounds(southwest, northeast);
                            }
                        }else {
                            northeast = new LatLng(latitude1,longitude1);
                            southwest = new LatLng(latitude, longitude);
                            LatLngBounds bounds = new LatLngBounds(southwest, northeast);
                        }
                        // The user's position gets localisation_ko and the pharmacy
                        // localisation_ok, so the two markers differ. Without a map yet (Play
                        // services missing or the map still loading) only the route is computed.
                        if(map == null) {
                            return;
                        }
                        // The device marker uses localisation_ko and the pharmacy marker
                        // localisation_ok.
                        addMarker(map, latitude1, longitude1, "Ma position actuelle", "", BitmapDescriptorFactory.fromResource(R.drawable.localisation_ko));
                        addMarker(map, latitude, longitude, "", "Pharmacie de garde", BitmapDescriptorFactory.fromResource(R.drawable.localisation_ok));

                        // The builder includes both corners, so the box it builds spans both
                        // points whichever branch named them.
                        builder.include(southwest);
                        builder.include(northeast);
                        // Fits both points with 80 pixels of padding; moveCamera jumps to them
                        // without animation.
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 80);
                        map.moveCamera(cu);
                    }
                }
            });
            aBuilder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            aBuilder.setCancelable(true);
            aBuilder.show();
        }else {
            Toast.makeText(getApplicationContext(),"Pas de position disponible pour cette pharmacie", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and handleMessage can touch views.
     */
    final Handler trajetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERR:
                    if (mProgressDialog.isIndeterminate()) {
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),
                                "Erreur lors de la récuprération du trajet", Toast.LENGTH_LONG);
                    }
                    break;
                case MSG_CNF:
                    // Results are applied only if the progress dialog is still up. Distance and
                    // time are shown even when map is null; only the polyline needs the map.
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        lyDisTps.setVisibility(View.VISIBLE);
                        if (map != null) {
                            map.addPolyline(rectLine);
                        }
                        btnDistance.setText(distance);
                        btnTps.setText(time);
                        btnDistance.setGravity(Gravity.CENTER_HORIZONTAL);
                        btnTps.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    break;
            }
        }
    };

    /**
     * Dismisses mProgressDialogResult and shows a toast naming pharmacieName, picking the text by
     * message code.
     */
    final private Handler mHandlerTraitement = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERR:
                    if (mProgressDialogResult.isIndeterminate()) {
                        mProgressDialogResult.dismiss();
                        Toast.makeText(getApplicationContext(),
                                pharmacieName + " est ajoutée à votre répertoire. " , Toast.LENGTH_LONG).show();
                    }
                    break;
                case MSG_CNF:
                    if (mProgressDialogResult.isShowing()) {
                        mProgressDialogResult.dismiss();
                        Toast.makeText(getApplicationContext(),
                                pharmacieName + " existe déjà sur votre répertoire." , Toast.LENGTH_LONG).show();
                    }
                    break;
            }

        }
    };

    /**
     * Asks before dialing; ACTION_DIAL only opens the dialer prefilled with the number, so no call
     * starts and no call permission is required.
     */
    private void makeCallPhone(final String name,final  String phone) {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater factory = LayoutInflater.from(getApplicationContext());
        final View mainSignIn = factory.inflate(R.layout.mainalertdialog, null);
        aBuilder.setView(mainSignIn);
        aBuilder.setTitle("Contacter par téléphone");
        aBuilder.setMessage("voulez vous appellez " + name + " : "  + phone + "?");
        aBuilder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The "tel:" scheme puts the displayed number into the dialer's input field.
                Uri call = Uri.parse("tel:" + phone );
                Intent callIntent = new Intent(Intent.ACTION_DIAL, call);
                startActivity(callIntent);
            }
        });
        aBuilder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        aBuilder.setCancelable(true);
        aBuilder.show();
    }

    /**
     * Same text layout as the share action, but sent through the messaging app after a
     * confirmation.
     */
    private void sendSMS( final String name,final  String adresse,final String tel, final String ville) {
        // to send sms message
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater factory = LayoutInflater.from(getApplicationContext());
        final View mainSignIn = factory.inflate(R.layout.mainalertdialog, null);
        aBuilder.setView(mainSignIn);
        aBuilder.setTitle("Partager par SMS");
        aBuilder.setMessage("voulez vous envoyer les information de " + name + " par sms ?");
        aBuilder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String messageBody =  name+" :\n"+"Adresse : "+ adresse +" \n"+
                        "Téléphone : "+tel+" \n"+"Ville : "+ville+" \n";

                // ACTION_VIEW with the SMS MIME type and the "sms_body" extra opens a new message
                // prefilled with messageBody.
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.putExtra("sms_body", messageBody);
                it.setType("vnd.android-dir/mms-sms");
                startActivity(it);
            }
        });
        aBuilder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        aBuilder.setCancelable(true);
        aBuilder.show();
    }

    /**
     * A new tracker is made on each start, and initGps then reconnects the location client that
     * onStop disconnected.
     */
    @Override
    protected void onStart() {
        super.onStart();
        gpsTracker = new GPSTracker(getActivity());
        initGps();
    }

    /**
     * The location client connected by initGps is released here; the next onStart connects it
     * again.
     */
    @Override
    protected void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }
    /**
     * Without permission this requests it and only builds the client, leaving it unconnected;
     * connect() runs only on a call made after the check passes, such as the next onStart or route
     * click.
     */
    private void initGps() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The user's answer arrives asynchronously, so this call never connects in the same
            // pass.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSION_ACCESS_COARSE_LOCATION);
            if(mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
            }

        }else {
            permissionIsGranted = true;
        }
        if(permissionIsGranted) {
            if(mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
            }
            mGoogleApiClient.connect();
        }
    }

    /**
     * Not cancelable: the user must choose; "Yes" opens the system location source settings and
     * "No" just closes the dialog.
     */
    public void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Votre GPS semble être désactivé, Voulez vous l'activez ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog,
                                        @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Runs once the client connects and asks for high-accuracy updates every 30 s, or as fast as
     * every 5 s. It then checks whether the device settings allow such updates.
     */
    @Override
    public void onConnected(Bundle bundle) {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30000); // 30s
        mLocationRequest.setFastestInterval(5000); // 5s
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // Show the location settings dialog in all circumstances
        builder.setAlwaysShow(true);
        // The check completes asynchronously; the callback runs later with the settings status.
        result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                int statusCode = status.getStatusCode();
                switch (statusCode) {
                    // Settings already allow the request, so only whether a location is present is
                    // logged.
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("ActivityMere", "" + state.isLocationPresent());
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Ask the user to enable location; the result arrives in onActivityResult
                            status.startResolutionForResult(getActivity(), REQUEST_LOCATION);
                            Log.i("ActivityMere", status.getStatusMessage());
                        } catch (IntentSender.SendIntentException e) {
                            Log.e("ActivityMere", e.getMessage(), e);
                        }
                        break;
                    // Settings cannot be changed from here, so only the status message is logged.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("ActivityMere", status.getStatusMessage());
                        break;
                }
            }
        });

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
    /**
     * AsyncTask that publishes the progress values 0 through 9 and then passes a fixed string to
     * onPostExecute, logging each step.
     */
    class TestAsync extends AsyncTask<Void, Integer, String> {
        String tag;
        /**
         * Runs on the UI thread before doInBackground starts.
         */
        protected void onPreExecute() {
            /**
             * Run before the main code executed by AsyncTask
             */
            super.onPreExecute();
            Log.d(tag + " PreExceute", "On pre Exceute......");
        }
        /**
         * Each loop pass publishes one value, so onProgressUpdate logs values[0] ten times.
         */
        protected String doInBackground(Void ...params) {
            Log.d(tag + " DoINBackGround", "On doInBackground...");
            for(int i=0;i<10;i++) {
                publishProgress(i);
            }
            return "You are at PostExecute";
        }

        /**
         * Receives the string returned by doInBackground on the UI thread.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(tag + " onPostExecute", "" + result);
        }

        /**
         * Publishes updates on the UI thread.
         */
        protected void onProgressUpdate(Integer ...values) {
            super.onProgressUpdate(values);
            Log.d(tag + " onProgressUpdate", "You are in progress update ... " + values[0]);
        }
    }

}
