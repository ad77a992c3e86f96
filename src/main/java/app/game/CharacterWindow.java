/*
 * Shows a scrollable dialog with one row per character, where the player can pick an unlocked
 * character or buy a locked one with coins. build first calls loadCharacters to rebuild entries,
 * then reads the current character from settings into selectedCharacter. Each row is a
 * CharacterCell whose configure reads that field and the enclosing game to choose artwork, texts
 * and button colour. A row button goes through CharacterClickListener: unlocked entries call
 * selectCharacter at once, and affordable locked ones open a ConfirmDialog whose
 * UnlockConfirmCallback spends the coins, selects the character and stores a purchase flag.
 */
package app.game;

import ui.BaseDialog;
import ui.ButtonStyler;
import ui.ButtonStyler.ButtonStyle;
import ui.ColorUtils;
import ui.ConfirmDialog;
import ui.ActorUtils;
import ui.ResultListener;
import app.game.Characters.CharacterEntry;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import java.util.ArrayList;

public class CharacterWindow extends BaseDialog {

    /**
     * One list row: a square portrait on the left, and on the right a column holding the status
     * text, the unlock condition and the action button. As an inner class it reads game,
     * selectedCharacter and the colour constants of the enclosing window.
     */
    class CharacterCell extends Table {

        Skin skin;

        public CharacterCell(Skin skin) {
            super(skin);
            this.skin = skin;
        }

        /**
         * Fills the cell from entry and returns the height its content needs: the larger of the
         * summed label heights and the portrait size. A null entry adds nothing and returns 0. The
         * portrait is a square of 0.9 times h, and the text gets the rest of w. Example: w 600, h
         * 100 and a sizeUnit of 20 (padding 10) give a 90 portrait and a 600 − 90 − 20 = 490 wide
         * unlock label.
         */
        public float configure(final CharacterEntry entry, final Stage stage, float w,
                               float h, Drawable background) {
            if (entry == null) {
                return 0.0F;
            }

            // Half a size unit, used for the portrait's left pad, the text width, the button's
            // vertical pads and, halved again, the cell's own padding.
            float padding = game.sizeUnit / 2.0F;
            float imageSize = 0.9F * h;

            // Fondo si se ha pasado
            if (background != null) {
                setBackground(background);
            }

            // Check if selected
            boolean isSelected = entry.id == selectedCharacter;

            // Set this cell touchable
            this.setTouchable(Touchable.enabled);

            // IMAGEN
            // ========================================
            final Image image2 = new Image(game.getGameAssets().getCharacterAtlas(entry.id).findRegion(isSelected ? "p7" : "e1"));
            // The portrait comes from this character's own atlas, region "p7" for the selected
            // character and "e1" for all others. fillX scales it to the width of the square.
            image2.setSize(imageSize, imageSize);
            image2.setScaling(Scaling.fillX);
            image2.setName("image2");

            // If not available, get gray
            if (!entry.unlocked) {
                // Locked characters keep their artwork, but it is tinted with the dark lockedTint.
                image2.setColor(lockedTint);
            }

            // LABELS
            // ========================================
            Table labelTable = new Table();

            // Selection is tested before lock state, so the selected character always gets the
            // selected text. Otherwise entry.unlocked picks the available or unavailable text.
            String name_key = isSelected ? "window_characters_label_selected" :
                (entry.unlocked ? "window_characters_label_available" : "window_characters_label_unavailable");
            String name_text = game.translate(name_key);
            Label label1 = new Label(name_text, skin, "label_small");
            label1.setColor(Color.WHITE);
            label1.setName("label1");
            label1.setAlignment(Align.left);
            labelTable.add(label1).align(Align.left);
            // Both measured heights feed the return value. label1 is measured with a width of 0,
            // and label2 with the same wrap width that its cell is given.
            float label1_h = ActorUtils.measureLabel(label1, 0F);

            labelTable.row();

            // Condition to unlock
            String condition_text = (entry.unlocked) ? ""
                : game.translate("window_characters_label_unlock_world") + " " + entry.unlockWorld;
            // Unlocked entries still get this label, just empty. Locked ones read the translated
            // unlock prefix, a space and the world number.
            Label label2 = new Label(condition_text, skin, "label_tiny");
            label2.setColor(Color.WHITE);
            label2.setName("label2");
            label2.setWrap(true);
            label2.setAlignment(Align.left);
            float label2_w = w - imageSize - padding * 2;
            labelTable.add(label2).align(Align.left).width(label2_w);
            float label2_h = ActorUtils.measureLabel(label2, label2_w);

            labelTable.row();

            // Button
            String buttonLabel = game.translate("window_characters_but_select");
            // Locked entries replace the plain select text with a localized message that holds the
            // price, formatted by Coins.formatCoins.
            if (!entry.unlocked) {
                buttonLabel = game.getProgress().formatMessage("window_characters_but_unlock",
                        Coins.formatCoins(entry.price)
                );
            }

            final Color typeColor;
            // Unlocked entries use availableColor. Locked ones compare the price with the current
            // coins, so a price equal to the balance counts as affordable, which matches the <=
            // test in the click listener.
            if (entry.unlocked) {
                typeColor = availableColor;
            } else {
                typeColor = (entry.price > game.getProgress().getCoins())
                        ? unaffordableColor : affordableColor;
            }

            TextButton button = new TextButton(buttonLabel, skin, "button_normal");
            ButtonStyler.apply(button, ButtonStyle.STYLE_CUSTOM,
                    game.getGameAssets().atlas,
                    typeColor,
                    ColorUtils.shade(typeColor, 0.8F),
                    Color.BLACK);
            button.addListener(new CharacterClickListener(entry, stage));
            // The button is 94% of the text width. Its height is half the cell height, but at
            // least 72: h 100 gives max(72, 50) = 72, and h 200 gives 100.
            float labelButton_w = label2_w * 0.94F;
            labelTable.add(button).align(Align.left).size(
                labelButton_w, Math.max(72.0F, 0.5F * h)
            ).padTop(padding / 2.0F).padBottom(padding / 2.0F);

            // Add all
            add(image2).width(imageSize).height(imageSize).align(Align.top).padLeft(padding);
            add(labelTable).width(w - imageSize);

            // Adds a quarter size unit of padding on every side of the cell.
            pad(padding / 2.0F);

            return Math.max(label1_h + label2_h, imageSize);
        }

