/*
 * Hosts the libGDX game as an Android activity and connects it to ads, purchases, consent,
 * reminders and analytics. onCreate opens the config.name + "_prefs" file and resolves the screen
 * mode. It then picks fallback mode or live ads from the run count and ad-free state. Next it
 * builds a banner layout or a splash overlay around the game view, and only then creates the
 * interstitial, purchase and app-open objects. The game reaches platform features through
 * LauncherCallbacks, keyed by integer action codes, and gets results back through ListenerBridge
 * into its GameListener. The lifecycle overrides pass pause, resume, start, stop and destroy to
 * whichever ad objects exist.
 */
package com.TorteRix.Utils.Application;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import core.ActionListener;
import core.AppState;
import core.GameListener;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Map;

import platform.AppUtils;
import platform.ConsentHelper;
import ui.AppOpenAd;
import ui.InterstitialAd;
import ui.SplashScreen;
import ui.TextInputHelper;
import text.StringDecoder;
import util.StringUtils;

public class QuarzoLauncher extends AndroidApplication {
	/**
	 * Created in onCreate before createGame, so the game receives callbacks whose fallback and
	 * banner flags are already set.
	 */
	private LauncherCallbacks callbacks = null;
	private InterstitialAd interstitialAd = null;
	/**
	 * Built from config.footer only when that string is non-empty. While it is null, the purchase
	 * methods in LauncherCallbacks fall back to defaults.
	 */
	private BillingManager rewardAd = null;
	private AppOpenAd appOpenAd = null;
	/**
	 * Forwards events into gameListener, which stays null until onCreate calls createGame.
	 */
	private ListenerBridge bridge = null;
	private GameListener gameListener = null;
	public final AppLauncherBase config;
	private SplashScreen splashScreen = null; 

	public QuarzoLauncher(AppLauncherBase config) {
		this.config = config;
		bridge = new ListenerBridge(this);
		// Created here so onCreate can pass it to prepareSplash and show.
		splashScreen = new SplashScreen(this, config.maxCount); 
	}

	private boolean isInterstitialReady() {
		// The three interstitial helpers are null-safe: not ready, no-op, or 0 when no
		// interstitial exists.
		if (interstitialAd != null)
			return interstitialAd.isReady();
		return false;
	}

	private void showInterstitial() {
		if (interstitialAd != null)
			interstitialAd.show();
	}

	private int queryInterstitial(String AppName) {
		if (interstitialAd != null)
			return interstitialAd.query(AppName);
		return 0;
	}	 

