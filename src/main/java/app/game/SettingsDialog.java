/*
 * Builds the settings dialog: a scrolling list of option rows for sounds with a volume slider,
 * language, orientation, font size and notifications with an explanatory line, then menu rows for
 * help, share, rate, privacy and about, and a close button. Each option button gets the name
 * "WINDOW_SETTING" plus its row number, so refreshSettingRows can find it again and redraw its
 * label and icon from the current Settings after any change. Toggles write Settings directly. The
 * language and orientation sub-dialogs report through rl, which refreshes the rows before passing
 * the result to the caller's listener. build must run before refreshSettingRows, which uses the
 * slider that build creates.
 */
package app.game;

import app.dialog.FontSizeDialog;
import ui.BaseDialog;
import ui.MenuRow;
import ui.NotificationText;
import ui.OptionButton;
import ui.ResultListener;
import ui.VolumeSlider;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

public class SettingsDialog extends BaseDialog {

	final AppGame app;
    final GameApp context;
    final ResultListener listener;
    /**
     * Created in build for row 1. refreshSettingRows dereferences it, so it may only be called
     * after build.
     */
    VolumeSlider soundSlider = null;

    /**
     * app.game becomes the context that supplies translations, settings, assets and sizes; the
     * title comes from a translation key and the skin style "dialog".
     */
    public SettingsDialog(AppGame app, final ResultListener listener_) {
        super(app.game.translate("window_settings_title"), app.game.getSkin(), "dialog");
        this.app = app;
        context = app.game;
        listener = listener_;
    }