        /**
         * Keeps the entry and the stage, so a confirm dialog opens on the same stage as the list.
         */
        class CharacterClickListener extends ClickListener {
            final CharacterEntry entry;
            final Stage stage;

            CharacterClickListener(CharacterEntry entry, Stage stage) {
                super();
                this.entry = entry;
                this.stage = stage;
            }

            /**
             * Three outcomes. Unlocked: select at once. Locked with enough coins: ask for
             * confirmation, showing the price. Locked and too expensive: only sound 10 plays, and
             * no state changes.
             */
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                // Check if we can unlock
                if (entry.unlocked) {
                    selectCharacter(entry.id);
                } else {
                    // The price is taken at click time and passed to the callback, so the amount
                    // confirmed is the amount charged.
                    final int price = entry.price;
                    if (price <= game.getProgress().getCoins()) {
                        new ConfirmDialog(skin,
                                game.translate("window_characters_unlock_title"),
                                game.getProgress().formatMessage(
                                        "window_characters_unlock_msg",
                                        Coins.formatCoins(entry.price)
                                ),
                                game.translate("window_characters_unlock_yes"),
                                game.translate("window_characters_unlock_no"),
                                new UnlockConfirmCallback(price)
                        ).open(stage);
                    } else {
                        game.playSound(10);
                    }
                }
            }

            class UnlockConfirmCallback implements ConfirmDialog.ConfirmCallback {
                final int price;

                UnlockConfirmCallback(int price) {
                    this.price = price;
                }

