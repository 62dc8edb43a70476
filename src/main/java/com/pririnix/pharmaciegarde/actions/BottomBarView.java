/*
 * Custom bottom bar that inflates its layout into itself and shows a title next to an icon-font
 * glyph, whose text and colour mark one of three states (in progress, failure, success) or an
 * empty glyph. Each state setter recolours both text views and reapplies the icon typeface, so the
 * glyph is drawn from the font asset rather than as plain characters. Clicks that reach onClick
 * are forwarded by view id to the listener stored by setOnDispatchClickListener.
 */
package com.pririnix.pharmaciegarde.actions;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririnix.pharmaciegarde.activitys.R;

public class BottomBarView extends LinearLayout implements View.OnClickListener {
	private TextView mTitle;
	private TextView mTitleImg;
	private View mConvertView;
	private Typeface fontImage;

	private OnDispatchClickListener mListenerClick;

	public interface OnDispatchClickListener {
		public void onDispatchClick(int idButton);
	}

	public void setOnDispatchClickListener(
			OnDispatchClickListener listenerClick) {
		mListenerClick = listenerClick;
	}

	public BottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as root attaches the inflated bottom_bar layout directly, so the returned
		// view is this bar and the lookups below search its children.
		mConvertView = inflater.inflate(R.layout.bottom_bar, this);
		mTitle = (TextView) mConvertView.findViewById(R.id.ab_titleBottomBar);
		mTitleImg = (TextView) mConvertView
				.findViewById(R.id.ab_titleBottomBarImg);
		// Loaded once per instance from the application's assets and applied to the glyph view by
		// each state setter.
		fontImage = Typeface.createFromAsset(context.getApplicationContext()
				.getResources().getAssets(), "fonts/fontawesome-webfont.ttf");

	}

	public void hiddenTitle() {
		mTitle.setVisibility(View.GONE);
	}

	public void setImageTitleEncours() {
		mTitle.setTextColor(getContext().getColor(
				android.R.color.holo_orange_dark));
		mTitleImg.setTextColor(getContext().getColor(
				android.R.color.holo_orange_dark));
		mTitleImg.setText(R.string.icon_encours);
		mTitleImg.setTypeface(fontImage);

	}

	public void setImageTitleKo() {
		mTitle.setTextColor(getContext().getColor(
				android.R.color.holo_red_dark));
		mTitleImg.setTextColor(getContext().getColor(
				android.R.color.holo_red_dark));
		mTitleImg.setText(R.string.icon_ko);
		mTitleImg.setTypeface(fontImage);
	}

	public void setImageTitleOk() {
		mTitle.setTextColor(getContext().getColor(R.color.vert_1));
		mTitleImg.setTextColor(getContext().getColor(R.color.vert_1));
		mTitleImg.setText(R.string.icon_ok);
		mTitleImg.setTypeface(fontImage);

	}

	/**
	 * Clears only the glyph; the title text and the colours set by the last state setter stay as
	 * they are.
	 */
	public void setNotTextandNoImage() {
		mTitleImg.setText("");
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	@Override
	public void onClick(View v) {
		mListenerClick.onDispatchClick(v.getId());
	}
}