    @Override
    public void build(Stage stage) {
        pad(context.sizeUnit);
        padTop(context.sizeUnit * 3);
        Skin skin = getSkin();

        // Dialog building
        Table mainTable = new Table(skin);
        // mainTable takes all spare space above butTable, which holds only the close button.
        add(mainTable).expand().fill();
        row();
        Table butTable = new Table(skin);
        add(butTable);

        // Main Table
        Table table001 = new Table(skin);
        // 1x1 pixmaps filled with one colour each, turned into textures and stretched as dividers
        // and backgrounds. The transparent and white ones are disposed only after the loops that
        // call texture() on them.
        Pixmap whiteColor = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        whiteColor.setColor(Color.WHITE);
        whiteColor.fill();
        Pixmap transparentColor = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        transparentColor.setColor(Color.CLEAR);
        transparentColor.fill();
        Pixmap darkGrayColor = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        darkGrayColor.setColor(new Color(0x20202040));
        darkGrayColor.fill();
        Pixmap lightGrayColor = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        lightGrayColor.setColor(new Color(0xAAAAAA40));
        lightGrayColor.fill();
        new SpriteDrawable(new Sprite(texture(darkGrayColor)));
        darkGrayColor.dispose();
        // One background drawable shared by every option row, the volume slider and the
        // notification text.
        SpriteDrawable backDrawablePort = new SpriteDrawable(new Sprite(texture(lightGrayColor)));
        lightGrayColor.dispose();
        // Handed to the language and orientation dialogs: their choice may change what the rows
        // show, so the rows are redrawn before the caller hears the result.
        final ResultListener rl = new ResultListener() {
            @Override
            public void onResult(String result) {
                refreshSettingRows();
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        };
        // Row width is 80% of the stage width, capped at 30 padding units and rounded; for a
        // 1000-wide stage with padding 20 that is min(800, 600) = 600. Row height is 4 spacing
        // units.
        final float w = Math.round(Math.min(stage.getWidth() * 0.8f, 30 * context.padding));
        final float h = Math.round(4 * context.spacing);

        final ScrollPane scroll = new ScrollPane(table001, skin);
        scroll.setScrollbarsOnTop(true);
        for (int c = 0; c < 6; c++) {
        	int row = c + 1;
        	// Rows run 1 to 6 but row 2 is skipped, so five option buttons are built.
        	// refreshSettingRows also finds no actor for row 2 and skips it.
        	if (row == 2) continue;

        	String str = "";
        	TextureRegion region = null;
            SpriteDrawable backDrawable = backDrawablePort;

        	switch (row) {
        	case 1:
                str = context.translate("window_settings_sounds");
                region = context.getSettings().soundsEnabled ? context.getGameAssets().atlas.findRegion("blue_boxCheckmark")
                        : context.getGameAssets().atlas.findRegion("grey_box");
                break;

        	case 3:
                str = context.translate("window_settings_language");
                region = context.getGameAssets().findFlag(context.getLocaleCode());
                break;

            case 4:
                str = context.translate("window_settings_orientation");
                region = context.getGameAssets().atlas.findRegion("orientation" + context.getSettings().orientation);
                break;

            case 5:
                str = context.translate("window_settings_fontsize");
                region = context.getGameAssets().atlas.findRegion("fontsize" + context.getSettings().fontSize);
                break;
                
            case 6:
                str = context.translate("window_settings_notifications");
                region = context.getSettings().notificationsEnabled ? context.getGameAssets().atlas.findRegion("blue_boxCheckmark")
                        : context.getGameAssets().atlas.findRegion("grey_box");
                break;
        	}

            // Final copy of the row number so the click listener below can switch on it.
            final int index = row;
            // Only the checkbox rows, 1 and 6, get an icon size of 2 spacing units; the others
            // pass 0.
            float iconSize = (row == 1 || row == 2 || row == 6) ? context.spacing * 2.0f : 0.0f;
            OptionButton but0 = new OptionButton(skin);
            but0.pad(context.sizeUnit);
            but0.setup(w, h, str, region, backDrawable, iconSize);
            // This name is the only link refreshSettingRows has to the button, so the two must use
            // the same "WINDOW_SETTING" prefix and row numbers.
            but0.setName("WINDOW_SETTING" + row);
            but0.addListener(new ClickListener() {
            	
            	@Override
                public void clicked(InputEvent event, float x, float y) {
            		// Rows 1 and 6 flip the setting, report "sounds" or "notifications" and redraw
            		// at once. Rows 3 and 4 open a sub-dialog whose result arrives later through
            		// rl.
            		switch(index) {
                	case 1:
            			context.getSettings().toggleSounds();
                        if (listener != null) {
                        	listener.onResult("sounds");
                        }
                        refreshSettingRows();
                        break;
            			
                	case 3:
                        new LanguageWindow(context, rl).open(stage);
                        break;
            			
                	case 4:
                        new OrientationDialog(context, rl).open(stage);
                        break;

                    case 5:
                        // Font size does not go through rl. It is saved and its row icon refreshed.
                        new FontSizeDialog(context, new FontSizeDialog.SizeListener() {
                            @Override
                            public void select(int sizeCode) {
                                context.getSettings().setFontSize(sizeCode);
                                refreshSettingRows();
                            }
                        }).open(stage);
                        break;
                        
                	case 6:
            			context.getSettings().toggleNotifications();
                        if (listener != null)
                        	listener.onResult("notifications");
                        refreshSettingRows();
                        break;
            		}
            		
                }

            });
            table001.row();
            // Transparent spacer between rows, at least 1 unit high: with h = 80, h / 100 = 0.8,
            // so 1 is used.
            table001.add(new Image(texture(transparentColor))).size(w, Math.max(1, h / 100)).pad(context.sizeUnit / 4);
            table001.row();
            table001.add(but0).size(w, h).padLeft(context.sizeUnit / 4).padRight(context.sizeUnit / 4);
            if (row == 1) {
                soundSlider = new VolumeSlider(skin);
                soundSlider.pad(context.sizeUnit);
                // The slider row is half the height of an option row and uses the same background.
                Slider slider = soundSlider.createSlider(w, h / 2, backDrawable, h / 2);
                table001.row();
                table001.add(soundSlider).size(w, h / 2).padLeft(context.sizeUnit / 4).padRight(context.sizeUnit / 4);
                // Volume is stored as a 0..1 fraction and shown as a percentage, so 0.75 sets the
                // slider to 75.
                soundSlider.setPercent(context.getSettings().soundVolume * 100f);
                slider.addListener(new ChangeListener() {

                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // The slider value is taken as a percentage and divided by 100 before
                        // saving: 40 is stored as 0.4. Each change writes and flushes the store.
                        float percent = slider.getValue();
                        soundSlider.showPercent(percent);
                        context.getSettings().setSoundVolume(percent / 100.0f);
                    }
                    
                });

                // Prevent scrolling when touching in slider
                scroll.addListener(new InputListener() {

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Only the slider keeps its touch while the list scrolls; a row dragged to
                        // scroll loses it, so releasing over it does not click it.
                        scroll.setCancelTouchFocus(!event.getTarget().isDescendantOf(slider));
                        // Returning true keeps the event so the matching touchUp below is also
                        // delivered.
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        // After any release, cancelling touch focus on scroll is switched back on
                        // until the next touch decides again.
                        scroll.setCancelTouchFocus(true);
                    }

                });
            }
            // Only the notifications row has an extra line of explanatory text under it.
            if (row == 6) {
                // Sub row
                String substr = context.translate("window_settings_notifications_text");
                NotificationText txt0 = new NotificationText(context.getSkin());
                txt0.setup(w, h, substr, backDrawable);
                table001.row();
                table001.add(txt0).width(w).padLeft(context.sizeUnit / 4).padRight(context.sizeUnit / 4).align(Align.top);
            }
        }
        // Safe to dispose here because every spacer texture for the option rows was made in the
        // loop above.
        transparentColor.dispose();

