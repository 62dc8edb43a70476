/*
 * Exercises the screens and helpers that depend on the device position, against a local pharmacy
 * server started before and stopped after each test. device() grants location permissions, turns
 * on providers and optionally simulates a fix. detail() and searchAroundMe() build screens, and
 * await() polls the main looper until asynchronous work shows its result. Tests cover the
 * around-me order, the detail text and map, the call, share and SMS intents, the route with
 * distance and duration, the settings check, and the no-position and no-phone cases.
 * GMapV2Direction and the Utils distance helpers are checked directly, with the server running and
 * stopped.
 */
package com.pririnix.pharmaciegarde;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.pririnix.pharmaciegarde.activitys.DetailPharmacieActivity;
import com.pririnix.pharmaciegarde.activitys.GMapV2Direction;
import com.pririnix.pharmaciegarde.activitys.R;
import com.pririnix.pharmaciegarde.activitys.SearchPharmacieActivity;
import com.pririnix.pharmaciegarde.server.PharmacieServer;
import com.pririnix.pharmaciegarde.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs that use the device position: around me, the detail screen with its map, the route. */
@RunWith(RobolectricTestRunner.class)
public class PositionJobsTest {

    /**
     * Simulated device position for most tests. The expected around-me orders, the route start and
     * the camera midpoint derive from it.
     */
    private static final LatLng RACINE = new LatLng(33.5905, -7.6440);

    @Before
    public void startServer() {
        // Starting and stopping around every test keeps a stop made inside one test, as in the
        // directions test, from reaching the next.
        PharmacieServer.start();
    }

    @After
    public void stopServer() {
        PharmacieServer.stop();
    }

