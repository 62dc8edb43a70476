/*
 * Wraps a PopupWindow together with the context, content view and window manager that subclasses
 * reach through protected fields. The constructor installs a touch interceptor that dismisses the
 * popup on a touch outside it, and content can be supplied either as a view or inflated from a
 * layout id.
 */
package com.pririnix.pharmaciegarde.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindows {
	protected Context context;
	protected PopupWindow popupWindow;
	protected View contentView;
	protected Drawable backgroundDrawable = null;
	protected WindowManager windowManager;

	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
	}

	public PopupWindows(Context context) {
		this.context = context;
		this.popupWindow = new PopupWindow(context);
		this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true consumes the outside touch after dismissing; any other event
				// returns false so the popup handles it normally.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		this.windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public void setContentView(View root) {
		contentView = root;
		popupWindow.setContentView(contentView);
	}

	public void setContentView(int layoutResID) {
		LayoutInflater inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent yields a detached view, which the view overload then stores
		// and hands to the popup.
		setContentView(inflator.inflate(layoutResID, null));
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener l) {
		popupWindow.setOnDismissListener(l);
	}
}
