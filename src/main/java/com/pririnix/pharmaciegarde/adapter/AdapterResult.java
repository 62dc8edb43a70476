/*
 * Turns each Pharmacie in the inherited items list into a recycled list row. Each row shows the
 * name, address and city, and four icon buttons drawn with an icon font. The buttons do not
 * capture a row index. At click time they ask listView which position holds the button's parent
 * view, then read that item. The detail button loads an interstitial ad first, and the
 * SessionManager count decides whether the ad is shown before the detail screen opens.
 */
package com.pririnix.pharmaciegarde.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.paging.listview.PagingBaseAdapter;
import com.pririnix.pharmaciegarde.activitys.DetailPharmacieActivity;
import com.pririnix.pharmaciegarde.activitys.R;
import com.pririnix.pharmaciegarde.beans.Pharmacie;
import com.pririnix.pharmaciegarde.parseURL.RequestRestHandler;
import com.pririnix.pharmaciegarde.utils.SessionManager;

import org.apache.commons.lang.StringUtils;

/**
 * Paging list adapter over the inherited items list. Each row offers call, SMS share, map and
 * detail actions for one Pharmacie.
 */
@SuppressLint({"NewApi", "ResourceAsColor"})
public class AdapterResult extends  PagingBaseAdapter<Pharmacie> {

	private Activity activity;
	private Context context;
	private Boolean isPharmacieDeGarde;
	// When non-blank, this city is shown on every row in place of each pharmacy's own city.
	private String ville;
	private SessionManager session;
	private LayoutInflater myInflater;
	private ListView listView;
	// Assigned when a row is inflated and applied to the icon views on every bind; a row is always
	// inflated before its first bind, so the font is set before it is used.
	private Typeface font;
	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
	private static final int MY_PERMISSION_ACCESS_PHONE = 2222;
	
	// Caches a row's subviews in the row's tag, so findViewById runs only once per inflated row.
	private static class ViewHolder {
		TextView name;
		
		TextView city;
		TextView address; 
		TextView phoneButton;
		TextView mapButton;
		TextView shareButton;
		TextView detailButton;
	}	 
	
	public AdapterResult(Context context, Boolean isPharmacieDeGarde, String ville, ListView listView, Activity activity, SessionManager session) {
		myInflater = LayoutInflater.from(context);
		this.context = context;
		this.ville = ville;
		this.listView = listView;
		this.activity = activity;
		this.isPharmacieDeGarde = isPharmacieDeGarde;
		this.session = session;
	}

	// Both coordinates must be non-null, non-empty and not the exact string "0.0". The check
	// compares strings, so latitude "33.5" with longitude "0.0" gives false, while "0" or "0.00"
	// would count as present.
	private boolean isPositionExist(Pharmacie pharmacie){
		return (pharmacie.getLongitude() != null
				&& !pharmacie.getLongitude().equals("")
				&& !pharmacie.getLongitude().equals("0.0")
				&& pharmacie.getLatitude() != null
				&& !pharmacie.getLatitude().equals("")
				&& !pharmacie.getLatitude().equals("0.0"));
	}
	
