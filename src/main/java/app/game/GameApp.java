/*
 * Holds the game's shared services, namely preferences, settings, coin balance, purchases, assets,
 * skin, translated strings, level counters and phrases, and loads them in a fixed order in
 * initialize. Until initialize runs, these getters return null and the size fields keep their
 * default of 20. A notifyBusy call sits between loading steps and notifyReady comes at the end, so
 * the listener can show progress. Calls that go through the optional AppState listener check it
 * for null and fall back to a default when it is missing.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import ads.consent.AdsContext;
import ads.consent.UiResources;
import core.AppState;
import logging.Log2;
import shop.Purchases;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Random;

public class GameApp implements AdsContext {

    /**
     * Set by initialize; null before that and allowed to stay null, as every call made on it is
     * guarded.
     */
    private AppState listener;

    private final String profileName;

    /**
     * Layout units used by the dialogs; they stay 20 until loadSkin copies the real values from
     * the loaded layout.
     */
    public float padding;
    public float spacing;
    public float sizeUnit;
    public float widthUnit;
    public float heightUnit;

    public boolean isIos;

    private com.badlogic.gdx.Preferences prefs;
    private Assets assets;
    private Skin skin;

    private com.badlogic.gdx.files.FileHandle stringsFile;
    private com.badlogic.gdx.utils.I18NBundle bundle;

    private Settings settings;
    private Coins progress;
    private LevelProgress counters;
    private PhraseSource phrases;

    private Purchases purchases;

    private Random random;

    /**
     * Starts at 0 for each GameApp; isFrequentUser compares against it.
     */
    int sessionCount = 0;

    public GameApp(String profileName){
        this.padding = 20f;
        this.spacing = 20f;
        this.sizeUnit = 20f;
        this.widthUnit = 20f;
        this.heightUnit = 20f;
        this.isIos = false;
        this.prefs = null;
        this.assets = null;
        this.skin = null;
        this.stringsFile = null;
        this.bundle = null;
        this.settings = null;
        this.progress = null;
        this.phrases = null;
        this.counters = null;
        this.purchases = null;
        this.listener = null;
        this.random = null;

        this.profileName = profileName;
    }


    /*
    GAME FLOW
    */

    private void loadSkin(){
        // Needs assets loaded first: the atlas regions are added to the skin, and the button
        // styles and layout come from Assets.
        this.skin = new Skin(com.badlogic.gdx.Gdx.files.internal("images/uiskin.json"));
        this.skin.addRegions(this.assets.atlas);
        this.assets.loadButtonStyles(this.skin);
        this.assets.layout.attach(this);
        // Copied after attach so padding, spacing and the size units come from the loaded layout.
        this.padding = this.assets.layout.padding;
        this.spacing = this.assets.layout.spacing;
        this.sizeUnit = this.assets.layout.sizeUnit;
        this.widthUnit = this.assets.layout.widthUnit;
        this.heightUnit = this.assets.layout.heightUnit;
    }

    public void initialize(AppState listener){
        notifyBusy();

        this.listener = listener;
        this.isIos = com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.iOS;

        notifyBusy();

        // Preferences are kept per profile, under the profile name plus "_prefs".
        this.prefs = com.badlogic.gdx.Gdx.app.getPreferences(this.profileName+"_prefs");

        notifyBusy();

        // Settings load before the strings bundle, because reloadBundle reads the language code
        // from them.
        this.settings = new Settings(this, this.prefs);
        this.settings.load();

        notifyBusy();

        this.progress = new Coins(this, this.prefs);
        this.progress.loadCoins();
        this.purchases = new Purchases(this.prefs);
        this.purchases.initialize();

        notifyBusy();

        // Assets must come before loadSkin, which reads the atlas and layout from them.
        this.assets = new Assets(this);
        this.assets.load();

        notifyBusy();

        loadSkin();

        notifyBusy();

        // Base path of the strings bundle; reloadBundle picks the locale variant of it.
        this.stringsFile = com.badlogic.gdx.Gdx.files.internal("languages/strings");
        reloadBundle();

        notifyBusy();

        // Counters read from the same preferences opened above.
        this.counters = new LevelProgress(this.getPreferences());
        this.counters.load();

        this.phrases = new PhraseSource(this);
        this.random = new Random();

        notifyReady();//call at the end of loading
    }


    /**
     * Signals the listener that loading has finished
     */
    public void notifyReady(){
        if(this.listener!=null){
            this.listener.onReady();
        }
    }


    /**
     * Signals the listener that loading is still in progress
     */
    public void notifyBusy(){
        if(this.listener!=null){
            this.listener.onBusy();
        }
    }


    /*
    EVENT HANDLING
    */

    public void setOrientation(int orientation){
        // Stores the orientation, then sends event 19 with it as text, for example "1".
        this.settings.setOrientation(orientation);
        this.dispatchEvent(19, ""+orientation);
    }


    //Used for playing sound effects
    public void playSound(int id){
        // Muted when sounds are off. Ids 1 to 13 map to sound1 to sound13, 20 to 28 index
        // bonusSounds from 0 (23 gives bonusSounds[3]), and 30 and 31 map to their own fields; any
        // other id, or a sound not loaded, plays nothing.
        if(!this.settings.soundsEnabled) return;

        com.badlogic.gdx.audio.Sound s = null;

        if(id==1) {
            s = assets.sound1;
        }
        else if(id==2) s = assets.sound2;
        else if(id==3) s = assets.sound3;
        else if(id==4) s = assets.sound4;
        else if(id==5) s = assets.sound5;
        else if(id==6) s = assets.sound6;
        else if(id==7) s = assets.sound7;
        else if(id==8) s = assets.sound8;
        else if(id==9) s = assets.sound9;
        else if(id==10) s = assets.sound10;
        else if(id==11) s = assets.sound11;
        else if(id==12) s = assets.sound12;
        else if(id==13) s = assets.sound13;
        else if(id>=20 && id<=28){
            s = assets.bonusSounds[id-20];
        }
        else if(id==30) s = assets.sound30;
        else if(id==31) s = assets.sound31;

        if(s!=null) {
            s.play(this.settings.soundVolume);
        }
    }


    //Used to display a popup text input dialog
    public void requestText(com.badlogic.gdx.Input.TextInputListener listener, String title, String text, String hint){
        // Without a listener the platform text input is used directly; otherwise the listener
        // shows the input.
        if(this.listener==null){
            com.badlogic.gdx.Gdx.input.getTextInput(listener, title, text, hint);
        }else{
            this.listener.showTextInput(listener, title, text, hint);
        }
    }


    //Logs an error and passes it on to the listener
    public void logError(String error){
        Log2.error("ERR", error);
        if(this.listener!=null){
            this.listener.showMessage(error);
        }
    }


    @Override
    public AppState getController(){
        return this.listener;
    }


    /**
     * Returns the locale of the loaded strings bundle
     */
    @Override
    public String getLocaleCode(){
        return this.bundle.getLocale().toString();
    }



    @Override
    public int getVersionCode(){
        return this.settings.fontSize;
    }



    @Override
    public final Skin getSkin() {
        return this.skin;
    }



    @Override
    public String translate(String value) {
        try{
            // A key missing from the bundle makes get throw, as does a bundle still null before
            // initialize; the key is then returned with an "@" prefix, e.g. "@coins_help_label",
            // so missing texts show up instead of crashing.
            return this.bundle.get(value);
        }catch(Exception ex){
            return "@"+value;
        }
    }



    @Override
    public String getLanguage(){
        return this.settings.getLanguageCode();
    }



    @Override
    public UiResources getAssets() {
        return this.assets;
    }



    @Override
    public com.badlogic.gdx.Preferences getPreferences(){
        return this.prefs;
    }



    public boolean isFrequentUser(){
        // True from the 11th counted session on.
        return this.sessionCount>10;
    }



    public void incrementSession(){
        this.sessionCount++;
    }



    /**
     * Sends an event without parameters to the listener
     */
    public int sendEvent(int event){
        return this.dispatchEvent(event, null);
    }



    public int dispatchEvent(int event, String params){
        // Returns 0 when no listener is attached, otherwise the listener's reply.
        if(this.listener==null) return 0;
        return this.listener.handleAction(event, params);
    }



    public LevelProgress getCounters(){
        return this.counters;
    }



    public final String getName(){
        return this.profileName;
    }



    public final Assets getGameAssets() {
        return this.assets;
    }



    public Coins getProgress(){
        return this.progress;
    }



    public String randomFinishMessage(){
        // nextInt(10)+1 picks finish_msg1 to finish_msg10 with equal chance.
        return this.translate("finish_msg" +(this.random.nextInt(10)+1));
    }



    public Settings getSettings(){
        return this.settings;
    }



    /**
     * Reads the help text for the current locale
     */
    public String getHelpText(){
        String locale = getLocaleCode();
        // Gives languages/help_de.txt for locale de, or languages/help.txt when the locale text is
        // empty, as with the root locale used for "en".
        String path = "languages/help" + (!StringUtils.isEmpty(locale) ? "_" + locale : "") + ".txt";
        com.badlogic.gdx.files.FileHandle handle = com.badlogic.gdx.Gdx.files.internal(path);
        if(handle!=null){
            return handle.readString("UTF-8");
        }
        return "";
    }



    public boolean isSignedIn(){
        // False without a listener; otherwise the listener's premium flag.
        if(this.listener==null) return false;
        return this.listener.isPremium();
    }



    public final Random getRandom() {
        return this.random;
    }



    public PhraseSource getPhrases() {
        return this.phrases;
    }



    public Purchases getPurchases(){
        return this.purchases;
    }



    public void requestCoinOffers(){
        //request coins packs prices
        if(this.listener!=null){
            // The same five SKUs the coins dialog buys, passed to the listener's syncPurchases.
            ArrayList<String> skus = new ArrayList<String>();
            skus.add("coins10");
            skus.add("coins20");
            skus.add("coins30");
            skus.add("coins40");
            skus.add("coins50");
            this.listener.syncPurchases(skus);
        }
    }



    /**
     * Sets the app language and reloads the strings bundle
     */
    public void setLocale(String lang){
        this.settings.setLanguageCode(lang);
        reloadBundle();
    }



    /**
     * Loads the strings bundle for the selected language,
     * or the default bundle if no language is selected
     */
    public void reloadBundle(){
        // An empty language uses I18NBundle's default-locale lookup; "en" maps to the root locale
        // so the base strings file is used; any other code asks for that locale's file.
        if(StringUtils.isEmpty(settings.languageCode)){
            this.bundle = com.badlogic.gdx.utils.I18NBundle.createBundle(this.stringsFile);
        }else{
            if(settings.languageCode.equals("en")){
                this.bundle = com.badlogic.gdx.utils.I18NBundle.createBundle(this.stringsFile, new java.util.Locale(""));
            }else{
                this.bundle = com.badlogic.gdx.utils.I18NBundle.createBundle(this.stringsFile, new java.util.Locale(settings.languageCode));
            }
        }
    }

}
