/*
 * Adds a Google Play services availability check to the map base activity. When the services are
 * unavailable, a user-resolvable status is shown through ErrorDialogFragment, whose dismissal
 * finishes the host activity; any other failure shows a toast and finishes at once.
 */
package com.pririnix.pharmaciegarde.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AbstractMapActivity extends ActivityMapMere {

	/**
	 * Returns true only on SUCCESS; both failure paths return false, so callers should not go on
	 * to use maps.
	 */
	protected boolean checkPlayServices() {
		int status = GoogleApiAvailability.getInstance()
				.isGooglePlayServicesAvailable(getApplicationContext());
		if (status == ConnectionResult.SUCCESS) {
			return true;
		} else {
			if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
				ErrorDialogFragment.newInstance(status).show(getSupportFragmentManager(), "errorDialog");
			} else {
				Toast.makeText(this, R.string.no_maps, Toast.LENGTH_LONG).show();
				finish();
			}
			return false;
		}
	}

	public static class ErrorDialogFragment extends DialogFragment {
		static ErrorDialogFragment newInstance(int status) {
			Bundle args = new Bundle();
			args.putInt("status", status);
			ErrorDialogFragment f = new ErrorDialogFragment();
			f.setArguments(args);
			return f;
		}
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The status travels in the fragment arguments so it is still there if the fragment is
			// recreated; the request code passed is 0.
			int status = getArguments().getInt("status");
			return GooglePlayServicesUtil.getErrorDialog(status, getActivity(), 0);
		}
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}
}
