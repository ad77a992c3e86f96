/*
 * Lets the player toggle word categories 1 to 30 on and off. Entries are built from the settings'
 * saved numbers, get translated header labels and are sorted by label. Each entry becomes a toggle
 * button whose user object is its CategoryEntry. Every toggle writes the full selected list back
 * to the settings and fires the callback with "categories". The last selected category cannot be
 * turned off. build must run loadCategories before any other method touches categories.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ui.BaseDialog;
import ui.ButtonStyler;
import ui.ActorUtils;
import ui.ResultListener;

import java.util.ArrayList;
import java.util.Collections;

public class CategoryDialog extends BaseDialog {
    GameApp ctx;
    ResultListener callback;
    ArrayList<CategoryEntry> categories;

    public CategoryDialog(GameApp ctx, ResultListener callback) {
        super(ctx.translate("window_categories_title"), ctx.getSkin(), "dialog");
        this.ctx = ctx;
        this.callback = callback;
    }

    /**
     * Walks every entry; categories must already be filled by loadCategories, or this throws on a
     * null list.
     */
    private int countSelected() {
        int result = 0;
        for (int i=0; i<categories.size(); ++i) {
            if (categories.get(i).selected)
                ++result;
        }
        return result;
    }

    private void loadCategories() {
        ArrayList<Integer> preSelected = ctx.getSettings().getCategories();
        String languageCode = ctx.getSettings().getLanguageCode();
        categories = new ArrayList<CategoryEntry>();

        // Category numbers are fixed to 1 through 30 inclusive. Saved numbers outside that range
        // get no entry, so the next toggle drops them from the settings.
        for (int i=1; i <= 30; ++i) {
            String name = WordCategories.categoryName(i);
            boolean selected = false;
            for (int j=0; j<preSelected.size(); ++j) {
                // The Integer is unboxed for the comparison with the int i, so values are compared
                // by number and not by reference.
                if (preSelected.get(j) == i) {
                    selected = true;
                    break;
                }
            }
            String translation = ctx.getPhrases().headerText(languageCode, name);
            categories.add(new CategoryEntry(i, translation, selected));
        }

        // Sorts by the translated label with String.compareTo, which orders by character code and
        // not by locale, so "Zoo" sorts before "apple".
        Collections.sort(categories);
    }

    private void toggleCategory( TextButton button ) {
        Assets assets = ctx.getGameAssets();
        // The user object is set to the entry in build; a button without one skips the toggle but
        // still fires the callback.
        CategoryEntry entry = (CategoryEntry)button.getUserObject();
        if (entry != null) {
            // keep at least one category selected
            if (entry.selected && countSelected() <= 1)
                return;

            // The sound plays only when the state really changes; the early return above skips
            // both the sound and the callback.
            ctx.playSound(13);
            entry.selected = !entry.selected;
            ButtonStyler.ButtonStyle style = (entry.selected) ? ButtonStyler.ButtonStyle.STYLE_GREEN : ButtonStyler.ButtonStyle.STYLE_TRANSPARENT;
            ButtonStyler.apply(button, style, assets.styles);

            // The saved list follows the sorted display order, not numeric order; with labels
            // sorted as 7, 2, 15, the list is [7, 2, 15].
            ArrayList<Integer> selected = new ArrayList<Integer>();
            for (int i=0; i<categories.size(); ++i) {
                CategoryEntry c = categories.get(i);
                if (c.selected)
                    selected.add(c.number);
            }
            ctx.getSettings().setCategories( selected );
        }
        if (callback != null)
            callback.onResult("categories");
    }

    @Override
    public void build(Stage stage) {
        Assets assets = ctx.getGameAssets();
        // Must run first, because the grid below iterates categories.
        loadCategories();
        pad(ctx.sizeUnit);
        padTop(ctx.sizeUnit * 3f);
        Skin skin = getSkin();

        Table container = new Table(skin);
        add(container).expand().fill();
        row();

        Table tblControls = new Table(skin);
        add(tblControls);

        Table table = new Table(skin);
        float widthUnits = 14;
        // Width is measured in widthUnit and height in heightUnit; both are rounded to whole
        // pixels.
        final float categoryWidth = Math.round(ctx.widthUnit * widthUnits);
        final float categoryHeight = Math.round(ctx.heightUnit * 2);
        // Landscape screens get 3 columns, and all others get 2.
        int columns = 2;
        if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight())
            columns = 3;

        // A single listener is shared by all category buttons; getListenerActor returns the button
        // it is attached to, so the listener knows which one was clicked.
        ClickListener listener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Actor actor = event.getListenerActor();
                if (actor != null) {
                    TextButton button = (TextButton)actor;
                    toggleCategory( button );
                }
            }
        };

        for (int i=0; i<categories.size(); ++i) {
            if (i % columns == 0)
                table.row().colspan(columns);
            CategoryEntry c = categories.get(i);
            TextButton button = new TextButton(c.label, skin, "button_normal");
            button.setUserObject(c);
            button.addListener(listener);

            // The starting style matches the saved selection: green when selected, transparent
            // otherwise.
            ButtonStyler.ButtonStyle style = (c.selected) ? ButtonStyler.ButtonStyle.STYLE_GREEN : ButtonStyler.ButtonStyle.STYLE_TRANSPARENT;
            ButtonStyler.apply(button, style, assets.styles);
            button.setStyle(ActorUtils.createStyle(button, ctx.getGameAssets().buttonStyles.secondary));
            table.add(button).size(categoryWidth, categoryHeight)
                .padLeft(ctx.sizeUnit / 4f).padRight(ctx.sizeUnit / 4f)
                .padTop(ctx.sizeUnit / 2f);
        }

        ScrollPane scrollPane = new ScrollPane(table, skin);
        scrollPane.setScrollbarsOnTop(true);
        container.add(scrollPane);

        TextButton button;
        button = new TextButton(ctx.translate("but_label_close"), skin, "button_big");
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        tblControls.add(button).size(button.getWidth() * 1.5f, button.getHeight() * 1.3f).padTop(ctx.sizeUnit);
    }

    /**
     * Holds one category: its number as saved in the settings, its translated label and a selected
     * flag that toggleCategory changes in place. Entries sort by label.
     */
    private class CategoryEntry implements Comparable<CategoryEntry> {
        public CategoryEntry(int number, String label, boolean selected) {
            this.number = number;
            this.label = label;
            this.selected = selected;
        }

        @Override
        public int compareTo( CategoryEntry other ) {
            return this.label.compareTo(other.label);
        }

        int number;
        String label;
        boolean selected;
    }
}
