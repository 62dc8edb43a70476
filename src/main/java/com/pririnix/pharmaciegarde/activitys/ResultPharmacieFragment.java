/*
 * Fragment form of the same paged pharmacy search, taking the town, the search flags and the
 * coordinates from its arguments instead of intent extras. onCreateView inflates the layout, reads
 * the arguments, finds the list, resets paging through clearData and registers the paging
 * listener. The two SafeAsyncTask subclasses then fetch pages of 10 rows by position or by town
 * and hand them to the PagingListView. pager and pagerNumber are shared with the tasks: call()
 * lowers pagerNumber on a short page and handleResult advances pager, so paging stops after the
 * first page with fewer than 10 rows.
 */
package com.pririnix.pharmaciegarde.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;
import com.paging.listview.PagingListView;
import com.pririnix.pharmaciegarde.activitys.R;
import com.pririnix.pharmaciegarde.adapter.AdapterResult;
import com.pririnix.pharmaciegarde.beans.Pharmacie;
import com.pririnix.pharmaciegarde.beans.PharmacieGarde;
import com.pririnix.pharmaciegarde.parseURL.ParseUrlsEnCasUrgence;
import com.pririnix.pharmaciegarde.utils.AppController;
import com.pririnix.pharmaciegarde.utils.SafeAsyncTask;
import com.pririnix.pharmaciegarde.utils.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResultPharmacieFragment extends Fragment {

	private AdapterResult adapter;
	private AdView mAdView;
	private AdRequest adRequest;
	private LinearLayout lyList, lyNoList;

	private String ville;
	private Double longitude;
	private Double latitude;
	private Integer resultSize;

	/**
	 * pager is the next page index, and pagerNumber is the page count at which onLoadMoreItems
	 * stops requesting.
	 */
	private int pager = 0;
	private int pagerNumber = 100;
	private PagingListView listView;
	private LinearLayout layoutNoList;
	private Boolean isPharmacieDeGarde = null,
			getIsPharmacieDeGarde, isAutourDeMoi;
	private SessionManager session;
	private ProgressDialog loadingDialog;


	private void createProgressDialog() {
		// Uses the hosting activity as context, so it must run once the fragment is attached, as
		// it does from onCreateView.
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setIndeterminate(true);
		loadingDialog.setMessage("En cours de recherche");
	}

	public ResultPharmacieFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_result_pharmacie,
				container, false);

		session = new SessionManager(getActivity());

		mAdView = (AdView) rootView.findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		// Ad loading depends on the session flag; when it is off, the banner is set to GONE so it
		// takes no layout space.
		if (session.isAdmobActive()) {
			mAdView.loadAd(adRequest);
		} else {
			mAdView.setVisibility(View.GONE);
		}

		// Must run before the paging listener is registered, because the tasks read ville,
		// isAutourDeMoi, latitude and longitude, which are set here.
		setParameters();

		listView = (PagingListView) rootView
				.findViewById(R.id.listViewResultPharmacie);
		layoutNoList = (LinearLayout) rootView
				.findViewById(R.id.layoutNoList);
		lyList = (LinearLayout) rootView.findViewById(R.id.layoutList);
		lyNoList = (LinearLayout) rootView.findViewById(R.id.layoutNoList);

		// Needs listView assigned above, since it reads that list's adapter.
		clearData(rootView);
		createProgressDialog();
		// Set the listener for loading the next page of data
		listView.setHasMoreItems(true);
		listView.setPagingableListener(new PagingListView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				// With a first page of 7 rows, call() sets pagerNumber to 0 and handleResult
				// raises pager to 1. Here 1 < 0 then fails, and the list is told loading is over.
				if (pager < pagerNumber) {

					pharmacieAsyncTask();

				} else {

					listView.onFinishLoading(false, null);

				}
			}
		});

		return rootView;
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

			// No adapter exists until the first non-empty page arrives. That page builds it on the
			// list, and later pages only pass through onFinishLoading below.
			if (listView.getAdapter() == null) {
				if (!results.isEmpty()) {
					adapter = new AdapterResult(getActivity(), true, ville,
							listView, getActivity(), session);
					listView.setAdapter(adapter);
				} else if ((results.isEmpty())
						|| ((results.size() < 10) && (pager < 2))) {
					// Taken when the page is empty and no adapter is set: the dialog closes and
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

			// call() resets showLoading, so isShowing decides whether a dialog still on screen
			// gets closed.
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

			// A position search sends a LatLng of the stored coordinates and a town search sends
			// the town name; both ask for page pager with 10 rows.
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
			// Fewer than 10 rows, including none, marks the last page, and pagerNumber takes the
			// index just fetched. A full page keeps the current cap.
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
					adapter = new AdapterResult(getActivity(), true, ville,
							listView, getActivity(), session);
					listView.setAdapter(adapter);
				} else if ((results.isEmpty()) || (pager == 0)) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
					listView.onFinishLoading(true, results);
					if ((results.isEmpty()) || pager == 0) {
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

			// Same request as the other task, but through the searchPharmaciesGarde methods.
			if (isAutourDeMoi) {
				listPharmaciesFetched = ParseUrlsEnCasUrgence
						.searchPharmaciesGardeByPosition(new LatLng(latitude,
								longitude), pager, 10, email, password);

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

				showLoading = false;
			}

			return listPharmaciesFetched;
		}

	}

	/**
	 * Paging starts again from the first page, also when the view is inflated anew from the back
	 * stack. An adapter already set is emptied: the list wraps it for its footer, so it is unwrapped
	 * first.
	 */
	private void clearData(View view) {
		pager = 0;
		pagerNumber = 100;
		if (listView.getAdapter() != null) {
			HeaderViewListAdapter hvl = (HeaderViewListAdapter) listView
					.getAdapter();
			adapter = (AdapterResult) hvl.getWrappedAdapter();
			adapter.removeAllItems();

			listView = null;
			listView = (PagingListView) view
					.findViewById(R.id.listViewResultPharmacie);
			adapter = new AdapterResult(getActivity(), true, ville, listView,
					getActivity(), session);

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
	 * Each call starts a new task with showLoading false, reading email and password again from
	 * AppController. isPharmacieDeGarde, unboxed here, picks which task runs.
	 */
	private void pharmacieAsyncTask() {
		String email = AppController.getString(getActivity(), "email");
		String password = AppController.getString(getActivity(), "password");

		if (isPharmacieDeGarde) {
			new PharmacieGardeByVillAndPositioneAsyncTask(false, email, password)
					.execute();
		} else {

			new PharmacieByVilleAndPositionAsyncTask(false, email, password)
					.execute();
		}
	}

	private void setParameters() {

		Bundle recupBundle = getArguments();

		ville = recupBundle.getString("ville");
		// Bundle.getBoolean gives false for a missing key, so missing flags mean a town search
		// through the non-garde task.
		isPharmacieDeGarde = recupBundle.getBoolean("isPharmacieDeGarde");

		isAutourDeMoi = recupBundle.getBoolean("isAutourDeMoi");
		// Read even for a town search; a missing key yields 0.0, and call() uses the coordinates
		// only when isAutourDeMoi is true.
		latitude = recupBundle.getDouble("latitude");
		longitude = recupBundle.getDouble("longitude");
	}

}