        // Add options at bottom (info and about)
        for (int c = 0; c < 5; c++) {
        	// Numbered from 10 so these cases cannot collide with the option rows 1 to 6.
        	final int row = c + 10;
        	String strk = "";
        	String strk2 = "";
        	TextureAtlas.AtlasRegion region = null;
            switch (row) {
            case 10:
                strk = context.translate("set_help");
                strk2 = context.translate("set_help_desc");
                region = context.getGameAssets().atlas.findRegion("buthelp");
                break;

            case 11:
                strk = context.translate("set_share");
                strk2 = context.translate("set_share_desc");
                region = context.getGameAssets().atlas.findRegion("butshare");
                break;

            case 12:
                strk = context.translate("set_rate");
                strk2 = context.translate("set_rate_desc");
                region = context.getGameAssets().atlas.findRegion("butrate");
                break;

            case 13:
                strk = context.translate("set_privacy");
                strk2 = context.translate("set_privacy_desc");
                region = context.getGameAssets().atlas.findRegion("butprivacy");
                break;

            case 14:
                strk = context.translate("set_about");
                // Shows the translated name and version; a signed-in user gets one more translated
                // line.
                strk2 = "\"" + context.translate("NAME") + "\" v." + context.translate("VERSION") + "\nSample Studio © 2017-2022";
                if (context.isSignedIn())
                	strk2 += "\n" + context.translate("NOADS_VERSION");
                region = context.getGameAssets().atlas.findRegion("ic_launcher");
                break;
            }
            float shareF = (row == 1) ? context.spacing : 0.0f;
            MenuRow menuRow = new MenuRow(skin);
            menuRow.setup(w, h, region, strk, strk2, null);
            menuRow.addListener(new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Help, privacy and about only report a string to the listener, and nothing
                    // happens if the listener is null. Share and rate go through app.dispatch.
                    switch (row) {
                    case 10:
                        if (listener != null) {
                            listener.onResult("SHOW_HELP");
                        }
                        break;

                    case 11:
                        app.dispatch(11);
                        break;

                    case 12:
                        app.dispatch(16);
                        break;

                    case 13:
                        if (listener != null) {
                            listener.onResult("SHOW_PRIVACY");
                        }
                        break;

                    case 14:
                        if (listener != null) {
                            listener.onResult("SHOW_LOG");
                        }
                        break;

                    }
                }
                
            });
            table001.row();
            // White divider above each menu row, at least 1 unit high as for the option rows.
            table001.add(new Image(texture(whiteColor))).size(w, Math.max(1, h / 100)).pad(context.sizeUnit / 4);
            table001.row();
            table001.add(menuRow).width(w).padLeft(context.sizeUnit / 4).padRight(context.sizeUnit / 4).padTop(context.sizeUnit / 4);
        }
        // Disposed only after the last white divider texture has been made.
        whiteColor.dispose();

        mainTable.add(scroll);

        // Close button
        TextButton closeButton = new TextButton(context.translate("but_label_close"), skin, "button_big");
        closeButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }

        });
        // The close button is enlarged to 1.5 times its width and 1.3 times its height, and any
        // click hides the dialog.
        butTable.add(closeButton).size(closeButton.getWidth() * 1.5f, closeButton.getHeight() * 1.3f).padTop(context.sizeUnit);
    }

    /**
     * Repeats build's choice of label and icon per row, so both switches must change together. A
     * button that findActor cannot find by name, such as row 2, is skipped. The slider is then
     * reset from the stored volume, since a sub-dialog may have changed it.
     */
    public void refreshSettingRows() {
        for (int c = 0; c < 6; c++) {
        	final int row = c + 1;

        	TextureRegion region = null;
        	String str = "";
            switch (row) {
            case 1:
                str = context.translate("window_settings_sounds");
                region = context.getSettings().soundsEnabled ? context.getGameAssets().atlas.findRegion("blue_boxCheckmark")
                        : context.getGameAssets().atlas.findRegion("grey_box");
                break;

            case 3:
                str = context.translate("window_settings_language");
                region = context.getGameAssets().findFlag(context.getLocaleCode());
                break;

            case 4:
                str = context.translate("window_settings_orientation");
                region = context.getGameAssets().atlas.findRegion("orientation" + context.getSettings().orientation);
                break;

            case 5:
                str = context.translate("window_settings_fontsize");
                region = context.getGameAssets().atlas.findRegion("fontsize" + context.getSettings().fontSize);
                break;
                
            case 6:
                str = context.translate("window_settings_notifications");
                region = context.getSettings().notificationsEnabled ? context.getGameAssets().atlas.findRegion("blue_boxCheckmark")
                        : context.getGameAssets().atlas.findRegion("grey_box");
                break;
            }
            // findActor searches this dialog's children by the name that build gave each button.
            OptionButton but = findActor("WINDOW_SETTING" + row);
            if (but != null) {
            	but.update(str, region);
            }
        }

        // Update slider position
        soundSlider.setPercent(context.getSettings().soundVolume * 100.0f);
    }

}
