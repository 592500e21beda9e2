/*
 * Tests the promotion helpers. One is an icon ad view that stays hidden until its image arrives
 * and then links to the store with referral parameters. The others are the dialog and more-apps
 * ads built from JSON, which leave out packages already installed on the device.
 */
package com.beltatix.core.webconfigurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.beltatix.AppTestSupport;
import com.beltatix.racer.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoAdsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theIconShowsOnceLoadedAndATapOpensItsPromoLink() throws Exception {
        // Uses ad_image inside the interstitial layout as the clickable icon; the view is still
        // GONE right after loadIconImage, so the test waits for VISIBLE.
        IconAdViewController controller = IconAdViewController.create(activity, R.layout.interstitial_ad_layout, R.id.ad_image);
        controller.loadIconImage(AdLoader.getAdImageUrl("com.beltatix.racer.taxi"), "com.beltatix.racer.taxi");
        assertEquals(View.GONE, controller.iconAdView.getVisibility());
        AppTestSupport.await(() -> controller.iconAdView.getVisibility() == View.VISIBLE);

        controller.iconAdView.findViewById(R.id.ad_image).performClick();
        // The link names the promoted package, and the percent-encoded referrer sets utm_source to
        // this app's own package and utm_medium to icon_ad_v2.
        assertEquals("market://details?id=com.beltatix.racer.taxi&referrer=utm_source%3Dcom.beltatix.racer.police"
                + "%26utm_medium%3Dicon_ad_v2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsFromJsonDoNotOfferInstalledPackages() throws Exception {
        // Marks taxi as installed; the shared JSON prefix is then completed with either the
        // installed taxi or the uninstalled bike package.
        AppTestSupport.install("com.beltatix.racer.taxi");
        String json = "{\"ad_id\": 7, \"message\": \"Drive a taxi\", \"package\": \"com.beltatix.racer.";

        assertFalse(DialogAd.create(activity, new JSONObject(json + "taxi\"}")).isAvailable());
        DialogAd ad = DialogAd.create(activity, new JSONObject(json + "bike\"}"));
        assertTrue(ad.isAvailable());
        // An available dialog ad's link equals PromoUrlBuilder's link for the same package with
        // medium dialog_ad.
        assertEquals(PromoUrlBuilder.buildUrl(activity, "com.beltatix.racer.bike", "dialog_ad"), ad.adUrl);

        // From taxi and bike, MoreAppsAd keeps bike because taxi is installed; with only taxi
        // listed, nothing is available.
        assertEquals("com.beltatix.racer.bike", MoreAppsAd.create(activity,
                new JSONArray("[\"com.beltatix.racer.taxi\", \"com.beltatix.racer.bike\"]")).availablePackage);
        assertFalse(MoreAppsAd.create(activity, new JSONArray("[\"com.beltatix.racer.taxi\"]")).isAvailable());
    }
}
