/*
 * Controls an icon ad view. create inflates the layout and keeps it hidden; loadIconImage sets the
 * click handler and starts loading the image; the load callback reveals the view once the image is
 * shown. Clicking opens the promoted package's market URL tagged "icon_ad_v2". The view is
 * inflated with no parent, so host code must add iconAdView to its own layout.
 */
package com.beltatix.core.webconfigurator;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.beltatix.core.app.ActivityUtils;
import com.beltatix.core.network.image.ImageLoader;

public class IconAdViewController {

	public View iconAdView;
	private ImageView iconView;
	private Context context;
	private String packageId;

	/**
	 * Reads packageId at click time, so the most recent loadIconImage call decides where a click
	 * leads.
	 */
	private View.OnClickListener iconAdClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ActivityUtils.goToUrl(context, PromoUrlBuilder.buildUrl(context, packageId,
					"icon_ad_v2"));
		}
	};
	/**
	 * Runs only after a successful load, so the view becomes visible only when it has an image.
	 */
	private ImageLoader.ImageLoadListener imageLoaderListener = new ImageLoader.ImageLoadListener() {

		@Override
		public void OnImageLoaded(ImageView imageView) {
			Log.i("IconAdViewController", "Icon ad loaded. Displaying...");
			iconAdView.setVisibility(View.VISIBLE);
		}
	};

	public static IconAdViewController create(Activity a, int layout, int imageResource) {
		IconAdViewController controller = new IconAdViewController();

		controller.iconAdView = a.getLayoutInflater().inflate(layout, null);
		controller.iconView = controller.iconAdView.findViewById(imageResource);
		controller.context = a;
		// Kept GONE until the image loads, so a failed load takes up no space.
		controller.iconAdView.setVisibility(View.GONE);

		return controller;
	}

	public void loadIconImage(String url, String _packageId) {

		// Set before the click listener is attached, so a click can never see a stale or missing
		// package.
		packageId = _packageId;

		iconView.setOnClickListener(iconAdClickListener);

		ImageLoader loader = new ImageLoader(context);

		loader.DisplayImage(url, -1, iconView, imageLoaderListener);
	}
}