	// Asks for confirmation first. "Oui" uses ACTION_DIAL, which opens the dialer with the number
	// filled in but does not place the call. "Annuler" does nothing beyond the dialog closing.
	private void makeCallPhone(String name, final String phone){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// Set up the dialog view
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(R.layout.mainalertdialog, null);

		builder.setView(textEntryView);
		builder.setTitle("Contacter par tï¿½lï¿½phone");
		builder.setMessage("voulez vous appellez " + name + " : " + phone + "?");

		// Set up the buttons
		builder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Uri number = Uri.parse("tel:" + phone);
				Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
				activity.startActivity(callIntent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Annuler",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setCancelable(true);
		builder.show();
	}
	
	// "Oui" opens the messaging app with the name, address, phone and city as a prefilled body and
	// no recipient, so the user picks one there.
	private void sendSMS(final String name, final String address, final String phone, final String city){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Set up the dialog view
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(R.layout.mainalertdialog, null);

		builder.setView(textEntryView);
		builder.setTitle("Partager par SMS");
		builder.setMessage("voulez vous envoyer les information de " + name + " par sms ?");

        builder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("sms_body","" + name + " :" + "\n" + "Adresse : " + address + " " + "\n" 
										+"TÃ©lÃ©phone : "+ phone                            
                						+" "+ "\n"
                						+"Ville : "+ city +" " + "\n");
				sendIntent.setType("vnd.android-dir/mms-sms");
				activity.startActivity(sendIntent);
			}
		});
		builder.setNegativeButton("Annuler",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setCancelable(true);
		builder.show();
	}

	// Applies the same rule as isPositionExist to one coordinate, so the detail screen receives
	// null rather than an empty or "0.0" string.
	private static String latitudeOrNull(String latitude){
		if(latitude != null && !latitude.equals("") && !latitude.equals("0.0")){
			return latitude;
		}else{
			return null;
		}
	}

	private static String longitudeOrNull(String longitude){
		if(longitude != null && !longitude.equals("") &&  !longitude.equals("0.0")){
			return longitude;
		}else{
			return null;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Pharmacie getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the pharmacy's real id is passed to the detail screen as an
		// intent extra instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A row is inflated only when the list has no recycled view to give back; otherwise the
		// cached holder is reused.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.listeitem_pharmacie_new, null);

			holder = new ViewHolder();
			Typeface tf=Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");

			holder.name = (TextView) convertView.findViewById(R.id.txtv1Lib);
			holder.name.setTypeface(tf);

			holder.address = (TextView) convertView.findViewById(R.id.txtv2Adr);
			
			// Reassigned with each newly inflated row and shared by the icon views of all rows.
			font = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
			
			holder.phoneButton = (TextView) convertView.findViewById(R.id.txtvPhone);

			holder.mapButton = (TextView) convertView.findViewById(R.id.txtvMap);
			
			holder.shareButton = (TextView) convertView.findViewById(R.id.txtvPartage);
			holder.detailButton = (TextView) convertView.findViewById(R.id.txtvDetail);
			

			holder.city = (TextView) convertView.findViewById(R.id.txtv3Ville);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is trimmed, escaped and prefixed with "  Pharmacie "; getNom must not be null
		// here.
		holder.name.setText("  Pharmacie ".concat(RequestRestHandler.escapeChars(items.get(position).getNom().trim())));
		holder.city.setText(StringUtils.isNotBlank(ville)? ville :  items.get(position).getVille().trim());

		// The color is set in both branches because a recycled row would otherwise keep the
		// previous pharmacy's green or grey.
		if(isPositionExist(items.get(position)) == false){
			holder.mapButton.setTextColor(context.getResources().getColor(R.color.grisMedim));
		} else {
			holder.mapButton.setTextColor(context.getResources().getColor(R.color.vert_1));
		}

		//icon
		holder.phoneButton.setTypeface(font);
		holder.mapButton.setTypeface(font);
		holder.shareButton.setTypeface(font);
		holder.detailButton.setTypeface(font);
		holder.city.setTypeface(font);
		
		// Listeners are set again on each bind, but they look up the position at click time, so a
		// recycled row always acts on the item it currently shows.
		holder.detailButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				//lancer un intertiel
				final InterstitialAd interstitialAd = new InterstitialAd(context);
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitialAd.setAdUnitId(v.getContext().getString(R.string.idUnitIntersisial));

				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {

					public void onAdLoaded() {
						Log.i("searchPharmacieActivity", "count************:" + session.getCount());
						Log.i("searchPharmacieActivity", "interstitialAd************:" + interstitialAd.isLoaded());
						// Each load adds 1 to the count, so with a click step of 3 the ad shows on
						// every third tap.
						session.countIncrement();
						// The ad is shown only if ads are enabled, the ad loaded and the
						// incremented count is a multiple of the click step; on all other loads
						// the detail opens at once.
						if (session.isAdmobActive() && interstitialAd.isLoaded() && session.getCount() % session.getKeyAdMobParamConfigClick() == 0) {
							interstitialAd.show();
						} else {
							int position = listView.getPositionForView((View) v.getParent());
							Pharmacie pharmacie = items.get(position);
							//dans le cas o il n'y a pas d'annonceur publicitaire en lance la page di detail
							Intent modifIntent = new Intent(v.getContext(), DetailPharmacieActivity.class);
							modifIntent.putExtra("id", pharmacie.getId());
							modifIntent.putExtra("nom", pharmacie.getNom());
							modifIntent.putExtra("adresse", pharmacie.getAdresse());
							modifIntent.putExtra("telephone", pharmacie.getTel());
							modifIntent.putExtra("ville", pharmacie.getVille());
							modifIntent.putExtra("latitude", latitudeOrNull(pharmacie.getLatitude()));
							modifIntent.putExtra("longitude", longitudeOrNull(pharmacie.getLongitude()));
							// NEW_TASK is set because the intent is started from the view's
							// context rather than directly from the activity.
							modifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							v.getContext().startActivity(modifIntent);

						}
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						// Offline or with no ad served, the detail opens as after a closed ad.
						onAdClosed();
					}

					@Override
					public void onAdClosed() {
						// After a shown ad is closed, the detail screen opens with the same extras
						// as the no-ad branch, so each completed tap ends on the detail screen.
						int position = listView.getPositionForView((View) v.getParent());
						Pharmacie pharmacie = items.get(position);
						Intent modifIntent = new Intent(v.getContext(), DetailPharmacieActivity.class);
						modifIntent.putExtra("id", pharmacie.getId());
						modifIntent.putExtra("nom", pharmacie.getNom());
						modifIntent.putExtra("adresse", pharmacie.getAdresse());
						modifIntent.putExtra("telephone", pharmacie.getTel());
						modifIntent.putExtra("ville", pharmacie.getVille());
						modifIntent.putExtra("latitude", latitudeOrNull(pharmacie.getLatitude()));
						modifIntent.putExtra("longitude", longitudeOrNull(pharmacie.getLongitude()));
						modifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						v.getContext().startActivity(modifIntent);
					}

				});


			}
		});
		
		holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The position comes from the button's parent row at click time, not from the
            	// bind-time position.
            	int position = listView.getPositionForView((View) v.getParent());
				Pharmacie pharmacie = items.get(position);
            	sendSMS(pharmacie.getNom(), pharmacie.getAdresse(), pharmacie.getTel(), pharmacie.getVille());
            		
            }
		});
		
		holder.phoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	int position = listView.getPositionForView((View) v.getParent());
				Pharmacie pharmacie = items.get(position);
            	makeCallPhone(pharmacie.getNom(), pharmacie.getTel());
            		
            }
		});

		// A null address clears the text so a recycled row does not show the previous address;
		// otherwise the address is trimmed, indented by three spaces and escaped.
		if (items.get(position).getAdresse() != null) {
			holder.address.setText(RequestRestHandler.escapeChars("   ".concat(items.get(position).getAdresse().trim())));
		} else {
			holder.address.setText("");
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// One view type is reported per item, and 1 when the list is empty, since the list needs
		// at least one type; with 25 items it reports 25.
		return this.getCount() != 0 ? this.getCount() : 1;
	}
	
}
