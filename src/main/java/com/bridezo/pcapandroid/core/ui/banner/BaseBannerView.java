/*
 * Base banner layout that handles its own clicks and passes them to one listener. The constructor
 * sets a fixed view id, a shadow background, spacing taken from the double unit, and a bold white
 * title label. onClick tells a close-button tap apart from a tap on the banner itself.
 */
package com.bridezo.pcapandroid.core.ui.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.ViewUtils2;

import app.resources7.IdRes2;

import app.helpers.Dimens;
import app.helpers.BrandingHelper;
import app.helpers.ViewHelper;
import app.helpers.ColorPalette;

public class BaseBannerView extends RelativeLayout implements View.OnClickListener {

	protected BannerViewListener listener;
	protected int mPadding;
	protected int mGutter;
	protected DefaultTextView titleLabel;
	private static final int EMPOWER_BANNER_FONT_SIZE = 14;

	public interface BannerViewListener {
		void onBannerViewDidClose(BaseBannerView banner);
		void onBannerViewDidClick(BaseBannerView banner);
	}

	public BaseBannerView(Context context){
		super(context);

		// Every banner gets the same id, so only one should be in a view hierarchy at a time.
		setId(IdRes2.banner_view_id);
		setOnClickListener(this);
		setBackgroundColor(ColorPalette.colorShadow);
		mGutter = Dimens.Companion.getDoubleUnit(context);
		// Padding is 1.5 times the gutter, cut to an int; a 31 px gutter gives 46.
		mPadding = (int)(mGutter * 1.5);
		titleLabel = new DefaultTextView(context);
		titleLabel.setId(ViewHelper.generateId());
		titleLabel.setTextSize(getLabelTextSize(context));
		titleLabel.setTextColor(Color.WHITE);
		titleLabel.setPaintFlags(titleLabel.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		titleLabel.setGravity(Gravity.START);
		titleLabel.setPadding(mPadding, mPadding, mPadding, mPadding);
		titleLabel.setBold(true);
	}

	@Override
	public void onClick(View view) {
		// With no listener set, clicks are ignored.
		if (listener == null) {
			return;
		}

		// Any BannerViewCloseButton that has this banner as its click listener reports a close;
		// clicks from other views are dropped.
		if (view instanceof BannerViewCloseButton) {
			listener.onBannerViewDidClose(this);
		} else if (view == this) {
			listener.onBannerViewDidClick(this);
		}
	}

	public float getLabelTextSize(Context context) {
		// BrideZo branding uses the default text size, and other builds scale 14 to the device
		// font setting.
		return BrandingHelper.isBrideZoApp() ? DefaultTextView.getDefaultTextSize() : ViewUtils2.scaleFont(context, EMPOWER_BANNER_FONT_SIZE);
	}

	public void setListener(BannerViewListener listener) {
		this.listener = listener;
	}
}
