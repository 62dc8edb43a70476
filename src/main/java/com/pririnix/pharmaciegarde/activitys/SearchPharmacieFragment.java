/*
 * Builds the pharmacy search form and hands the user's choices to the host activity. onAttach
 * stores the host as the listener, so it must run before any click. onCreateView inflates the
 * layout, fills the town spinner from VilleEnum.getListeVille and wires the search button. A click
 * reads the spinner, the on-duty radio button and the around-me box, takes a position from a fresh
 * GPSTracker only when around-me is checked, and calls onResultSearch once.
 */
package com.pririnix.pharmaciegarde.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.pririnix.pharmaciegarde.enums.VilleEnum;
import com.pririnix.pharmaciegarde.utils.GPSTracker;

/**
 * The search form: a town, all pharmacies or those on duty, and around me. The search goes to the
 * activity, which shows the results in its fragment_container.
 */
public class SearchPharmacieFragment extends Fragment {

    private Spinner spinnerVille;
    private RadioButton radioGarde;
    private CheckBox checkAutourDeMoi;
    private Button btnRecherche;
    /**
     * The host activity, set in onAttach; each click of the search button calls it.
     */
    private OnResultSearchPharmacieListner listener;

    /**
     * Implemented by the activity holding this fragment. The coordinates are null unless
     * autourDeMoi is true.
     */
    public interface OnResultSearchPharmacieListner {
        void onResultSearch(String ville, Boolean isGarde, Boolean autourDeMoi, Double longitude, Double latitude);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // OnResultSearchPharmacieListner, so the fragment can only be attached to such an
        // activity.
        listener = (OnResultSearchPharmacieListner) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_pharmacie, container, false);
        spinnerVille = (Spinner) rootView.findViewById(R.id.spinnerVille);
        radioGarde = (RadioButton) rootView.findViewById(R.id.radioGarde);
        checkAutourDeMoi = (CheckBox) rootView.findViewById(R.id.checkAutourDeMoi);
        btnRecherche = (Button) rootView.findViewById(R.id.btnRecherche);
        // The spinner shows the town names as plain strings, which is why the click handler can
        // cast getSelectedItem to String; with an empty list that item is null.
        ArrayAdapter<String> villeAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, VilleEnum.getListeVille());
        villeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVille.setAdapter(villeAdapter);
        btnRecherche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double longitude = null;
                Double latitude = null;
                // The coordinates stay null unless around-me is checked, matching the rule on the
                // listener interface.
                if (checkAutourDeMoi.isChecked()) {
                    // The position is read at the click; without one nothing is searched.
                    GPSTracker gpsTracker = new GPSTracker(getActivity());
                    // canGetLocation reads the last known position again before answering, so the
                    // values read just after it belong to that same reading.
                    if (!gpsTracker.canGetLocation()) {
                        Toast.makeText(getActivity(), "Votre position n'est pas disponible, activez la localisation", Toast.LENGTH_LONG).show();
                        return;
                    }
                    longitude = gpsTracker.getLongitude();
                    latitude = gpsTracker.getLatitude();
                }
                // isGarde is true only when radioGarde is checked; any other choice in the form is
                // sent as false, meaning all pharmacies.
                listener.onResultSearch((String) spinnerVille.getSelectedItem(), radioGarde.isChecked(),
                        checkAutourDeMoi.isChecked(), longitude, latitude);
            }
        });
        return rootView;
    }
}
