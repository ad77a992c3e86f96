package core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;

import logging.Log2;
import ui.SplashScreen;

/**
 * Game → platform calls. The bodies here are the answers of a start without a platform (desktop);
 * the Android launcher overrides the platform ones. Touches no Android class itself.
 */
public class AppState {

    /** Platform preferences; the premium flag is kept here. Null when no platform sets it. */
    public Preferences state;
    public int bannerWidth;
    public int bannerHeight;
    public boolean useBannerLayout;
    public boolean useTag;
    private SplashScreen splash;

    /** Runs a launcher action (codes in QuarzoLauncher.LauncherCallbacks); 0 when unhandled. */
    public int handleAction(int code, String value) {
        return 0;
    }

    /** Buys the SKU. */
    public void purchase(String sku) {
    }

    /** Price of the SKU, "" while unknown. */
    public String priceOf(String sku) {
        return "";
    }

    /** Whether the store can sell now. */
    public boolean isStoreReady() {
        return false;
    }

    /** Asks the store for the SKUs' details. */
    public void syncPurchases(ArrayList<String> skus) {
    }

    public void showMessage(String text) {
        Log2.log("AppState", text);
    }

    public void showTextInput(Input.TextInputListener listener, String title, String text, String hint) {
        Gdx.input.getTextInput(listener, title, text, hint);
    }

    /** Whether this install has answered the consent question; nothing to ask without ads. */
    public boolean isConsentGiven() {
        return true;
    }

    public boolean isConsentRequired() {
        return !isConsentGiven();
    }

    /** True once ads were removed by a purchase. */
    public boolean isPremium() {
        return state != null && state.getBoolean("premium", false);
    }

    /** Stores the premium flag at once, so the next start reads it before any purchase query. */
    public void setPremium() {
        if (state != null)
            state.putBoolean("premium", true).flush();
    }

    public void restorePurchases() {
    }

    /** One more loading step done: advances the splash progress, if a splash is shown. */
    public void onBusy() {
        if (splash != null)
            splash.advance();
    }

    /** Loading finished: takes the splash away, if one is shown. */
    public void onReady() {
        if (splash != null)
            splash.hide();
    }

    /** No ads this run: the game view is shown without the banner layout. */
    public void setFallbackMode() {
        useBannerLayout = false;
    }

    public void prepareSplash(SplashScreen s) {
        splash = s;
    }
}
