package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.IntMap;

import ads.consent.UiResources;
import layout.LayoutMetrics;
import util.StringUtils;

/**
 * Atlases, letter images, button styles, layout metrics and sounds, all loaded at once by load().
 * Character atlases are loaded on first use and kept.
 */
public class Assets implements UiResources {

    public static class ButtonStyles {
        // Text only (font and font colour): ActorUtils.createStyle puts them on a button's own style.
        public TextButton.TextButtonStyle primary, secondary;
    }

    public TextureAtlas atlas;
    public TextureAtlas styles;
    public ButtonStyles buttonStyles;
    public TextureAtlas avatars;
    public TextureAtlas helpAtlas;
    public TextureAtlas flagsAtlas;
    public TextureAtlas extraAtlas;
    public TextureAtlas letters;
    public TextureRegion glowBack, glowFront;
    public LayoutMetrics layout;

    public Sound sound1, sound2, sound3, sound4, sound5, sound6, sound7, sound8, sound9, sound10,
            sound11, sound12, sound13, sound30, sound31;
    /**
     * Sound ids 20..28 are indexes 0..8.
     */
    public Sound[] bonusSounds;

    private final IntMap<TextureAtlas> characterAtlases = new IntMap<TextureAtlas>();

    public Assets(GameApp game) {
    }

    private static TextureAtlas loadAtlas(String name) {
        return new TextureAtlas(Gdx.files.internal("images/" + name + ".atlas"));
    }

    private static Sound loadSound(int id) {
        return Gdx.audio.newSound(Gdx.files.internal("sounds/" + id + ".wav"));
    }

    public void load() {
        atlas = loadAtlas("ui");
        styles = loadAtlas("styles");
        avatars = loadAtlas("avatars");
        helpAtlas = loadAtlas("help");
        flagsAtlas = loadAtlas("flags");
        extraAtlas = loadAtlas("extra");
        letters = loadAtlas("letters");

        glowBack = atlas.findRegion("glow_back");
        glowFront = atlas.findRegion("glow_front");

        // GameApp attaches it to the screen size once the skin is loaded.
        layout = new LayoutMetrics();

        sound1 = loadSound(1);
        sound2 = loadSound(2);
        sound3 = loadSound(3);
        sound4 = loadSound(4);
        sound5 = loadSound(5);
        sound6 = loadSound(6);
        sound7 = loadSound(7);
        sound8 = loadSound(8);
        sound9 = loadSound(9);
        sound10 = loadSound(10);
        sound11 = loadSound(11);
        sound12 = loadSound(12);
        sound13 = loadSound(13);
        sound30 = loadSound(30);
        sound31 = loadSound(31);
        bonusSounds = new Sound[9];
        for (int i = 0; i < bonusSounds.length; i++) {
            bonusSounds[i] = loadSound(20 + i);
        }
    }

    /**
     * Called by GameApp once the skin is loaded: the button text styles are the skin's.
     */
    public void loadButtonStyles(Skin skin) {
        buttonStyles = new ButtonStyles();
        buttonStyles.primary = skin.get("primary", TextButton.TextButtonStyle.class);
        buttonStyles.secondary = skin.get("secondary", TextButton.TextButtonStyle.class);
    }

    /**
     * Looks in the main atlas first, then among the avatars. Returns null when neither has it.
     */
    public TextureRegion getRegion(String name) {
        TextureRegion region = atlas.findRegion(name);
        if (region == null) {
            region = avatars.findRegion(name);
        }
        return region;
    }

    /**
     * The code comes from CharCodeUtil.toCode. Keyboard and banner tiles use the same image.
     */
    public TextureRegion getLetter(String code, boolean big) {
        return letters.findRegion(code);
    }

    /**
     * An empty code is the base (English) bundle.
     */
    public TextureRegion findFlag(String code) {
        return flagsAtlas.findRegion(StringUtils.isEmpty(code) ? "en" : code);
    }

    public TextureAtlas getCharacterAtlas(int id) {
        TextureAtlas characterAtlas = characterAtlases.get(id);
        if (characterAtlas == null) {
            characterAtlas = loadAtlas("characters/c" + id);
            characterAtlases.put(id, characterAtlas);
        }
        return characterAtlas;
    }

    public Drawable getDrawable(String name) {
        return new TextureRegionDrawable(getRegion(name));
    }

    public TextureRegion getPicture(int n) {
        return helpAtlas.findRegion("help" + n);
    }

    @Override
    public TextureAtlas getAtlas() {
        return atlas;
    }

    @Override
    public LayoutMetrics getMetrics() {
        return layout;
    }
}
