package ads.consent;

import core.AppState;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Provides the minimal app context needed by ads/consent UI code.
 */
public interface AdsContext {

    AppState getController();

    String getLocaleCode();

    int getVersionCode();

    Skin getSkin();

    String translate(String key);

    /**
     * Must not return null; callers compare it with lowercase codes such as "es".
     */
    String getLanguage();

    UiResources getAssets();

    Preferences getPreferences();
}