    /** Location allowed and switched on; the device at here, or at no position yet when null. */
    private static void device(LatLng here) {
        // Both permissions are granted and the master switch and both providers are turned on, so
        // the code under test finds location available.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE));
        lm.setLocationEnabled(true);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // With null, no fix is simulated; providers stay on but no position exists yet.
        if (here != null) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(here.latitude);
            location.setLongitude(here.longitude);
            // The fix carries the current time rather than the default zero.
            location.setTime(System.currentTimeMillis());
            lm.simulateLocation(location);
        }
    }

    /**
     * Polls for up to ten seconds of wall time. Each pass runs pending main-looper tasks before
     * checking done, so results posted back from other threads get handled. The 50 ms sleep lets
     * that work progress. After the deadline it fails with "timed out".
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Searches around me from the search form and gives the names of the first page of results. */
    private static List<String> searchAroundMe(boolean garde) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(SearchPharmacieActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The radio button picks on-duty or all pharmacies, and checkAutourDeMoi makes the search
        // use the device position before it is launched.
        activity.findViewById(garde ? R.id.radioGarde : R.id.radioToutes).performClick();
        activity.findViewById(R.id.checkAutourDeMoi).performClick();
        activity.findViewById(R.id.btnRecherche).performClick();
        final List<String> names = new ArrayList<>();
        await(() -> {
            // The list is looked up in this same activity, so the wait lasts until it appears
            // there with an adapter holding at least two rows.
            ListView list = activity.findViewById(R.id.listViewResultPharmacie);
            if (list == null) {
                return false;
            }
            ListAdapter adapter = list.getAdapter();
            if (adapter == null || adapter.getCount() < 2) {
                return false;
            }
            names.clear();
            // The adapter's last row is left out of the names. Requiring two rows above guarantees
            // at least one name, and each name is trimmed.
            for (int i = 0; i < adapter.getCount() - 1; i++) {
                View row = adapter.getView(i, null, list);
                names.add(((TextView) row.findViewById(R.id.txtv1Lib)).getText().toString().trim());
            }
            return true;
        });
        return names;
    }

    @Test
    public void aroundMeAllPharmaciesComeNearestFirst() throws Exception {
        device(RACINE);
        List<String> names = searchAroundMe(false);
        // Sorted nearest first from RACINE, the full list is expected to begin with Pharmacie
        // Racine itself. Only the first four names are compared.
        assertEquals("[Pharmacie Racine, Pharmacie Bourgogne, Pharmacie Anfa, Pharmacie Maarif]",
                names.subList(0, 4).toString());
    }

    @Test
    public void aroundMeOnDutyComeNearestFirst() throws Exception {
        device(RACINE);
        List<String> names = searchAroundMe(true);
        // The on-duty list is expected without Pharmacie Racine, so it starts at Bourgogne. Only
        // three names are compared.
        assertEquals("[Pharmacie Bourgogne, Pharmacie Anfa, Pharmacie Maarif]", names.subList(0, 3).toString());
    }

    /** The detail screen as a result row opens it, with the extras AdapterResult sends. */
    private static DetailPharmacieActivity detail(long id, String nom, String adresse, String telephone,
                                                  String ville, String latitude, String longitude) {
        // The id goes in as a Long, while latitude and longitude go in as strings that may be null
        // for a pharmacy without coordinates.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPharmacieActivity.class)
                .putExtra("id", Long.valueOf(id)).putExtra("nom", nom).putExtra("adresse", adresse)
                .putExtra("telephone", telephone).putExtra("ville", ville)
                .putExtra("latitude", latitude).putExtra("longitude", longitude)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DetailPharmacieActivity activity = Robolectric.buildActivity(DetailPharmacieActivity.class, intent).setup().get();
        // Idling runs work posted during setup before any assertion reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static DetailPharmacieActivity alAmal() {
        // Al Amal at 33.5951, -7.6187 is the destination for the route tests that follow.
        return detail(1, "Al Amal", "112 Bd Mohammed V", "0522271435", "CASABLANCA", "33.5951", "-7.6187");
    }

    private static GoogleMap map(FragmentActivity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(google -> map[0] = google);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers the latest dialog with its positive button. */
    private static void yes() {
        // The cast assumes the latest dialog is a framework AlertDialog. The idle then runs
        // whatever the click posted.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailShowsThePharmacyCentredOnTheMap() {
        device(RACINE);
        DetailPharmacieActivity activity = alAmal();
        assertEquals("Al Amal", text(activity, R.id.txtv1Lib));
        // The address is joined to the town with ", ", and 0522271435 is shown formatted as
        // (052)-227-1435.
        assertEquals("112 Bd Mohammed V, CASABLANCA", text(activity, R.id.txtv2Adr));
        assertEquals("(052)-227-1435", text(activity, R.id.btnv3Phone));
        GoogleMap map = map(activity);
        // The camera is expected on the pharmacy's own coordinates at zoom 15, with one marker
        // titled with its name.
        assertEquals(33.5951, map.getCameraTarget().latitude, 1e-9);
        assertEquals(-7.6187, map.getCameraTarget().longitude, 1e-9);
        assertEquals(15, map.getCameraZoom(), 0);
        assertEquals(1, map.getMarkers().size());
        assertEquals("Al Amal", map.getMarkers().get(0).getTitle());
        assertEquals(33.5951, map.getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void detailCallsSharesAndSendsBySms() {
        device(RACINE);
        DetailPharmacieActivity activity = alAmal();
        // The phone button asks for confirmation first. Only after yes() is the dial intent
        // started, with the formatted number as tel: data.
        activity.findViewById(R.id.btnv3Phone).performClick();
        yes();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:(052)-227-1435", call.getDataString());

        activity.findViewById(R.id.partage_detail).performClick();
        // Sharing goes through a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Al Amal :\nAdresse : 112 Bd Mohammed V, CASABLANCA \nT\u00e9l\u00e9phone : (052)-227-1435 \nVille : CASABLANCA \n",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The aime button also confirms first, then opens the SMS app with the share text as
        // sms_body.
        activity.findViewById(R.id.aime).performClick();
        yes();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(share.getStringExtra(Intent.EXTRA_TEXT), sms.getStringExtra("sms_body"));
    }

    @Test
    public void routeGoesOnTheMapWithDistanceAndDuration() throws Exception {
        device(RACINE);
        DetailPharmacieActivity activity = alAmal();
        // btnDetail2 opens a "Calcul Trajet" dialog. After yes the route arrives asynchronously,
        // so the test waits until lyDisTps becomes visible.
        activity.findViewById(R.id.btnDetail2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Calcul Trajet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        yes();
        View lyDisTps = activity.findViewById(R.id.lyDisTps);
        await(() -> lyDisTps.getVisibility() == View.VISIBLE);
        // The server's 2399 m is shown as "2,4 km", and 216 s, which is 3.6 minutes, as "4 min".
        assertEquals("2,4 km", text(activity, R.id.btnDistance));
        assertEquals("4 min", text(activity, R.id.btnTps));
        GoogleMap map = map(activity);
        assertEquals(1, map.getPolylines().size());
        List<LatLng> points = map.getPolylines().get(0).getPoints();
        // The single polyline runs from the device position to the pharmacy.
        assertEquals(RACINE.latitude, points.get(0).latitude, 1e-5);
        assertEquals(-7.6187, points.get(points.size() - 1).longitude, 1e-5);
        // Marker 0 is the pharmacy and marker 1 the device. The camera target's latitude is
        // expected at the midpoint, (33.5905 + 33.5951) / 2 = 33.5928.
        assertEquals("Ma position actuelle", map.getMarkers().get(1).getTitle());
        assertEquals((33.5905 + 33.5951) / 2, map.getCameraTarget().latitude, 1e-9);
    }

    @Test
    public void locationSettingsCheckRunsWhenTheDetailStarts() {
        device(RACINE);
        // Clearing the log restricts the search to this screen's messages. With location on, the
        // check is expected to log "true" under ActivityMere and start nothing.
        ShadowLog.clear();
        DetailPharmacieActivity activity = alAmal();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("ActivityMere").stream().anyMatch(log -> log.msg.equals("true")));

        // With the master switch off, a newly built detail screen is expected to open the system
        // location settings.
        shadowOf((LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).setLocationEnabled(false);
        activity = alAmal();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void distanceAndTimeBetweenTwoPoints() {
        // The separator comes from the default locale because the expected text uses it. From
        // RACINE to Jemaa el-Fna the expected values are 220.84 and 331.27 written with that
        // separator.
        char comma = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        LatLng jemaaElFna = new LatLng(31.6258, -7.9891);
        assertEquals("220" + comma + "84", Utils.formatDistance(Utils.getDistance(RACINE, jemaaElFna)));
        assertEquals("331" + comma + "27", Utils.formatTime(Utils.getTime(RACINE, jemaaElFna)));
    }

    @Test
    public void withoutAPositionNothingIsSearchedNorRouted() {
        // Permissions and providers are on, but there is no fix.
        device(null);
        FragmentActivity search = Robolectric.buildActivity(SearchPharmacieActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.checkAutourDeMoi).performClick();
        search.findViewById(R.id.btnRecherche).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The search is refused with a toast, and no results list is ever added.
        assertEquals("Votre position n'est pas disponible, activez la localisation", ShadowToast.getTextOfLatestToast());
        assertNull(search.findViewById(R.id.listViewResultPharmacie));

        DetailPharmacieActivity activity = alAmal();
        // Without a position the map gets no markers, and a route request only gives a toast while
        // the distance row stays hidden.
        assertTrue(map(activity).getMarkers().isEmpty());
        activity.findViewById(R.id.btnDetail2).performClick();
        yes();
        assertEquals("Attendre que votre position sera d\u00e9t\u00e9rmin\u00e9e et recalculer le trajet, "
                + "la g\u00e9olocalisation est en cours", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.lyDisTps).getVisibility());

        // Null coordinates show lyIndisPosition and disable the route button.
        activity = detail(8, "Oasis", "Angle Rue des Oudayas et Bd Panoramique", "0522981724", "CASABLANCA", null, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyIndisPosition).getVisibility());
        assertFalse(activity.findViewById(R.id.btnDetail2).isEnabled());
    }

    @Test
    public void pharmacyWithoutPhoneCannotBeCalled() {
        device(RACINE);
        // This number is expected to count as no phone: the button is disabled with a fixed label,
        // while the route stays enabled because coordinates exist.
        DetailPharmacieActivity activity = detail(19, "Gueliz", "120 Av Mohammed V, Gueliz", "00000000000",
                "MARRAKECH", "31.6345", "-8.0103");
        Button telephone = activity.findViewById(R.id.btnv3Phone);
        assertFalse(telephone.isEnabled());
        assertEquals("T\u00e9l\u00e9phone indisponible", telephone.getText().toString());
        assertTrue(activity.findViewById(R.id.btnDetail2).isEnabled());
    }

    @Test
    public void directionsAnswerIsParsedAndAMissingOneGivesNothing() {
        LatLng alAmal = new LatLng(33.5951, -7.6187);
        GMapV2Direction md = new GMapV2Direction();
        // The running server's answer parses into four points from RACINE to Al Amal, 2399 m and
        // 216 s.
        Document doc = md.getDocument(RACINE, alAmal, "driving");
        List<LatLng> points = md.getDirection(doc);
        assertEquals(4, points.size());
        assertEquals(RACINE.longitude, points.get(1).longitude, 1e-5);
        assertEquals(alAmal.latitude, points.get(2).latitude, 1e-5);
        assertEquals(alAmal.longitude, points.get(3).longitude, 1e-9);
        assertEquals(2399, md.getDistanceValue(doc));
        assertEquals(216, md.getDurationValue(doc));

        // With the server stopped, getDocument gives null. The parsers are expected to take that
        // null, giving an empty list and a null distance text, and getDistance gives 0.
        PharmacieServer.stop();
        doc = md.getDocument(RACINE, alAmal, "driving");
        assertNull(doc);
        assertTrue(md.getDirection(doc).isEmpty());
        assertNull(md.getDistanceText(doc));
        assertEquals(Integer.valueOf(0), Utils.getDistance(RACINE, alAmal));
    }
}