	// Game view with an anchored adaptive banner at the bottom.
	private void initBannerLayout(AndroidApplicationConfiguration cfg) {
		adView = new AdView(this);
		adView.setVisibility(View.INVISIBLE);
		adView.setBackgroundColor(Color.BLACK);
		adView.setAdUnitId(StringDecoder.unscramble(config.bannerAdUnit, "YOUR_DECODE_KEY"));
		AdSize adSize = getAdSize(this);
		adView.setAdSize(adSize);
		// Banner pixel size is stored on callbacks before initializeForView, so the values are set
		// when the game starts.
		callbacks.bannerWidth = adSize.getWidthInPixels(this);
		callbacks.bannerHeight = adSize.getHeightInPixels(this);
		View gameView = initializeForView(gameListener, cfg);
		RelativeLayout layout = new RelativeLayout(this);
		// The game fills the layout and the banner takes only its own height.
		layout.addView(gameView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The banner is added after the game view, so it draws over it.
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(adView, rlParams);
		adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		setContentView(layout);
		loadBannerRequest(adView, this);
	}

	public static com.google.android.gms.ads.AdSize getAdSize(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		// Converts pixels to dp. Example: 1080 px at density 2.75 gives 392.7, truncated to 392 dp
		// for the adaptive banner width.
		int adWidth = (int) (widthPixels / density);
		return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
	}

	private void loadBannerRequest(AdView adView, Activity activity) {
		AdRequest request = QuarzoAppGlobal.buildAdRequest(activity);
		adView.loadAd(request);
	}

	public void openPrivacyForm(Activity activity) {
		AppUtils.showPrivacyForm(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Speech recognition result
		if (requestCode == 180914) {
			// Other results, including cancel, are ignored.
			if (resultCode == RESULT_OK) {
				try {
					ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					if (bridge != null) {
						// The first recognised phrase goes to the game as action 7, or "" when the
						// list is empty. A null intent throws and is swallowed.
						bridge.dispatch(7, (matches.size() > 0) ? matches.get(0) : "");
					}
				} catch (Exception ignore) {
				}
			}
			return;
		}
		if (requestCode == 210114) {
			// Any request code other than the two handled here goes to the purchase handler, if
			// one exists.
			AppUtils.handleConsentResult(this, resultCode);
			return;
		}
		if (rewardAd != null) {
			rewardAd.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if (interstitialAd != null) {
			// A true result from handleBack consumes the press, so the activity is not closed.
			if (interstitialAd.handleBack()) {
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences are initialised before anything below reads them.
		AppUtils.initPrefs(this, config.name + "_prefs");
		SharedPreferences prefs = getSharedPreferences(config.name + "_prefs", MODE_PRIVATE);
		if (config.screenMode == AppLauncherBase.ScreenMode.CUSTOMIZABLE) {
			int value = prefs.getInt("config_fullscreen", 1);
			// Stored value 1, which is also the default, selects immersive full screen and any
			// other value selects normal screen. config.screenMode is overwritten, so every later
			// check sees the resolved mode.
			config.screenMode = (value == 1) ? AppLauncherBase.ScreenMode.FULL_SCREEN_IMMERSIVE : AppLauncherBase.ScreenMode.NORMAL_SCREEN;
		}
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.useImmersiveMode = (config.screenMode == AppLauncherBase.ScreenMode.FULL_SCREEN_IMMERSIVE);
		cfg.useWakelock = true;
		// Must exist before the ad decision below, which sets fallback mode or the banner flag on
		// it.
		callbacks = new LauncherCallbacks(this);
		int RunsCount = prefs.getInt("RunsCount", 0);
		if (AppUtils.isAdFree(this)) {
			callbacks.setFallbackMode();
		} else {
			// Ads start only once the stored run count (default 0) exceeds config.adFreeRuns.
			// Earlier runs and ad-free installs use fallback mode.
			if (RunsCount > config.adFreeRuns) {
				if (!StringUtils.isEmpty(config.adsAppId)) {
					try {
						MobileAds.initialize(this, new OnInitializationCompleteListener() {
							@Override
							public void onInitializationComplete(InitializationStatus initializationStatus) {
								Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
								for (String adapterClass : statusMap.keySet()) {
									AdapterStatus status =statusMap.get(adapterClass);
								}
							}
						});
					} catch (Exception e) {
						// Initialisation errors are only logged, and the banner decision still
						// runs.
						Log.d("@@@MAIN", e.getLocalizedMessage());
					}
					// Banner layout is chosen only when a banner unit string is set and
					// isPremium reports false.
					if (!StringUtils.isEmpty(config.bannerAdUnit))
						if (!callbacks.isPremium())
							callbacks.useBannerLayout = true;
				}
			}else{
				callbacks.setFallbackMode();	
			}
		}
		// NORMAL_SCREEN forces non-fullscreen flags, and both full-screen modes hide the title and
		// set fullscreen flags. Any other mode leaves the window flags untouched.
		if (!(config.screenMode == AppLauncherBase.ScreenMode.FULL_SCREEN_IMMERSIVE || config.screenMode == AppLauncherBase.ScreenMode.FULL_SCREEN)) {
			if (config.screenMode == AppLauncherBase.ScreenMode.NORMAL_SCREEN) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} else {
			// requestWindowFeature must come before setContentView, which both layout paths call
			// later.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
				try {
					// Lets full-screen content extend into the cutout on API 28 and later.
					getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				} catch (Exception ignore) {
				}
		}
		// The game is created only after the ad mode and callbacks are settled, and before its
		// view is built.
		gameListener = config.createGame(this, callbacks);
		if (!StringUtils.isEmpty(config.tag)) {
			callbacks.useTag = true;
		}
		if (callbacks.useBannerLayout) {
			initBannerLayout(cfg);
		}else {
			// Game view with the splash layout on top
			callbacks.prepareSplash(splashScreen);
			FrameLayout frameLayout = new FrameLayout(this);
			frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			View gameView;
			try {
				// If initializeForView throws ClassCastException, the second call runs with
				// immersive mode off. A second failure is not caught.
				gameView = initializeForView(gameListener, cfg);
			} catch (ClassCastException e) {
				cfg.useImmersiveMode = false;
				gameView = initializeForView(gameListener, cfg);
			}
			gameView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			frameLayout.addView(gameView);
			LinearLayout splashLayout =(LinearLayout) getLayoutInflater().inflate(config.layout.layoutRes, null);
			// The inflated root must be a LinearLayout containing a ProgressBar with id
			// config.layout.progressId, or these casts fail. Because it is added after the game
			// view, it covers it.
			frameLayout.addView(splashLayout);
			ProgressBar pb = splashLayout.findViewById(config.layout.progressId);
			// The splash is attached before setContentView shows the frame.
			splashScreen.show(frameLayout, splashLayout, pb); 
			setContentView(frameLayout);
		}
		try {
			AppUtils.saveLaunchState(this, config.name + "_prefs", config.iconId);
		} catch (Exception e) {
		}
		try {
			((QuarzoAppGlobal) getApplication()).adManager.init(this);
		} catch (Exception e) {
		}
		if (!StringUtils.isEmpty(config.rewardedAdUnit)) {
			// The interstitial gets the bridge so its results reach the game through dispatch.
			interstitialAd = new InterstitialAd(this, StringDecoder.unscramble(config.rewardedAdUnit, "YOUR_DECODE_KEY"), bridge);
			interstitialAd.load();
		}
		if (!StringUtils.isEmpty(config.footer)) {
			rewardAd = new BillingManager(this, StringDecoder.unscramble(config.footer, "YOUR_DECODE_KEY"), bridge, callbacks);
		}
		// The app-open ad reuses the footer string as its unit and additionally requires
		// config.appOpenAdEnabled.
		if (!StringUtils.isEmpty(config.footer) && config.appOpenAdEnabled) {
			appOpenAd = new AppOpenAd(this, StringDecoder.unscramble(config.footer, "YOUR_DECODE_KEY"));
			appOpenAd.load();
		}
	}

	@Override
	public void onDestroy() {
		// The banner is destroyed before super.onDestroy, and the other ad objects after it.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		if (rewardAd != null) {
			rewardAd.destroy();
		}
		if (appOpenAd != null) {
			appOpenAd.destroy();
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			// Banner pauses before super.onPause and the interstitial after it. The reverse order
			// holds in onResume.
			adView.pause();
		}
		if(gameListener != null){
			try {
				// Reminders are scheduled on pause and cancelled on resume, so with remindersEnabled set
				// they exist only while the activity is not in front. Exceptions are swallowed so
				// that super.onPause always runs.
				if (config.remindersEnabled) {
					ArrayList<GameListener.Notification> reminders = gameListener.getNotifications(); 
					if (reminders != null) {
						for (GameListener.Notification reminder : reminders) {
				            NotificationHelper.scheduleReminder(this, config, reminder);
				        }
				    }
				}
		   }catch (Exception e){
		   }
		}
		super.onPause();
		if (interstitialAd != null) {
			interstitialAd.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		if (interstitialAd != null) {
			interstitialAd.resume();
		}
		if (config.remindersEnabled) {
			// Coming back to the foreground removes scheduled reminders and any notifications
			// already shown.
			NotificationHelper.cancelReminders(this, config);
			NotificationHelper.cancelAllNotifications(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (interstitialAd != null) {
			interstitialAd.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (interstitialAd != null) {
			interstitialAd.stop();
		}
	}

	protected boolean isAdFree() {
		// Always false here. Action 1 checks it, and as a protected method it can be overridden by
		// a subclass.
		return false;
	}

	/**
	 * Routes each action code and value from ad and result handlers to the game's onEvent and
	 * returns its result. Requires onCreate to have set gameListener.
	 */
	private static class ListenerBridge extends ActionListener {
		final QuarzoLauncher launcher;

		public ListenerBridge(QuarzoLauncher launcher) {
			this.launcher = launcher;
		}

		@Override
		public int dispatch(int actionCode, String actionValue) {
			return launcher.gameListener.onEvent(actionCode, actionValue);
		}
	}

	/**
	 * The platform side the game calls. It handles integer actions, purchases, prices, messages,
	 * text input and consent, and keeps the cooldown between interstitial uses.
	 */
	public static class LauncherCallbacks extends AppState {
		/**
		 * 0 means never called, so the first cooldown check always passes.
		 */
		protected long lastCallTime = 0;
		protected final QuarzoLauncher launcher;

		public LauncherCallbacks(QuarzoLauncher launcher) {
			this.launcher = launcher;
			state = AppUtils.createState(launcher);
			lastCallTime = 0;
		}

		private int showAdOrFallback(String value) {
			// When the cooldown is over and an interstitial is ready, it stamps the time and
			// returns the query result. Otherwise, when the cooldown is over, showInterstitial is
			// called. Every path that does not return early shows the fallback message and returns
			// 1.
			if (isCooldownOver()) {
				if (launcher.isInterstitialReady()) {
					updateLastCallTime();
					return launcher.queryInterstitial(value);
				}
				launcher.showInterstitial();
			}
			AppUtils.showFallbackMessage(launcher, launcher.config.layout.actionRes);
			return 1;
		}

		private void updateLastCallTime() {
			lastCallTime = System.currentTimeMillis();
		}

		private boolean isCooldownOver() {
			long currentTime = System.currentTimeMillis();
			// Example: with timeoutSeconds 60, true only once more than 60000 ms have passed since
			// the stamp. Exactly 60000 ms still returns false.
			return (lastCallTime == 0 || currentTime - lastCallTime > launcher.config.timeoutSeconds * 1000L);
		}

		@Override
		public int handleAction(int actionCode, String actionValue) {
			try {
				QuarzoLauncher app = launcher;
				AppLauncherBase config = app.config;
				switch (actionCode) {
				case 16:
					AppUtils.showRatingPrompt(app);
					break;
				case 2:
					app.openPrivacyForm(app);
					((QuarzoAppGlobal) launcher.getApplication()).adManager.refreshAds(launcher, true);
					break;
				case 3:
					AppUtils.showDialog(app, actionValue, config.layout.titleRes, config.layout.messageRes, config.layout.okRes);
					break;
				case 6:
					((QuarzoAppGlobal) launcher.getApplication()).logEventFromString(actionValue);
					break;
				case 15:
					((QuarzoAppGlobal) launcher.getApplication()).postScore(actionValue);
					break;
				case 18:
					AppUtils.openBrowser(app, actionValue);
					break;
				case 17:
					AppUtils.openEmail(app, actionValue);
					break;
				case 11:
					AppUtils.shareText(app, actionValue);
					break;
				case 10:
					AppUtils.openLink(app, actionValue);
					break;
				case 19:
					// The orientation index picked in the game (Settings.orientation).
					AppUtils.applyOrientation(app, Integer.parseInt(actionValue));
					break;
				case 8:
					((QuarzoAppGlobal) launcher.getApplication()).adManager.hideBannerAd();
					break;
				case 7:
					((QuarzoAppGlobal) launcher.getApplication()).adManager.showBannerAd();
					break;
				case 9:
					QuarzoAppGlobal application = (QuarzoAppGlobal) app.getApplication();
					break;
				case 1:
					// The splash ad loads only when the user is neither premium nor ad-free.
					if (!isPremium()) {
						if (!launcher.isAdFree()) {
							((QuarzoAppGlobal) launcher.getApplication()).loadSplashAd(launcher);
						}
					}
					break;
		        case 13:
		            app.showInterstitial();
		            break;
		        case 14:
		            return showAdOrFallback(actionValue);
		        case 12:
		            // Returns 1 only when the cooldown is over and an interstitial is ready. It
		            // does not stamp the time, so polling never restarts the cooldown.
		            return (isCooldownOver() && launcher.isInterstitialReady()) ? 1 : 0;
				}
			} catch (Exception ignore) {
			}
			return 0;
		}

		@Override
		public void purchase(String code) {
			// Purchases are ignored when there is no purchase handler.
			if (launcher.rewardAd != null) {
				if (isPremium()) {
					launcher.rewardAd.buyItem(code, true);
				}else{
					// Without premium the code gets a suffix, so "gems" is bought as
					// "gemsnoads".
					launcher.rewardAd.buyItem(code+"noads", false);
				}
			}
		}

		@Override
		public String priceOf(String code) {
			if (launcher.rewardAd != null) {
				return launcher.rewardAd.getPrice(code);
			}
			// With no purchase handler, prices read as "" and isStoreReady returns false.
			return "";
		}

		@Override
		public boolean isStoreReady() {
			if (launcher.rewardAd != null) {
				return launcher.rewardAd.isReady();
			}
			return false;
		}

		@Override
		public void syncPurchases(ArrayList<String> codes) {
			if (launcher.rewardAd != null) {
				// Forwards the codes only when a purchase handler exists, and otherwise does
				// nothing.
				launcher.rewardAd.queryProducts(codes);
			}

		}

		@Override
		public void showMessage(String msg){
			AppUtils.showToast(launcher, msg);
		}

		@Override
		public void showTextInput(Input.TextInputListener listener, String title, String text, String hint) {
			TextInputHelper.showTextInput(launcher, listener, title, text, hint);
		}

		@Override
		public boolean isConsentGiven() {
			return ConsentHelper.hasConsent(launcher);
		}
	}

	/**
	 * Package-private and stays null on the splash path, so every lifecycle method skips the
	 * banner steps.
	 */
	AdView adView = null; 
}
