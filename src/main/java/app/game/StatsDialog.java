/*
 * Shows totals summed over six levels: a trophy icon, two "value / total" ratios with a
 * percentage, and one plain count, in a scroll pane above a close button. build makes a
 * ProgressStore for each level 1 to 6, loads its ProgressData and adds its counts into a five-slot
 * array, which the formatting helpers turn into label text.
 */
package app.game;

import ui.BaseDialog;
import util.StringUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

/**
 * Game stats dialog
 *
 */

public class StatsDialog extends BaseDialog {

    /**
     * Assigned in the constructor; build uses it for translations, settings and assets.
     */
    GameApp context = null;

    public StatsDialog(GameApp context_) {
         super(context_.translate("window_stats_title"), context_.getSkin(), "dialog");
         context = context_;
         context_.getSettings().getLanguageSuffix();
    }

    @Override
    public BaseDialog.Bounds getBounds(Stage stage) {
        return new BaseDialog.Bounds(160, 160, stage.getWidth() * 0.99f, stage.getHeight() * 0.99f);
    }

    @Override
    public void build(Stage stage) {
        float stageW = stage.getWidth();
        float stageH = stage.getHeight();
        float dialogW = Math.round(stageW * (stageW > stageH ? 0.65f : 0.85f));
        pad(context.sizeUnit);
        padTop(context.sizeUnit * 3.0f);
        Skin skin = getSkin();

        // Table
        Table table0 = new Table(skin);
        add(table0).expand().fill();
        row();
        Table table1 = new Table(skin);
        add(table1);

        // Main table
        float padSize = context.sizeUnit;
        
        // Trophy icon
        Table iconTable = new Table();
        // The trophy is 6 padding units square, and Scaling.fit keeps its aspect ratio inside that
        // box.
        float iconSize = context.padding * 6.0f;
        Image statsIcon = new Image(context.getGameAssets().getDrawable("trophy3"));
        statsIcon.setScaling(Scaling.fit);
        iconTable.add(statsIcon).size(iconSize, iconSize).pad(padSize / 2.0f).padBottom(padSize);

        // Compute stats
        int[] stats = { 0, 0, 0, 0, 0 };
        for(int c = 0; c < 6; c++) { // 6 levels
	        // Level numbers are 1-based, hence c + 1; each level's totals are loaded afresh every
	        // time the dialog is built.
	        ProgressStore levelStats = new ProgressStore(context, c + 1);
	        ProgressStore.ProgressData totals = levelStats.load();
	        stats[0] += totals.count1;
	        // After all six levels slot 1 is 600, whatever the stored data holds.
	        stats[1] += 100;
	        stats[2] += totals.count2;
	        stats[3] += totals.count4;
	        stats[4] += totals.count3;
        }
        
        // Labels
        Table statsTable = new Table(skin);
        statsTable.add(iconTable);
        statsTable.row().pad(padSize / 2.0f);
        Cell cell = statsTable.add(new Label(context.translate("window_stats_label1"), skin, "label_outline"));
        cell.pad(padSize / 4.0f).row();
        // Summed count1 over the fixed total: 150 over 600 shows "150 / 600  ( ... )".
        statsTable.add(new Label(formatRatio(stats[0], stats[1]), skin, "label_big")).pad(padSize / 4.0f).padBottom(padSize).row();
        statsTable.add(new Label(context.translate("window_stats_label2"), skin, "label_outline")).pad(padSize / 4.0f).row();
        statsTable.add(new Label(formatCount(stats[2]), skin, "label_big")).pad(padSize / 4.0f).padBottom(padSize).row();
        statsTable.add(new Label(context.translate("window_stats_label3"), skin, "label_outline")).pad(padSize / 4.0f).row();
        // Summed count4 over summed count3, in that order, because of how slots 3 and 4 were
        // filled.
        statsTable.add(new Label(formatRatio(stats[3], stats[4]), skin, "label_big")).pad(padSize / 4.0f).padBottom(padSize).row();

        // Table
        table0.add(new ScrollPane(statsTable, skin, "scrollpane_transparent"));

        // Close button
        TextButton closeBut = new TextButton(context.translate("but_label_close"), skin, "button_big");
        closeBut.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
        		hide();
            }
       	});
        table1.add(closeBut).size(closeBut.getWidth() * 1.5f, closeBut.getHeight() * 1.3f).padTop(padSize);
    }

    /**
     * Leaves all number formatting to StringUtils.formatInt.
     */
    String formatCount(int value) {
        String buf = StringUtils.formatInt(value);
        return buf;
    }
    
    /**
     * Produces "value / total  ( ... )", where the second argument is the denominator. For
     * example, 150 and 600 give "150 / 600  ( ... )" with the formatted percentage in the
     * brackets.
     */
    String formatRatio(int value, int total) {
    	String buf = "";
        buf += StringUtils.formatInt(value);
        buf += " / ";
        buf += StringUtils.formatInt(total);
        buf += "  ( ";
        // Passes the total before the value; the two trailing arguments are forwarded to
        // formatPercent unchanged.
        buf += StringUtils.formatPercent(total, value, 0, true);
        buf += " )";
        return buf;
    }

}
