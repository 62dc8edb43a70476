/*
 * Base fragment activity for map screens that sets up a text layout with an indeterminate-progress
 * window feature, a clickable advertisement image and a page check. getImagePub needs a layout
 * containing zonePub3 to be set, and opens publicityUrl in a browser only once that field is
 * assigned. traitement fetches a remote page line by line and reports NO_ERRORS when it contains a
 * particular div marker, ERRORS_2 otherwise; it does blocking network I/O, so it has to run off
 * the main thread.
 */
package com.pririnix.pharmaciegarde.activitys;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririnix.pharmaciegarde.errors.ErrorStatusPharmacie;
import com.pririnix.pharmaciegarde.lazyImage.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

@SuppressLint("ResourceAsColor")
public class ActivityMapMere extends FragmentActivity {
	public Context context;
	public ImageLoader imageLoader;
	ImageView publicityImage;
	String publicityUrl;
	ActionBar actionBar;
	// *** Constants for Google Analytics ***

	private static final int GA_DISPATCH_PERIOD = 30;
	private static final String GA_PROPERTY_ID = "UA-XXXX-Y";
	private static final boolean GA_IS_DRY_RUN = false;
	private static final String TRACKING_PREF_KEY = "trackingPreference";

	final String allergyLabel = "Alergie";
	final String pathologyLabel = "Pathologie";
	final String treatmentLabel = "Traitement";
	final String notesLabel = "Notes";
	Bitmap bitmap = null;

	public void afficheMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public Activity getActivity() {
		return this;
	}

	public void getImagePub() {
		// A new ImageLoader is created on each call, built on the application context rather than
		// this activity.
		imageLoader = new ImageLoader(getApplicationContext());
		publicityImage = (ImageView) findViewById(R.id.zonePub3);
		publicityImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				// Clicks do nothing until publicityUrl has been set elsewhere.
				if (publicityUrl != null) {
					browserIntent.setData(Uri.parse(publicityUrl));
					startActivity(browserIntent);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text);
		actionBar = getActionBar();
		TextView text = (TextView) findViewById(R.id.text);
		text.setText("");
	}

	public ErrorStatusPharmacie traitement() {

		URL url = null;
		try {
			url = new URL("http://www.menara.ma/meteo/MOXX0001_frh.html");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		URLConnection connexion = null;

		try {
			connexion = url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}

		BufferedReader in = null;
		try {

			in = new BufferedReader(new InputStreamReader(connexion.getInputStream()));
			String liste;
			StringBuffer content = new StringBuffer();
			// Line breaks are dropped while joining, so the marker search below runs over the
			// whole page as one string.
			while ((liste = in.readLine()) != null) {
				content.append(liste);
			}
			in.close();
			if (content.toString().contains("<div class=\"titremeteo")) return ErrorStatusPharmacie.NO_ERRORS;
			return ErrorStatusPharmacie.ERRORS_2;
		} catch (IOException ee) {
			ee.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached when reading fails with an IOException; the reader has already been closed by
		// the finally block.
		return ErrorStatusPharmacie.ERRORS_2;
	}
}
