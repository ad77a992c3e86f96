/*
 * Shows the ad-consent dialog, decides whether it is still needed, and places a small localized ad
 * marker on an ad table. isConsentPending returns true only while the cookies_isFirstRun
 * preference is absent or true and the controller reports that consent is required.
 * showConsentDialog offers yes, no and cancel choices; a yes or no answer goes through
 * saveConsent, which clears that flag so later checks return false. The relevant-ads choice is
 * stored inverted, as cookies_setNoRelevantAds.
 */
package ads.consent;

import core.AppState;

import app.dialog.ChoiceDialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class ConsentDialogs {

	public static void addAdLabel(AdsContext ctx, Stage stage, Table parent, Table ad) {
		boolean isFor_es = ctx.getLanguage().equals("es");
		String text = isFor_es ? "ANUNCIO" : "Ad";
		Label adLabel = new Label(text, ctx.getSkin(), "label_tiny");
		// The margin is a third of the label height at its default scale, but never below 2 units;
		// e.g. a 12-unit height gives 4.
		float b = Math.max(2, adLabel.getHeight() / 3);
		adLabel.setFontScale(isFor_es ? 0.65f : 0.85f);
		adLabel.pack();
		adLabel.setColor(Color.YELLOW);
		// Landscape pins the label's top-right corner just inside the ad's top-right; portrait
		// pins its bottom-left just inside the ad's bottom-left.
		boolean isLandscape = stage.getWidth() > stage.getHeight();
		if (isLandscape) {
			//adLabel at right
			float x = ad.getX() + ad.getWidth() - b;
			float y = ad.getY() + ad.getHeight() - b;
			adLabel.setPosition(x, y, Align.topRight);
		} else {
			//adLabel at left
			float x = ad.getX() + b;
			//keep the label from going below the bottom edge
			float adY = Math.max(ad.getY(), 0);
			float y = adY + b;
			adLabel.setPosition(x, y, Align.bottomLeft);
		}
		parent.addActor(adLabel);
	}

	public static void showConsentDialog(AdsContext ctx, final Stage stage) {
		final Preferences preferences = ctx.getPreferences();
		final String lang = ctx.getLanguage();
		final Skin skin = ctx.getSkin();
		final TextureAtlas atlas = ctx.getAssets().getAtlas();
		final boolean isFor_es = lang.equalsIgnoreCase("es");
		boolean isFirstRun = preferences.getBoolean("cookies_isFirstRun", true);
		final String title = Strings.localize(ctx, Strings.ADS_AND_COOKIES);
		final String message = Strings.localize(ctx, Strings.CONSENT_MESSAGE);
		final String policyText = Strings.localize(ctx, Strings.PRIVACY_LINK);
		final String policyUrl = Strings.localize(ctx, Strings.PRIVACY_POLICY_URL);
		final String yesText = Strings.localize(ctx, Strings.RELEVANT_ADS_YES);
		final String noText = Strings.localize(ctx, Strings.RELEVANT_ADS_NO);
		// Before any choice is saved, cancel exits the app; once a choice is stored, the listener
		// ignores a cancel result.
		final String cancelText = Strings.localize(ctx, isFirstRun ? Strings.EXIT_APP : Strings.BACK);
		
		ChoiceDialog.ChoiceListener cl = new ChoiceDialog.ChoiceListener() {
			@Override
			public void select(int result) {
				// 1 - Yes, 2 - No, 3 - Cancel (Exit App) 
				if (result == 1) {					
            		// Yes means relevant ads, so the stored no-relevant-ads flag is false.
            		saveConsent(preferences, false);					
				} else if (result == 2) {					
            		saveConsent(preferences, true);					
				} else if (result == 3 && isFirstRun) {
					// close app
					Gdx.app.exit();
				}
			}
		};
		ChoiceDialog cd = new ChoiceDialog(ctx, title, message, policyText, policyUrl, yesText, noText, cancelText, cl);
        cd.open(stage);
	}
	
	public static boolean isConsentPending(AdsContext ctx) {
		Preferences preferences = ctx.getPreferences();
		boolean isFirstRun = preferences.getBoolean("cookies_isFirstRun", true);
        boolean isShowConsent = false;
        // Once any choice has been saved, the controller is not consulted and the result is false.
        if (isFirstRun) {
            //On first boot, ask the controller whether the consent form is needed
            AppState controller = ctx.getController();
            if (controller != null && controller.isConsentRequired()) {
                isShowConsent = true;
            }
        }
        return isShowConsent;
	}
	

	/**
	 * Both keys are written in one chain and flushed together.
	 */
	private static void saveConsent(Preferences preferences, boolean setNoRelevantAds) {
		preferences.putBoolean("cookies_isFirstRun", false)
				.putBoolean("cookies_setNoRelevantAds", setNoRelevantAds)
				.flush();						
	}
}
