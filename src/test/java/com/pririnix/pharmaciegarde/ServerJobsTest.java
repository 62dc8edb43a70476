/*
 * Robolectric tests that drive the pharmacy screens against a local PharmacieServer, started with
 * a stored account and login flag before each test and stopped after it; some tests also stop it
 * midway to reach the error paths. Screens are built with Robolectric.buildActivity and driven
 * through their views. Results that arrive later are checked with the await, alert and started
 * helpers shared from AuthJobsTest, after the main looper is idled. The private helpers pick a
 * town and a kind and tap search, count rows without the paging footer, scroll to trigger further
 * pages and confirm the latest dialog. The last tests call ParseUrlsEnCasUrgence and RestCreator
 * directly against the same server.
 */
package com.pririnix.pharmaciegarde;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.paging.listview.PagingListView;
import com.pririnix.pharmaciegarde.activitys.DetailPharmacieActivity;
import com.pririnix.pharmaciegarde.activitys.InfoFragment;
import com.pririnix.pharmaciegarde.activitys.R;
import com.pririnix.pharmaciegarde.activitys.ResultPharmacieActivity;
import com.pririnix.pharmaciegarde.activitys.ResultPharmacieFragment;
import com.pririnix.pharmaciegarde.activitys.SearchPharmacieActivity;
import com.pririnix.pharmaciegarde.activitys.SplashPubActivity;
import com.pririnix.pharmaciegarde.authentication.LoginActivity;
import com.pririnix.pharmaciegarde.beans.ConfigDto;
import com.pririnix.pharmaciegarde.beans.Pharmacie;
import com.pririnix.pharmaciegarde.beans.PharmacieGarde;
import com.pririnix.pharmaciegarde.errors.ErrorStatusPharmacie;
import com.pririnix.pharmaciegarde.parseURL.ParseUrlsEnCasUrgence;
import com.pririnix.pharmaciegarde.enums.VilleEnum;
import com.pririnix.pharmaciegarde.rest.RestCreator;
import com.pririnix.pharmaciegarde.rest.beans.RestRequest;
import com.pririnix.pharmaciegarde.rest.beans.RestResponse;
import com.pririnix.pharmaciegarde.server.PharmacieServer;
import com.pririnix.pharmaciegarde.utils.AppConfig;
import com.pririnix.pharmaciegarde.utils.AppController;
import com.pririnix.pharmaciegarde.utils.SessionManager;
import com.sun.net.httpserver.HttpServer;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.pririnix.pharmaciegarde.AuthJobsTest.alert;
import static com.pririnix.pharmaciegarde.AuthJobsTest.await;
import static com.pririnix.pharmaciegarde.AuthJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The search screen and what it leads to, the result screen, the ad splash and RestCreator. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Robolectric's application context, used both to seed the preferences the screens read at
     * start and to read back what they stored.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. The server starts first so a screen built in the test can reach it.
     * Croutons queued by an earlier test are cancelled so they do not carry over. The stored
     * email, password and login flag let the screens act for a signed-in user.
     */
    @Before
    public void startServer() {
        PharmacieServer.start();
        Crouton.cancelAllCroutons();
        AppController.setString(app, "email", "karim@example.ma");
        AppController.setString(app, "password", "secret1");
        new SessionManager(app).setLogin(true);
    }

    @After
    public void stopServer() {
        // Stopping after each test frees the server's port for the next test's start.
        PharmacieServer.stop();
    }

    private static SearchPharmacieActivity searchScreen() {
        // setup() takes the activity through create, start and resume, so its first requests have
        // already been sent when it returns.
        return Robolectric.buildActivity(SearchPharmacieActivity.class).setup().get();
    }

    private static String bottomBar(Activity search) {
        // The bottom bar's text is how the screen reports whether the server answered its
        // availability check.
        return ((TextView) search.findViewById(R.id.ab_titleBottomBar)).getText().toString();
    }

    /** Chooses the town and the kind, taps search and gives the result list. */
    private static PagingListView search(SearchPharmacieActivity search, String ville, boolean garde) {
        ((Spinner) search.findViewById(R.id.spinnerVille)).setSelection(VilleEnum.getListeVille().indexOf(ville));
        // The town was picked just above by its index in VilleEnum.getListeVille(), which holds
        // only while the spinner lists the towns in that order. garde selects the on-duty radio
        // button, otherwise the one for all pharmacies.
        search.findViewById(garde ? R.id.radioGarde : R.id.radioToutes).performClick();
        search.findViewById(R.id.btnRecherche).performClick();
        // Idling runs the work the click posted, so the result fragment exists before the list is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when no result screen was shown, as when the server is down.
        return search.findViewById(R.id.listViewResultPharmacie);
    }

    private static int rows(PagingListView list) {
        // getCount() includes the paging footer, so it is subtracted: a first page of 10 rows
        // gives a count of 11 and returns 10. Before any adapter is set there are no rows.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
    }

    /** Whether the list's loading footer still shows, i.e. it may load more pages. */
    private static boolean loadsMore(PagingListView list) {
        // The footer sits at the last position of the HeaderViewListAdapter that wraps the data
        // adapter; the check reads the visibility of that footer's first child.
        View footer = ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list);
        return ((ViewGroup) footer).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** Pages of 10, the next one when scrolled to the end; none after the short last page. */
    private static void assertPages(PagingListView list, int total) {
        // The first page holds exactly 10 rows.
        await("first page", () -> rows(list) == 10);
        // Selecting the last row scrolls to the end, which asks for the next page: with 13
        // pharmacies the count goes from 10 to 13.
        list.setSelection(rows(list) - 1);
        await(total + " rows", () -> rows(list) == total);
        // A second scroll to the end, after the short last page, would load more if paging had not
        // stopped.
        list.setSelection(rows(list) - 1);
        await("paging stopped", () -> !loadsMore(list));
        // Checked once more after the footer hides, so that no rows came in late.
        assertEquals(total, rows(list));
    }

    private static TextView row(PagingListView list, int position, int id) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the visible rows have child views, so the index is taken relative to the first
        // visible one: position 7 with position 3 first on screen is child 4.
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
    }

    private static void confirm() {
        // The dialog is the latest one the app created, so this must follow the tap that opens it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's action may post work, which idling runs before the test checks the
        // started intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomBarTellsWhetherTheServerIsAvailable() {
        SearchPharmacieActivity search = searchScreen();
        // The text is compared whole, including the leading and trailing spaces.
        await("available", () -> bottomBar(search).equals("  Le serveur est disponible "));
        PharmacieServer.stop();
        // With the server stopped, tapping the bar runs the check again and turns the text into
        // the unavailable message.
        search.findViewById(R.id.ab_titleBottomBar).performClick();
        await("not available", () -> bottomBar(search).contains("n'est pas disponible, re-cliquer pour vérifier"));
        // A search while the server is down alerts instead of opening the result list.
        search(search, "CASABLANCA", false);
        alert(search, "Veuillez vérifier l'état du serveur, il n'est pas disponible");
        assertNull(search.findViewById(R.id.listViewResultPharmacie));
        PharmacieServer.start();
        // After a restart, the same tap turns the bar back to available.
        search.findViewById(R.id.ab_titleBottomBar).performClick();
        await("available again", () -> bottomBar(search).equals("  Le serveur est disponible "));
    }

    @Test
    public void configGoesToTheSessionAndTheDrawersTexts() {
        // The flag is first set to false so that the assertion below shows the server's config
        // setting it to true.
        new SessionManager(app).initKeyIsAdmobActive(false);
        SearchPharmacieActivity search = searchScreen();
        SessionManager session = new SessionManager(app);
        // The config arrives later; a distance of 15 shows it has been stored in the session, so
        // the values read next are the server's.
        await("config", () -> session.getDistance() == 15);
        assertEquals(4, session.getKeyAdMobParamConfigClick());
        assertTrue(session.isAdmobActive());

        NavigationView drawer = search.findViewById(R.id.navigation_view);
        // performIdentifierAction runs the drawer's handler for the item, as a tap would.
        drawer.getMenu().performIdentifierAction(R.id.action_mention_legale, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The legal notice replaces the content of the same container with an InfoFragment and
        // sets the action bar title.
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InfoFragment);
        assertTrue(((TextView) search.findViewById(R.id.txtInfo)).getText().toString().startsWith("Mentions légales : les informations"));
        assertEquals("Mention légale", search.getSupportActionBar().getTitle());
        drawer.getMenu().performIdentifierAction(R.id.action_about, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) search.findViewById(R.id.txtInfo)).getText().toString().startsWith("Pharmacie de Garde vous aide"));
        assertEquals("A propos", search.getSupportActionBar().getTitle());
    }

    @Test
    public void withoutConfigTheDrawerAlerts() {
        // Stopped before the screen is built, so its config request fails from the start.
        PharmacieServer.stop();
        SearchPharmacieActivity search = searchScreen();
        // The failed config request ends in this generic alert.
        alert(search, "Erreur Inconnu");
        NavigationView drawer = search.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.action_mention_legale, 0);
        // Without config, each drawer item alerts instead of showing the info page.
        alert(search, "Nous ne pouvons pas afficher la mentionLegale");
        drawer.getMenu().performIdentifierAction(R.id.action_about, 0);
        alert(search, "Nous ne pouvons pas afficher a propos");
        assertNull(search.findViewById(R.id.txtInfo));
        // With no config stored, the session keeps 20 rather than the server's 15.
        assertEquals(20, new SessionManager(app).getDistance());
    }

    @Test
    public void searchByTownListsAllPharmaciesPageByPage() {
        SearchPharmacieActivity search = searchScreen();
        PagingListView list = search(search, "CASABLANCA", false);
        // The results are shown as a fragment inside the search activity, not as a separate
        // activity.
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ResultPharmacieFragment);
        // 13 Casablanca pharmacies: one page of 10, then 3.
        assertPages(list, 13);
        // Names are shown with the prefix "Pharmacie" and two leading spaces.
        assertEquals("  Pharmacie Al Amal", row(list, 0, R.id.txtv1Lib).getText().toString());
        assertEquals("CASABLANCA", row(list, 0, R.id.txtv3Ville).getText().toString());

        // Back from the legal notice lists the results again from their first page.
        await("config", () -> new SessionManager(app).getDistance() == 15);
        ((NavigationView) search.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.action_mention_legale, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Back leaves the legal notice and shows the result fragment again.
        search.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up again rather than reusing list, as going back rebuilds the result fragment's
        // view.
        PagingListView again = search.findViewById(R.id.listViewResultPharmacie);
        assertPages(again, 13);
        assertEquals("  Pharmacie Al Amal", row(again, 0, R.id.txtv1Lib).getText().toString());
    }

    @Test
    public void searchOnDutyByTownAndTownsWithoutPharmacies() {
        // 11 on-duty pharmacies in Casablanca: 10, then 1.
        assertPages(search(searchScreen(), "CASABLANCA", true), 11);
        for (boolean garde : new boolean[] {false, true}) {
            // A new screen for each kind, so the first search's result does not hide the second's.
            SearchPharmacieActivity search = searchScreen();
            PagingListView list = search(search, "TEMARA", garde);
            // With no pharmacy, the empty-result layout shows and the list is hidden.
            await("no result", () -> search.findViewById(R.id.layoutNoList).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, list.getVisibility());
        }
    }

    @Test
    public void rowActionsCallShareAndDetail() {
        SearchPharmacieActivity search = searchScreen();
        SessionManager session = new SessionManager(app);
        // The click step of 4 must have come from the config before the detail taps below are
        // counted.
        await("config", () -> session.getKeyAdMobParamConfigClick() == 4);
        PagingListView list = search(search, "CASABLANCA", false);
        await("first page", () -> rows(list) == 10);

        // Tapping the phone asks for confirmation first; the number is dialled only after the
        // positive button.
        row(list, 0, R.id.txtvPhone).performClick();
        assertEquals("voulez vous appellez Al Amal : 0522271435?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        Intent dial = started(search);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0522271435", dial.getDataString());

        // Sharing also asks first, then opens an SMS with the pharmacy's address in the body.
        row(list, 0, R.id.txtvPartage).performClick();
        confirm();
        Intent sms = started(search);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").contains("Adresse : 112 Bd Mohammed V"));

        // Each detail tap counts once and the interstitial shows on every fourth (the click step).
        for (int click = 1; click <= 8; click++) {
            // Every tap opens the detail whether or not an ad is shown, with the name, phone and
            // position as extras.
            row(list, 0, R.id.txtvDetail).performClick();
            Intent detail = started(search);
            assertEquals(DetailPharmacieActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("Al Amal", detail.getStringExtra("nom"));
            assertEquals("0522271435", detail.getStringExtra("telephone"));
            assertEquals("33.5951", detail.getStringExtra("latitude"));
        }
        // Each of the 8 taps is counted in the session.
        assertEquals(8, session.getCount());
        // The row at position 7 is a pharmacy without a position, so the detail gets no latitude
        // extra.
        row(list, 7, R.id.txtvDetail).performClick();
        Intent noPosition = started(search);
        assertEquals("Oasis", noPosition.getStringExtra("nom"));
        assertNull(noPosition.getStringExtra("latitude"));

        // Offline no ad loads, and the detail opens all the same.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the InterstitialAd stub reports a failed load, and the detail
        // still starts.
        row(list, 0, R.id.txtvDetail).performClick();
        assertEquals("Al Amal", started(search).getStringExtra("nom"));
    }

    @Test
    public void aRecycledRowShowsNoAddressForAPharmacyWithout() {
        PagingListView list = search(searchScreen(), "KENITRA", false);
        // Kenitra has two pharmacies: the first with an address, the second without.
        await("two rows", () -> rows(list) == 2);
        // The wrapped data adapter is used directly, so that the footer does not count as a
        // position.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = adapter.getView(0, null, list);
        assertEquals("   4 Av Mohammed Diouri", ((TextView) row.findViewById(R.id.txtv2Adr)).getText().toString());
        // The first row's view is passed back as convertView, and the asserts read that same view,
        // so the adapter must fill it again rather than inflate a new one.
        adapter.getView(1, row, list);
        assertEquals("  Pharmacie Maamora", ((TextView) row.findViewById(R.id.txtv1Lib)).getText().toString());
        // The address left from position 0 must be cleared, not kept.
        assertEquals("", ((TextView) row.findViewById(R.id.txtv2Adr)).getText().toString());
    }

    @Test
    public void drawerSharesRatesAndLogsOut() {
        SearchPharmacieActivity search = searchScreen();
        NavigationView drawer = search.findViewById(R.id.navigation_view);
        // Sharing the app goes through a chooser that wraps an ACTION_SEND with the store link.
        drawer.getMenu().performIdentifierAction(R.id.action_partage, 0);
        Intent share = started(search);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
        // Rating opens the market URI of the app's store page.
        drawer.getMenu().performIdentifierAction(R.id.action_avis, 0);
        assertTrue(started(search).getDataString().startsWith("market://details?id="));

        // Logging out only opens a confirmation dialog; the process ends when it is confirmed.
        drawer.getMenu().performIdentifierAction(R.id.action_logout, 0);
        // Logging out ends the process with System.exit(0): a security manager turns that into an exception.
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so installing this manager and the rest of the test
        // keep working; only an exit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            confirm();
            // Reached only if confirming returned without calling exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is put back even when the test fails, so later tests and the
            // runner can exit normally.
            System.setSecurityManager(previous);
        }
        // The login flag is cleared before the exit.
        assertFalse(new SessionManager(app).isLoggedIn());
        // The sign-in screen was started before the exit.
        assertEquals(LoginActivity.class.getName(), started(search).getComponent().getClassName());
    }

    @Test
    public void resultScreenListsWithTheExtrasItReads() {
        // ResultPharmacieActivity reads the town and the kind from these two extras, instead of
        // from the search form.
        Intent intent = new Intent(app, ResultPharmacieActivity.class).putExtra("ville", "CASABLANCA")
                .putExtra("isPharmacieDeGarde", false);
        ResultPharmacieActivity result = Robolectric.buildActivity(ResultPharmacieActivity.class, intent).setup().get();
        PagingListView list = result.findViewById(R.id.listViewResultPharmacie);
        assertPages(list, 13);
        row(list, 0, R.id.txtvPhone).performClick();
        confirm();
        assertEquals("tel:0522271435", started(result).getDataString());

        // Temara has no on-duty pharmacy.
        intent = new Intent(app, ResultPharmacieActivity.class).putExtra("ville", "TEMARA").putExtra("isPharmacieDeGarde", true);
        ResultPharmacieActivity none = Robolectric.buildActivity(ResultPharmacieActivity.class, intent).setup().get();
        await("no result", () -> none.findViewById(R.id.layoutNoList).getVisibility() == View.VISIBLE);

        // A page that cannot be fetched ends the loading as a search without result.
        PharmacieServer.stop();
        // The same Temara intent is reused, now with the server stopped.
        ResultPharmacieActivity offline = Robolectric.buildActivity(ResultPharmacieActivity.class, intent).setup().get();
        await("no result offline", () -> offline.findViewById(R.id.layoutNoList).getVisibility() == View.VISIBLE);
    }

    @Test
    public void adSplashShowsItsImageThenTheSearchScreenOrTheStorePage() {
        SplashPubActivity waited = Robolectric.buildActivity(SplashPubActivity.class).setup().get();
        // Without a byteArray extra, the image view still shows a drawable.
        assertNotNull(((ImageView) waited.findViewById(R.id.zonePub1)).getDrawable());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 30 by 20 PNG passed as the byteArray extra; its width of 30 shows the splash decoded
        // the extra.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent withImage = new Intent(app, SplashPubActivity.class).putExtra("byteArray", png.toByteArray());
        SplashPubActivity tapped = Robolectric.buildActivity(SplashPubActivity.class, withImage).setup().get();
        assertEquals(30, ((ImageView) tapped.findViewById(R.id.zonePub1)).getDrawable().getIntrinsicWidth());
        // Tapping the image opens the store page.
        tapped.findViewById(R.id.zonePub1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.sante.activitys",
                shadowOf(tapped).getNextStartedActivity().getDataString());
        // The untapped splash moves on to the search screen and finishes itself.
        assertEquals(SearchPharmacieActivity.class.getName(), started(waited).getComponent().getClassName());
        assertTrue(waited.isFinishing());
        // By then the tapped splash has started nothing beyond the store page.
        assertNull(shadowOf(tapped).getNextStartedActivity());
    }

    @Test
    public void townNamesWithASpaceAreSentWhole() throws Exception {
        // The town contains a space; a result shows it reached the server as one name.
        List<Pharmacie> all = ParseUrlsEnCasUrgence.searchPharmaciesByVille("BENI MELLAL", 0, 10, null, null);
        assertEquals("Ain Asserdoun", all.get(0).getNom());
        List<PharmacieGarde> garde = ParseUrlsEnCasUrgence.searchPharmaciesGardeByVille("BENI MELLAL", 0, 10, null, null);
        assertEquals(1, garde.size());
    }

    @Test
    public void availabilityCheckTakesAMaintenancePageForAnError() throws Exception {
        // The running PharmacieServer answers the availability check as expected.
        assertEquals(ErrorStatusPharmacie.NO_ERRORS, ParseUrlsEnCasUrgence.disponServeur());
        PharmacieServer.stop();
        // Binds the port of AppConfig.URL_BASE, which is free only because PharmacieServer was
        // stopped just before.
        HttpServer maintenance = HttpServer.create(new InetSocketAddress("localhost", URI.create(AppConfig.URL_BASE).getPort()), 0);
        // Every path answers 200 with an HTML page, so only the body differs from a working
        // server.
        maintenance.createContext("/", exchange -> {
            byte[] page = "<html>Maintenance</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        maintenance.start();
        try {
            // A 200 that carries an unexpected body is reported as ERRORS_2, not as available.
            assertEquals(ErrorStatusPharmacie.ERRORS_2, ParseUrlsEnCasUrgence.disponServeur());
        } finally {
            // Stopped in finally so the port is freed even when the assertion fails.
            maintenance.stop(0);
        }
    }

    /** Sends the request through RestCreator and gives the callback's events. */
    private static List<String> send(RestRequest request, RestResponse<?> response) {
        // Collects the callback's events in order: onStart, then onSuccess or onFailed.
        List<String> events = new ArrayList<>();
        RestCreator creator = new RestCreator(request, response, null);
        creator.setRestCallBack(new RestCreator.RestCallBack() {
            public void onSuccess(RestResponse r) {
                events.add("success");
            }

            public void onFailed(RestResponse r) {
                // A failure is recorded with its HTTP status and the error message.
                events.add("failed " + r.getStatutHttp() + " " + r.getErrorDto().getError_msg());
            }

            public void onStart() {
                events.add("start");
            }
        });
        creator.execute(request);
        // Returns once two events have arrived, that is, once the request has finished either way.
        await("callback", () -> events.size() == 2);
        return events;
    }

    @Test
    public void restCreatorParsesObjectsAndListsAndReportsHttpErrors() {
        RestRequest config = new RestRequest();
        config.get(AppConfig.URL_UTILS_CONFIG, "GET", new HashMap<>());
        // These credentials are accepted by the server; a wrong password gives a 401 further down.
        config.setBasicAuth("user@mail.example", "API_PASSWORD_PLACEHOLDER");
        // A null array class asks for a single object, read back with getReturnObject().
        RestResponse<ConfigDto> configResponse = new RestResponse<>(ConfigDto.class, null);
        assertEquals("[start, success]", send(config, configResponse).toString());
        // The config's distance is parsed as the string "15".
        assertEquals("15", configResponse.getReturnObject().getDistance());

        Map<String, String> params = new HashMap<>();
        params.put("ville", "RABAT");
        params.put("page", "0");
        params.put("size", "10");
        RestRequest rabat = new RestRequest();
        rabat.get(AppConfig.URL_SEARCH_PHARMACIE_BY_VILLE, "GET", params);
        // Giving Pharmacie[].class asks for a list, read back with getReturnList().
        RestResponse<Pharmacie> list = new RestResponse<>(Pharmacie.class, Pharmacie[].class);
        assertEquals("[start, success]", send(rabat, list).toString());
        assertEquals(4, list.getReturnList().size());
        assertEquals("RABAT", list.getReturnList().get(0).getVille());

        // A body that does not parse as the class asked for is a failure, not a crash.
        List<String> wrongClass = send(rabat, new RestResponse<>(ConfigDto.class, null));
        // The server answered 200, so the failure comes from parsing; its message is not fixed, so
        // only the prefix is checked.
        assertTrue(wrongClass.toString(), wrongClass.get(1).startsWith("failed 200 "));

        config.setBasicAuth("user@mail.example", "mauvais");
        // A wrong password gives onFailed with status 401 and "401: Unauthorized" as the message.
        assertEquals("[start, failed 401 401: Unauthorized]", send(config, new RestResponse<>(ConfigDto.class, null)).toString());
    }
}