                @Override
                public void onConfirm() {
                    // A non-zero result from spendCoins counts as success. On 0 the character
                    // stays locked, and nothing is selected, saved or dispatched.
                    if (game.getProgress().spendCoins(price) != 0) {
                        selectCharacter(entry.id);
                        // Save it in preferences, so they do not need to unlock again
                        Preferences p = game.getPreferences();
                        // The key is "cha_bgt_" plus the id, the same key loadCharacters reads.
                        // flush writes it to storage right away, and the unlock event is
                        // dispatched only after that.
                        p.putBoolean("cha_bgt_" + entry.id, true);
                        p.flush();
                        // Dispatch character
                        game.dispatchEvent(6, game.getName() + "_CharacterUnlock|" + entry.id);
                    }
                }
            }
        }
    }

    /**
     * Shared end point for direct selection and for a confirmed purchase. It plays sound 7, stores
     * the id as the current character, reports "character" to the listener when one was given, and
     * closes the dialog.
     */
    final void selectCharacter(int characterId) {
        game.playSound(7);
        // Actualizar el personaje
        game.getSettings().setCharacter(characterId);
        if (listener != null) {
            listener.onResult("character");
        }
        // Hide dialog
        hide();
    }

    /**
     * Colours shared by every cell: lockedTint darkens locked portraits, and the other three set
     * the action button colour.
     */
    private static final Color lockedTint = new Color(0x505050FF);
    private static Color availableColor = new Color(0x008F00DF);
    private static Color affordableColor = new Color(0x007CFFDF);
    private static Color unaffordableColor = new Color(0x004C99DF);

    GameApp game;

    ResultListener listener;

    /**
     * Id of the current character. It stays 0 until build reads the settings, and cells compare
     * against it to choose art, text and background.
     */
    int selectedCharacter;

    /**
     * Rebuilt by each loadCharacters call, one entry per element of Characters.all, in that order.
     */
    ArrayList<CharacterEntry> entries;

    public CharacterWindow(GameApp game, ResultListener listener) {
        super(game.translate("window_characters_title"), game.getSkin(), "dialog");
        this.game = game;
        this.listener = listener;
        this.selectedCharacter = 0;
    }

    /**
     * An entry counts as unlocked if it already was, if the furthest world reached is at least its
     * score, or if it has a price and a stored purchase flag. The list is recreated on each
     * call.
     */
    private void loadCharacters() {
        final Preferences preferences = this.game.getPreferences();
        // Compared with each entry's unlockWorld. For example, a value of 5 unlocks every entry
        // whose unlockWorld is 5 or less.
        int reachedWorld = this.game.getCounters().getNextLevel();

        entries = new ArrayList<>();
        for (int i = 0; i < Characters.all.length; i++) {
            // A new CharacterEntry is built from each template on every load, and unlock() is
            // applied to that new object.
            CharacterEntry entry = new CharacterEntry(Characters.all[i]);

            // If already unlocked, no check
            if (!entry.unlocked) {
                // Check if the required world has been reached
                final boolean hasReachedWorld = (reachedWorld >= entry.unlockWorld);
                // The purchase flag is read only when world progress alone has not unlocked the
                // entry, and only for entries with a price above 0.
                if (hasReachedWorld) {
                    entry.unlock();
                } else {
                    // Check if was already bought with coins
                    if (entry.price > 0
                            && preferences.getBoolean("cha_bgt_" + entry.id, false)) {
                        entry.unlock();
                    }
                }
            }

            // Actualizar el vector
            entries.add(entry);
        }
    }

    /**
     * Order matters: entries and selectedCharacter must be set before any cell is configured,
     * since configure reads both. The layout is a content table holding the scroll pane, with a
     * bottom table under it for the close button.
     */
    @Override
    public void build(Stage stage) {
        // Load characters
        this.loadCharacters();

        // Get player character
        selectedCharacter = this.game.getSettings().character;

        // Mover arriba el título
        pad(this.game.sizeUnit);
        padTop(this.game.sizeUnit * 3F);

        Skin skin = getSkin();

        Table contentTable = new Table(skin);
        add(contentTable).expand().fill();
        row();
        Table bottomTable = new Table(skin);
        add(bottomTable);

        // Crear la tabla principal
        Table innerTable = new Table(skin);

        // Tamaño adecuado para llenar el tablero
        final float fCellWidth = Math.round(Math.min(stage.getWidth() * 0.85F,
                this.game.padding * 36F));
        // Cell width is 85% of the stage width, capped at 36 padding units and rounded. With stage
        // 800 and padding 20 that is min(680, 720) = 680. Height is 7 spacing units, also rounded.
        final float fCellHeight = Math.round(this.game.spacing * 7F);
        float padding = this.game.sizeUnit / 2.0F;

        // Crear fondos
        Pixmap backPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        // Each background is a 1x1 pixmap filled with one colour and made into a texture through
        // texture(). The pixmap is disposed straight after, and the texture is wrapped in a
        // SpriteDrawable that stretches to fill the cell.
        backPixmap.setColor(new Color(0x7FFF7FD0));
        backPixmap.fill();
        Texture backTexture = texture(backPixmap);
        backPixmap.dispose();
        SpriteDrawable selectedDrawable = new SpriteDrawable(new Sprite(backTexture));

        Pixmap backPixmap2 = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        backPixmap2.setColor(new Color(0x4E9A0690));
        backPixmap2.fill();
        Texture backTexture2 = texture(backPixmap2);
        backPixmap2.dispose();
        SpriteDrawable availableDrawable = new SpriteDrawable(new Sprite(backTexture2));

        Pixmap backPixmap3 = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        backPixmap3.setColor(new Color(0x70707090));
        backPixmap3.fill();
        Texture backTexture3 = texture(backPixmap3);
        backPixmap3.dispose();
        SpriteDrawable lockedDrawable = new SpriteDrawable(new Sprite(backTexture3));


        // Iterate every character
        for (int i = 0; i < entries.size(); i++) {

            CharacterEntry entry = entries.get(i);

            // Create one-cells row
            innerTable.row().colspan(1);

            // Agregar cada celda con su imagen y etiqueta
            final Drawable background;
            // Background uses the same priority as the status text: selected first, then unlocked,
            // then locked.
            if (entry.id == selectedCharacter) {
                background = selectedDrawable;
            } else {
                background = entry.unlocked ? availableDrawable : lockedDrawable;
            }
            CharacterCell cell = new CharacterCell(skin);
            cell.configure(entry, stage, fCellWidth, fCellHeight, background);
            // One cell per row, at the fixed size, with a full size unit of gap below it.
            innerTable.add(cell).size(fCellWidth, fCellHeight)
                    .padBottom(padding * 2);
        }

        ScrollPane scrollPane = new ScrollPane(innerTable, skin, "scrollpane_transparent");
        contentTable.add(scrollPane);

        // Botón de cerrar
        Actor closeBut = new TextButton(game.translate("but_label_close"), skin, "button_big");
        // Closing only hides the dialog. The result listener is told nothing, so it hears back
        // only when a character is selected.
        closeBut.addListener(new ClickListener() {
            public void clicked(InputEvent inputEvent, float x, float y) {
                hide();
            }
        });
        // The close button gets 1.5 times its natural width and 1.3 times its natural height.
        bottomTable.add(closeBut).size(
                closeBut.getWidth() * 1.5F, closeBut.getHeight() * 1.3F
        ).padTop(this.game.sizeUnit);
    }
}
