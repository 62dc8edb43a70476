/*
 * About screen that shows the message passed in the launching intent's msg extra and can offer a
 * multi-choice dialog of two contact addresses, opening one email chooser per checked address. The
 * dialog's item listener records choices in the checkedItems field, and the OK handler reads and
 * resets that field, so the two callbacks share it.
 */
package com.pririnix.pharmaciegarde.activitys;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

public class AboutActivity extends ActivityMere {

	boolean[] checkedItems;

	/**
	 * Sends an ACTION_SEND intent of type message/rfc822 through a chooser; when no activity can
	 * handle it, a short toast is shown instead of letting the exception escape.
	 */
	private void envoieEmail(String adresse, String pubConcerne) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{adresse});
		intent.putExtra(Intent.EXTRA_SUBJECT, pubConcerne);
		try {
			startActivity(Intent.createChooser(intent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(), "Pas de service email installé.", Toast.LENGTH_SHORT).show();
		}
	}

	private void showDialogButtonClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choisir une adresse");

		final CharSequence[] items = {"contact@pharmacy.example", "ads@pharmacy.example"};
		// Pre-selected to "Aucune Tech pardefault"
		final boolean[] preselect = {false, false, false};
		// Recreated on each showing, so no choice carries over from an earlier dialog; its length
		// follows the item list.
		checkedItems = new boolean[items.length];
		builder.setMultiChoiceItems(items, preselect, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int idx, boolean isChecked) {
				checkedItems[idx] = isChecked;
			}
		});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				String text = "Selected Tech - ";

				// Index 0 maps to the general contact subject and index 1 to the advertising
				// subject, and each checked entry is cleared as it is handled; for example,
				// checking both starts two choosers, first for index 0 then for index 1.
				for (int x = 0; x < items.length; x++) {
					if (checkedItems[x]) {
						text += items[x] + " ";
						checkedItems[x] = false;
						if (x == 0)
							envoieEmail("contact@pharmacy.example", "A propos de Pharmacie de garde");
						if (x == 1)
							envoieEmail("ads@pharmacy.example", "A propos de la publicité de la Pharmacie de garde");
					}
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		Bundle extras = getIntent().getExtras();
		String msg = extras.getString("msg");
		TextView tv = (TextView) findViewById(R.id.msgTxt);
		tv.setText(msg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//pour l'instant menu vide
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 12:
				showDialogButtonClick();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
