package com.beltatix.racer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.beltatix.AppTestSupport;
import com.beltatix.core.webconfigurator.WebConfiguration;
import com.beltatix.unity.NativeHandler;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @Test
    public void offlineStartShowsThePlayerAndLoadsOnlyTheAdmobInterstitial() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        UnityPlayerNativeActivity activity = AppTestSupport.launch();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(WebConfiguration.NOT_AVAILABLE);
        assertTrue(NativeHandler.adNetworkLoader.admobInterstitialAd.isLoaded());
        assertNull(NativeHandler.admobBanner);
        assertFalse(WebConfiguration.admobBannerEnabled);
        assertEquals(activity, NativeHandler.gameActivity);
    }
}
