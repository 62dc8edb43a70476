package com.pririnix.pharmaciegarde.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows one text of the config, the legal notice or the about text, in the search screen's
 * fragment_container.
 */
public class InfoFragment extends Fragment {

    private static final String ARG_TEXT = "text";

    /**
     * Implemented by the activity that opens this fragment from its menu.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String text);
    }

    public static InfoFragment newInstance(String text) {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_info, container, false);
        TextView txtInfo = (TextView) rootView.findViewById(R.id.txtInfo);
        String text = getArguments().getString(ARG_TEXT);
        // The server may send the text as HTML; a text without tags is shown as it is.
        if (text.matches("(?s).*<[a-zA-Z/][^>]*>.*")) {
            txtInfo.setText(Html.fromHtml(text));
        } else {
            txtInfo.setText(text);
        }
        return rootView;
    }
}
