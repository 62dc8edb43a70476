/*
 * Shows a paged list of pharmacies found either around a latitude/longitude or in a town, both
 * read from the launching intent's extras. The PagingListView asks for pages through
 * onLoadMoreItems. While pager is below pagerNumber, pharmacieAsyncTask starts one of two
 * SafeAsyncTask subclasses, chosen by isPharmacieDeGarde, and that task requests page pager with
 * 10 rows through ParseUrlsEnCasUrgence. The tasks share the activity's pager, pagerNumber,
 * listView, adapter and loadingDialog. call() lowers pagerNumber when a page comes back short, and
 * handleResult advances pager, builds the adapter on the first non-empty page and shows the
 * no-result layout when the first page is empty.
 */
package com.pririnix.pharmaciegarde.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;
import com.paging.listview.PagingListView;
import com.pririnix.pharmaciegarde.activitys.R;
import com.pririnix.pharmaciegarde.adapter.AdapterResult;
import com.pririnix.pharmaciegarde.beans.ParamPubNotif;
import com.pririnix.pharmaciegarde.beans.Pharmacie;
import com.pririnix.pharmaciegarde.beans.PharmacieGarde;
import com.pririnix.pharmaciegarde.errors.ErrorStatusPharmacie;
import com.pririnix.pharmaciegarde.parseURL.ParseUrlsEnCasUrgence;
import com.pririnix.pharmaciegarde.utils.AppController;
import com.pririnix.pharmaciegarde.utils.SafeAsyncTask;
import com.pririnix.pharmaciegarde.utils.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResultPharmacieActivity extends ActivityMere {

	private AdapterResult adapter;

	private LinearLayout lyList, lyNoList;

	private String ville;
	private Double longitude;
	private Double latitude;
	private String secteur;
	private Integer resultSize;
	private LocationListener locationListener;

	public static final int MSG_ERR = 0;
	public static final int MSG_CNF = 1;
	public static final int MSG_IND = 2;

	/**
	 * Index of the next page to request; each handled result adds one, and clearData sets it back
	 * to 0.
	 */
	private int pager = 0;
	/**
	 * Bound for pager: paging stops once pager reaches it. 100 is only the starting cap; call()
	 * lowers it to the index of the first page that returns fewer than 10 rows.
	 */
	private int pagerNumber = 100;
	private PagingListView listView;
	private TextView textResult;
	private TextView txtvTrajet;
	private TextView txtvDetail;
	private TextView txtvPartage;
	private TextView txtvPhone;
	private TextView txtvLocalisation;
	private ImageButton positionExist;
	private ParamPubNotif paramPub;
	private LinearLayout layoutNoList;
	private Map<String, String> paramBean;
	private Boolean isPharmacieDeGarde = null;
	private Boolean isAutourDeMoi = null;
	private Context context;
	private ErrorStatusPharmacie status;
	private SessionManager session;
	private ProgressDialog loadingDialog;

	
	public void createProgressDialog() {
		loadingDialog = new ProgressDialog(ResultPharmacieActivity.this);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setMessage("En cours de recherche");
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_search_pharmacie);
		
		session = new SessionManager(getApplicationContext());

		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setSubtitleTextColor(Color.WHITE);
		getSupportActionBar().setTitle("Resultat de la recherche");

		// Admob Display
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// The ad request is built either way but only loaded when the session flag is on;
		// otherwise the banner takes no layout space.
		if (session.isAdmobActive()) {
			adView.loadAd(adRequest);
		} else {
			adView.setVisibility(View.GONE);
		}

		Bundle recupBundle = getIntent().getExtras();

		listView = (PagingListView) findViewById(R.id.listViewResultPharmacie);
		layoutNoList = (LinearLayout) this.findViewById(R.id.layoutNoList);
		lyList = (LinearLayout) findViewById(R.id.layoutList);
		lyNoList = (LinearLayout) findViewById(R.id.layoutNoList);

		ville = recupBundle.getString("ville");
		// Bundle.getBoolean gives false for a missing key, so an intent without these extras leads
		// to a town search through the non-garde task.
		isPharmacieDeGarde = recupBundle.getBoolean("isPharmacieDeGarde");
		isAutourDeMoi = recupBundle.getBoolean("isAutourDeMoi");

		// Coordinates are read only for a position search; otherwise latitude and longitude stay
		// null, and call() builds a LatLng only when isAutourDeMoi is true.
		if (isAutourDeMoi) {
			latitude = recupBundle.getDouble("latitude");
			longitude = recupBundle.getDouble("longitude");
		}

		// Must run after listView is found, since it reads the list's adapter; on a freshly set
		// layout no adapter is set yet, so it changes nothing.
		clearData();
		createProgressDialog();
		// Set the listener for loading the next page of data
		listView.setHasMoreItems(true);
		listView.setPagingableListener(new PagingListView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				// Example: page 0 returns 4 rows, so call() sets pagerNumber to 0 and handleResult
				// raises pager to 1. On the next scroll 1 < 0 fails, and paging is closed with no
				// request.
				if (pager < pagerNumber) {
					pharmacieAsyncTask();
				} else {

					listView.onFinishLoading(false, null);
				}
			}
		});

	}

	public ResultPharmacieActivity() {
		super();
	}

	/**
	 * Asynchronous task for Pharmacie
	 */

	private class PharmacieByVilleAndPositionAsyncTask extends
			SafeAsyncTask<List<Pharmacie>> {
		private String email;
		private String password;
		private boolean showLoading;

		public PharmacieByVilleAndPositionAsyncTask(boolean showLoading,
				String email, String password) {
			this.showLoading = showLoading;
			this.email = email;
			this.password = password;

		}

		@Override
		protected void showLoadingDialog() {
			super.showLoadingDialog();
			if (showLoading) {
				loadingDialog.show();
			}
		}

		@Override
		protected void handleResult(List<Pharmacie> results) {
			super.handleResult(results);
			pager++;

			// The adapter is null until the first non-empty page arrives; after that, rows only
			// pass through onFinishLoading below.
			if (listView.getAdapter() == null) {
				if (!results.isEmpty()) {
					adapter = new AdapterResult(getApplicationContext(), true,
							ville, listView, getActivity(), session);
					listView.setAdapter(adapter);
				} else if ((results.isEmpty())
						|| ((results.size() < 10) && (pager < 2))) {
					// Reached with an empty page while no adapter exists: the dialog closes and
					// the no-result layout replaces the list.
					loadingDialog.dismiss();
					loadingDialog.cancel();
					listView.onFinishLoading(true, results);
					if ((results.isEmpty()) || pager == 1) {
						listView.setVisibility(View.GONE);
						layoutNoList.setVisibility(View.VISIBLE);
					}
				}
			}

			listView.onFinishLoading(true, results);
		}

		@Override
		protected void hideLoadingDialog() {
			super.hideLoadingDialog();

			// call() clears showLoading, so the isShowing check is what still closes a dialog that
			// is on screen.
			if (showLoading || loadingDialog.isShowing()) {

				loadingDialog.dismiss();
				loadingDialog.cancel();
			}
		}

		@Override
		protected void onException(Exception exception) {
			onPageFailed();
		}


		@Override
		public List<Pharmacie> call() throws IOException {

			List<Pharmacie> listPharmaciesFetched = new ArrayList<Pharmacie>();
			resultSize = 0;
			
			// A position search sends the stored coordinates and a town search sends the town
			// name; both ask for page pager with 10 rows.
			if (isAutourDeMoi) {
				listPharmaciesFetched = ParseUrlsEnCasUrgence
						.searchPharmaciesByPosition(
								new LatLng(latitude, longitude), pager, 10,
								email, password);

			} else {

				listPharmaciesFetched = ParseUrlsEnCasUrgence
						.searchPharmaciesByVille(ville, pager, 10, email,
								password);
			}
			showLoading = false;
			// Any page with fewer than 10 rows, empty included, is taken as the last, and
			// pagerNumber becomes the index just fetched. A full page of 10 leaves the cap
			// unchanged, so another page is requested.
			if (listPharmaciesFetched.size() == 0
					|| (listPharmaciesFetched.size() < 10 && listPharmaciesFetched
							.size() > 0)) {

				pagerNumber = pager;
			}

			return listPharmaciesFetched;
		}

	

	}

	
	/**
	 * Asynchronous task for Pharmacie garde
	 */

	private class PharmacieGardeByVillAndPositioneAsyncTask extends
			SafeAsyncTask<List<PharmacieGarde>> {
		private String email;
		private String password;
		private boolean showLoading;

		public PharmacieGardeByVillAndPositioneAsyncTask(boolean showLoading,
				String email, String password) {
			this.showLoading = showLoading;
			this.email = email;
			this.password = password;

		}

		@Override
		protected void showLoadingDialog() {
			super.showLoadingDialog();
			if (showLoading) {
				loadingDialog.show();
			}
		}

		@Override
		protected void handleResult(List<PharmacieGarde> results) {
			super.handleResult(results);
			pager++;

			if (listView.getAdapter() == null) {
				if (!results.isEmpty()) {
					adapter = new AdapterResult(getApplicationContext(), true,
							ville, listView, getActivity(), session);
					listView.setAdapter(adapter);
				} else if ((results.isEmpty()) || (pager == 1)) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
					listView.onFinishLoading(true, results);
					if ((results.isEmpty()) || pager == 1) {
						listView.setVisibility(View.GONE);
						layoutNoList.setVisibility(View.VISIBLE);
					}
				}
			}

			listView.onFinishLoading(true, results);
		}

		@Override
		protected void hideLoadingDialog() {
			super.hideLoadingDialog();

			if (showLoading || loadingDialog.isShowing()) {

				loadingDialog.dismiss();
				loadingDialog.cancel();
			}
		}

		@Override
		protected void onException(Exception exception) {
			onPageFailed();
		}


		@Override
		public List<PharmacieGarde> call() throws IOException {

			List<PharmacieGarde> listPharmaciesFetched = new ArrayList<PharmacieGarde>();
			resultSize = 0;
			
			if (isAutourDeMoi) {
				listPharmaciesFetched = ParseUrlsEnCasUrgence
						.searchPharmaciesGardeByPosition(
								new LatLng(latitude, longitude), pager, 10,
								email, password);

			} else {

				listPharmaciesFetched = ParseUrlsEnCasUrgence
						.searchPharmaciesGardeByVille(ville, pager, 10, email,
								password);
			}
			showLoading = false;
			if (listPharmaciesFetched.size() == 0
					|| (listPharmaciesFetched.size() < 10 && listPharmaciesFetched
							.size() > 0)) {

				pagerNumber = pager;
			}

			return listPharmaciesFetched;
		}

	

	}

	/**
	 * Returns the text unchanged unless it is null, empty or exactly "0.0", in which case it
	 * returns null; "0" or "0.00" pass through.
	 */
	private static String latitudeOrNull(String lat) {
		return (lat != null && !lat.equals("") && !lat.equals("0.0")) ? lat
				: null;
	}

	private static String longitudeOrNull(String lon) {
		return (lon != null && !lon.equals("") && !lon.equals("0.0")) ? lon
				: null;
	}

	/**
	 * Acts only when the list already has an adapter. It then sets pager back to 0, removes the
	 * rows of the adapter that the list's HeaderViewListAdapter wraps, looks listView up again and
	 * builds a fresh AdapterResult over it. pagerNumber keeps its value.
	 */
	private void clearData() {
		if (listView.getAdapter() != null) {
			pager = 0;
			HeaderViewListAdapter hvl = (HeaderViewListAdapter) listView
					.getAdapter();
			adapter = (AdapterResult) hvl.getWrappedAdapter();
			adapter.removeAllItems();

			listView = null;
			listView = (PagingListView) findViewById(R.id.listViewResultPharmacie);
			adapter = new AdapterResult(getApplicationContext(), true, ville,
					listView, getActivity(), session);

		}
	}

	/**
	 * A page that could not be fetched ends paging; when nothing was listed yet, the no-result
	 * layout shows instead of the list.
	 */
	private void onPageFailed() {
		listView.onFinishLoading(false, null);
		if (listView.getAdapter() == null) {
			listView.setVisibility(View.GONE);
			layoutNoList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads email and password through AppController on each call and starts a new task with
	 * showLoading false, so page loads run without the progress dialog. isPharmacieDeGarde,
	 * unboxed here, picks the task type.
	 */
	private void pharmacieAsyncTask() {
		String email = AppController.getString(getApplication(), "email");
		String password = AppController.getString(getApplication(), "password");

		if (isPharmacieDeGarde) {
			new PharmacieGardeByVillAndPositioneAsyncTask(false, email, password)
					.execute();
		} else {

			new PharmacieByVilleAndPositionAsyncTask(false, email, password)
					.execute();
		}
	}

}
