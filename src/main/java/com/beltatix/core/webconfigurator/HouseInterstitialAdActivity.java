/*
 * Full-screen view of the ad chosen by HouseInterstitialAd.show. onCreate loads the current ad's
 * image file. The two click handlers either open the promoted app's market page or just close.
 * Each notifies the shared static listener, if one is set, before finishing.
 */
package com.beltatix.core.webconfigurator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.beltatix.core.app.ActivityUtils;
import com.beltatix.core.debug.Debug;
import com.beltatix.racer.R;

import java.io.File;

public class HouseInterstitialAdActivity extends Activity {

	private static final String TAG = "HouseInterstitialAdActivity";

	/**
	 * Public with a single View argument, the form Android uses for onClick handlers named in
	 * layout XML; onCreate also calls it with null.
	 */
	public void OnAdCloseClicked(View v) {
		if (HouseInterstitialAd.adListener != null) {
			HouseInterstitialAd.adListener.onClosed();
		}
		finish();
	}

	/**
	 * Opens the market URL for the ad currently indexed in HouseInterstitialAd, then reports the
	 * click and closes.
	 */
	public void onAdClicked(View v) {

		ActivityUtils.goToUrl(this, HouseInterstitialAd.getAppUrl(this));

		if (HouseInterstitialAd.adListener != null) {
			HouseInterstitialAd.adListener.onAdClicked();
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interstitial_ad_layout);

		File f = new File(HouseInterstitialAd.getCurrentHouseAd().adImagePath);

		// If the file does not exist, the activity stays open showing only the layout's default
		// content.
		if (f.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			// decodeFile returns null for unreadable or non-image files; closing through
			// OnAdCloseClicked means the listener still gets onClosed.
			if (myBitmap == null) {
				OnAdCloseClicked(null);
				Debug.error(TAG, "problem in bitmap");
			} else {
				ImageView image = findViewById(R.id.ad_image);
				image.setImageBitmap(myBitmap);

				// Treats the bitmap's pixel size as sp and converts it with the display metrics,
				// so a 300-pixel-wide image with a scaled density of 2.0 gets a minimum width of
				// 600 pixels; the cast truncates fractions.
				int bWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
						myBitmap.getWidth(), getResources().getDisplayMetrics());

				int bHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
						myBitmap.getHeight(), getResources().getDisplayMetrics());

				image.setMinimumWidth(bWidth);
				image.setMinimumHeight(bHeight);
			}
		}

	}

}
