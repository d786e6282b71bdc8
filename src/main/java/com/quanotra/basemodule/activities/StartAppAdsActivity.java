/*
 * Builds the shell layout every ad activity uses: top and bottom ad containers plus, unless
 * layoutVariant is 35, a main container at nav_host into which subclass content goes, because
 * setContentView and findViewById are redirected there. Static ad status flags and the last
 * finished activity's name are shared by all activities, and empty hooks (initAds, loadBannerAds,
 * loadInterstitialAd, onAdsDestroy) are overridden by the ad subclasses. finish records the class
 * name and then calls onAdsDestroy. A toolbar, drawer and Navigation controller are set up on
 * request, and a crash handler is installed.
 */
package com.quanotra.basemodule.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.quanotra.basemodule.MyApplication;
import com.quanotra.basemodule.R;

import java.util.Objects;

import app.util.AppUtils;

import crash.CrashHandler;


public abstract class StartAppAdsActivity extends BaseActivity
        implements DefaultLifecycleObserver, NavController.OnDestinationChangedListener {


    /**
     * Static ad status flags shared by all activities, starting at -1; the ad subclasses set them
     * back to -1 when the last finished activity matches.
     */
    public static int admobBannerStatus = -1, admobInterstitialStatus = -1, admobNativeStatus = -1,admobAppOpenStatus=-1;
    public static int admobRewardStatus = -1, fbBannerStatus = -1, fbInterstitialStatus = -1, fbNativeStatus = -1,fbRewardStatus = -1;
    public static int fbAppOpenStatus = -1;
    /**
     * Full class name of the activity that last called finish.
     */
    public static String lastDestroyedActivity;
    public static int splashStatusA = -1, splashStatusB = -1;
    public int interstitialPosition = 1;
    public boolean adsReady;
    protected int bannerPosition = 1;
    public String activityName = "";
    public boolean adsPending;
    public FrameLayout topAdContainer;
    public FrameLayout bottomAdContainer;
    /**
     * Value 35 selects the plain layout without a main container; it must be set before onCreate
     * reads it.
     */
    protected int layoutVariant = -1;
    /**
     * Read in onCreate to show the matching ad container, so subclasses set it before that.
     */
    public AdPosition adPosition = AdPosition.NONE ;
    public FrameLayout mainAdContainer;
    public boolean canShowInterstitial;
    protected FloatingActionButton floatingButton;
    public NavController navController;
    protected DrawerLayout drawerLayout;
    protected NavigationView navigationView;
    protected Toolbar toolbar;
    protected AppBarConfiguration appBarConfig;
    protected boolean resumedOnce;
    private Fragment currentFragment;

    /**
     * Returns the added view, or null when the view or container is null. The container is emptied
     * and the view detached from any earlier parent first, since ViewGroup.addView throws if the
     * child already has one; the relayout is posted to the UI thread.
     */
    private View addViewToGroup(ViewGroup adContainer, View adView, AdPosition position, boolean removeAds) {
        if (adView == null) {
            AppUtils.logEvent(this, false, "AddingOnTop", "Adding on top view is null.");
            return null;
        }
        if (adContainer == null) return null;
        adContainer.removeAllViews();
        if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
        adContainer.addView(adView);
        runOnUiThread(() -> requestGroupLayout(adContainer));
        return adView;
    }

    private static void requestGroupLayout(ViewGroup group) {
        // Redraws and re-measures the group so the new ad view gets its size.
        group.postInvalidate();
        group.requestLayout();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    protected View addViewToBottom(View adView, boolean removeAds) {
        return addViewToGroup(bottomAdContainer, adView, AdPosition.ON_BOTTOM, removeAds);
    }

    protected View addViewToTop(View adView, boolean removeAds) {
        return addViewToGroup(topAdContainer, adView, AdPosition.ON_TOP, removeAds);
    }

    public void addViewAtPosition(View adView, AdPosition adPosition,boolean removeAds){
        // Any position other than ON_TOP or ON_BOTTOM adds nothing.
        if(adPosition==AdPosition.ON_TOP) addViewToTop(adView,removeAds);
        else if(adPosition==AdPosition.ON_BOTTOM) addViewToBottom(adView,removeAds);
    }

    public void onAdsDestroy(){

    }

    /**
     * Calls the Activity lookup directly, bypassing the override below, so views outside the main
     * container, such as the drawer, are found.
     */
    public View findViewByIdCompat(int id) {
        return super.findViewById(id);
    }

    public abstract String getAppName();

    public abstract String getStoreUrl();

    public abstract String getPrivacyPolicyUrl();

    public void initAds() {

    }

    /**
     * The layouts must provide toolbar, fab, drawer_layout, nav_view and a NavHost at nav_host.
     * The toolbar goes through the overridden findViewById, so it is searched inside the main
     * container when there is one; topLevelIds are the destinations that show the drawer icon
     * instead of Up.
     */
    protected void setupDrawer(int navMenuResId, int graphResId, View headerView, int... topLevelIds) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Throws if no support action bar is set, which setSupportActionBar above provides.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        floatingButton = super.findViewById(R.id.fab);
        floatingButton.hide();
        drawerLayout = (DrawerLayout) findViewByIdCompat(R.id.drawer_layout);
        navigationView = (NavigationView) findViewByIdCompat(R.id.nav_view);
        if (headerView != null) {
            navigationView.addHeaderView(headerView);
        }

        navigationView.inflateMenu(navMenuResId);
        appBarConfig = new AppBarConfiguration.Builder(topLevelIds).setDrawerLayout(drawerLayout).build();
        navController = Navigation.findNavController(this, R.id.nav_host);
        navController.setGraph(graphResId);
        navController.addOnDestinationChangedListener(this);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfig);
        NavigationUI.setupWithNavController(navigationView, navController);

    }

    /**
     * Throws ClassCastException unless the application is MyApplication; reading the flag clears
     * it, so only the first caller after a return from the background gets true.
     */
    public boolean shouldShowAppOpenAd() {
        MyApplication application = (MyApplication) getApplication();
        return application.consumeBackgroundState();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Lookups are scoped to the main container when it exists; the plain layout falls back to
        // the whole window.
        if (mainAdContainer == null) return super.findViewById(id);
        return mainAdContainer.findViewById(id);
    }

    @Override
    public void finish() {
        super.finish();
        // The name is recorded before onAdsDestroy, whose subclass versions compare it with
        // activityName to decide whether to reset flags and destroy ads.
        lastDestroyedActivity = getClass().getName();
        onAdsDestroy();
    }


    public void inflateLayout(int viewId) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            // The container supplies layout params but the view is not attached here; loadLayout
            // adds it. Any failure, such as a bad layout id, is logged and swallowed.
            View view = inflater.inflate(viewId, mainAdContainer, false);
            loadLayout(view);
        } catch (Exception ex) {
            AppUtils.logEvent(this, true, "Error: adding on middle", "Layout not find with layoutId, please check.");
        }
    }

    public void loadBannerAds(int adPosition) {

    }

    public void loadInterstitialAd() {

    }

    public void loadLayout(View view) {
        // Without a main container, as in the plain layout, the view is not added.
        if (mainAdContainer == null) return;
        if (currentFragment != null)
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
        mainAdContainer.removeAllViews();
        mainAdContainer.addView(view);
        mainAdContainer.postInvalidate();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView bypasses the override below, which would inflate into
        // mainAdContainer before it exists.
        super.setContentView(layoutVariant == 35 ? R.layout.activity_base_plain : R.layout.activity_base);
        topAdContainer = super.findViewById(R.id.top_ad_container);
        bottomAdContainer = super.findViewById(R.id.bottom_ad_container);
        if (layoutVariant != 35)
            mainAdContainer = super.findViewById(R.id.nav_host);
        try {
            getLifecycle().addObserver(this);
        } catch (Exception ex) {
        }
        // Replaces the process-wide default handler each time one of these activities is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        if (adPosition == AdPosition.ON_BOTTOM)
            bottomAdContainer.setVisibility(View.VISIBLE);
        else if (adPosition == AdPosition.ON_TOP)
            topAdContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!resumedOnce) {
            resumedOnce = true;
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
    }

    @Override
    public void setContentView(int layoutId) {
        // Subclass content goes into the main container instead of replacing the shell layout with
        // its ad containers.
        inflateLayout(layoutId);
    }

    @Override
    public void setContentView(View view) {
        loadLayout(view);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Falls back to the default Up handling when the NavController cannot navigate up.
        return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host), appBarConfig)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }
}
