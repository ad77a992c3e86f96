/*
 * Parses a changelog text file into versioned entries and shows them in a scrollable dialog,
 * either as an update notice limited to versions newer than the one stored in preferences, or as
 * the full log. showChangelog is the entry point: it compares the stored "log_last_version" with
 * the current "VERSION" translation, calls readChangelog, filters the entries and opens the
 * dialog, whose build lays out one block per entry. In update mode, the show button's dismiss
 * listener reopens the dialog as the full log, and hide stores the current version so the same
 * notice is not shown twice. In full-log mode, taps on the separators can switch on the debug log,
 * and a label then appends its lines.
 */
package app.dialog;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import ads.consent.AdsContext;
import ads.consent.Strings;
import debug.DebugLog;
import logging.Log2;
import ui.BaseDialog;
import util.StringUtils;

import java.io.BufferedReader;
import java.util.ArrayList;

public class ChangelogDialog extends BaseDialog {

    public interface DismissListener { void onDismiss(); }

    /**
     * One version block: title comes from a '$' line, heading from the latest '%' line after it (a
     * later one overwrites it), and lines keep file order with color markup already applied.
     */
    public static class Entry {
        public String title;
        public String heading;
        public ArrayList<String> lines;
        Entry( String title ) {
            this.title = title;
            heading = "";
            lines = new ArrayList<>();
        }
    }

    final AdsContext app;

    /**
     * True shows every entry with no update message or show button; false is update mode, where
     * hide also saves the version.
     */
    final boolean fullLog;
    ArrayList<Entry> entries;
    float unitPad;
    float halfPad;
    float quarterPad;
    float eighthPad;
    /**
     * Replaced in build by 65% of the stage width in landscape or 85% in portrait.
     */
    float contentWidth = 600;
    /**
     * Counts separator taps for this dialog instance; countTap enables the debug log once it
     * reaches 13.
     */
    int tapCount = 0;
    DismissListener dismissListener = null;
    Table contentTable = null;

    public ChangelogDialog( AdsContext app, String windowTitle, boolean fullLog,
            ArrayList<Entry> aEntries, DismissListener aDismissListener ) {
        super( windowTitle, app.getSkin(), "dialog" );
        this.app = app;
        app.getAssets().getAtlas();
        this.fullLog = fullLog;
        entries = aEntries;
        dismissListener = aDismissListener;
    }

    /**
     * Returns the text unchanged when it has no '<'; otherwise <b> and <i> become color markup and
     * both closing tags become [], which ends the color. Example: "a <b>new</b> mode" becomes "a
     * [#FFEC27]new[] mode".
     */
    public static String convertTags( String text ) {
        if ( text.indexOf('<') == -1 )
            return text;
        text = text.replaceAll( "<b>", "[#FFEC27]" );
        text = text.replaceAll( "</b>", "[]" );
        text = text.replaceAll( "<i>", "[#EEEEFF]" );
        text = text.replaceAll( "</i>", "[]" );
        return text;
    }

    /**
     * Reads "languages/changelog_<code>.txt", or "languages/changelog.txt" when getLocaleCode is
     * empty. Any exception, including a missing file, is logged, and the entries parsed so far are
     * returned. The result is never null.
     */
    public static ArrayList<Entry> readChangelog( AdsContext app ) {
        ArrayList<Entry> changeEntries = new ArrayList<>();
        String languageCode = app.getLocaleCode();
        String fileName = "languages/changelog"
            + ( StringUtils.isEmpty( languageCode ) ? "" : ( "_" + languageCode ) )
            + ".txt";
        // On iOS every line that mentions "android", in any letter case, is dropped before the
        // prefix is checked.
        boolean iOS = Gdx.app.getType() == Application.ApplicationType.iOS;
        FileHandle file = Gdx.files.internal( fileName );
        try ( BufferedReader reader = new BufferedReader( file.reader( "UTF-8" ) ) ) {
            String line;
            while ( (line = reader.readLine() ) != null ) {
                line = line.trim();
                // Lines of a single character are skipped too, so every line reaching the prefix
                // checks has at least two characters.
                if ( line.isEmpty() || line.length() <= 1 )
                    continue;
                if ( iOS && line.toLowerCase().contains( "android" ) )
                    continue;
                // line prefixes: '$' version, '%' heading, '_' highlighted, '!' plain, '*' bullet
                char firstChar = line.charAt(0);
                // A '$' line starts a new entry, with the title taken from the third character on,
                // so "$ 1.4.2" gives "1.4.2"; a two-character '$' line fails the length test and
                // lands in the final branch as a plain line.
                if ( firstChar == '$' && line.length() >= 3 ) {
                    changeEntries.add( new Entry( line.substring( 2 ).trim() ) );
                }
                else if ( firstChar == '%' && line.length() >= 3 ) {
                    // Lines before the first '$' line find no entry and are discarded.
                    Entry entry = changeEntries.size() > 0 ? changeEntries.get( changeEntries.size() - 1 ) : null;
                    if ( entry != null )
                        entry.heading = "[#39AFFF]" + line.substring( 2 ).trim().toUpperCase() + "[]";
                }
                else if ( firstChar == '_' ) {
                    // The '_', '!' and '*' branches drop the first two characters, expecting a
                    // marker followed by a space.
                    Entry entry = changeEntries.size() > 0 ? changeEntries.get( changeEntries.size() - 1 ) : null;
                    if ( entry != null )
                        entry.lines.add( "[#39AFFF]" + convertTags( line.substring( 2 ).trim() ) + "[]" );
                }
                else if ( firstChar == '!' ) {
                    Entry entry = changeEntries.size() > 0 ? changeEntries.get( changeEntries.size() - 1 ) : null;
                    if ( entry != null )
                        entry.lines.add( convertTags( line.substring( 2 ).trim() ) );
                }
                else if ( firstChar == '*' ) {
                    Entry entry = changeEntries.size() > 0 ? changeEntries.get( changeEntries.size() - 1 ) : null;
                    if ( entry != null )
                        entry.lines.add( "[#39AFFF]*[] " + convertTags( line.substring( 2 ).trim() ) );
                }
                else {
                    // Lines with no known prefix are kept as plain text in the current entry.
                    Entry entry = changeEntries.size() > 0 ? changeEntries.get( changeEntries.size() - 1 ) : null;
                    if ( entry != null )
                        entry.lines.add( convertTags( line.trim() ) );
                }
            }
        }
        catch ( Exception e ) {
            Log2.log("@@@MAIN", "ERROR:" + e.getLocalizedMessage() );
        }
        return changeEntries;
    }

    @Override
    public void build (Stage stage) {
        Skin skin = getSkin();
        float W = stage.getWidth();
        float H = stage.getHeight();

        unitPad = app.getAssets().getMetrics().padding;
        halfPad = unitPad / 2;
        quarterPad = unitPad / 4;
        eighthPad = unitPad / 8;
        pad( unitPad );
        padTop( unitPad * 3 );

        Table tableMiddle = new Table( skin );
        add( tableMiddle ).expand().fill();
        row();
        Table tableButton = new Table( skin );
        add( tableButton );

        // For a 1280x720 stage this gives 832; for 720x1280 it gives 612.
        contentWidth = W > H ? ( W * .65f ) : ( W * .85f );
        contentWidth = Math.round( contentWidth );

        String message = Strings.localize( app, Strings.UPDATE_MESSAGE );
        String showText = Strings.localize( app, Strings.SHOW_CHANGE_LOG );
        String closeText = Strings.localize( app, Strings.CLOSE );

        contentTable = new Table( skin );

        // The update message heads the list only in update mode.
        if ( ! fullLog ) {
            Label labelInfo = new Label( message, skin, "default" );
            labelInfo.setWrap( true );
            labelInfo.setColor( Color.GREEN );
            contentTable.add( labelInfo ).pad( quarterPad ).width( contentWidth );
            contentTable.row();
        }

        if ( entries != null ) {

            // One listener is shared by all separators, so taps on different separators add to the
            // same count.
            ClickListener tapListener = new ClickListener() {
                @Override
                public void clicked( InputEvent event, float x, float y ) {
                    countTap();
                }
            };

            for ( Entry entry : entries ) {

                // A heading label is added even when the entry has no '%' line, leaving an empty
                // row.
                Label labelDetails = new Label( entry.heading, skin, "default" );
                labelDetails.setWrap( true );
                contentTable.add( labelDetails ).pad( quarterPad ).width( contentWidth );
                contentTable.row();

                for ( int i = 0; i < entry.lines.size(); ++i ) {
                    String line = entry.lines.get( i );
                    Label labelLine = new Label( line, skin, "default" );
                    labelLine.setWrap( true );
                    // The last line of an entry gets halfPad below it and the others eighthPad, so
                    // the gap before the separator is wider than the gaps between lines.
                    float bottomPad = ( i == entry.lines.size() - 1 ) ? halfPad : eighthPad;
                    contentTable.add( labelLine ).padLeft( quarterPad ).padRight( quarterPad ).
                        padBottom( bottomPad ).width( contentWidth - unitPad - quarterPad );
                    contentTable.row();
                }

                Label labelSep = new Label( "·   ·   ·    ", skin, "label_small" );
                labelSep.setAlignment( Align.center );
                labelSep.setColor( Color.LIGHT_GRAY );
                contentTable.add( labelSep ).center().width( contentWidth );
                contentTable.row();

                // Separators count taps only in the full log while the debug log is off.
                if ( fullLog && ! DebugLog.isEnabled() )
                    labelSep.addListener( tapListener );
            }
        }

        // This check runs in build, so the debug label appears only if the debug log was already
        // on when the dialog was built.
        if ( fullLog && DebugLog.isEnabled() ) {
            Label labelShowDebug = new Label( "[ SHOW DEBUG INFO ]", skin );
            labelShowDebug.setAlignment( Align.center );
            labelShowDebug.setColor( Color.BLUE );
            contentTable.add( labelShowDebug ).center().width( contentWidth ).pad( unitPad );
            contentTable.row();
            labelShowDebug.addListener( new ClickListener() {
                @Override
                public void clicked( InputEvent event, float x, float y ) {
                    addDebugInfo();
                }
            });
        }

        ScrollPane scrollPane = new ScrollPane(contentTable, skin );
        scrollPane.setScrollbarsOnTop( true );
        tableMiddle.add( scrollPane );
        // Horizontal scrolling is disabled so wrapped labels keep contentWidth; only vertical
        // scrolling remains.
        scrollPane.setScrollingDisabled( true, false );

        // In update mode the show button calls onDismiss first, which opens the full log, and then
        // hides this dialog, which saves the version.
        if ( ! fullLog && dismissListener != null ) {
            Actor showButton = new TextButton( showText, skin, "button_normal" );
            showButton.addListener( new ClickListener() {
                public void clicked (InputEvent event, float x, float y) {
                    if ( dismissListener != null ) dismissListener.onDismiss();
                    hide();
                }
            });
            tableButton.add( showButton ).size( contentWidth, showButton.getHeight() * 1.1f ).padTop( quarterPad ).
                expand().padLeft( unitPad / 2 ).padRight( unitPad / 2 );
            tableButton.row();
        }

        Actor closeButton = new TextButton( closeText, skin, "button_big" );
        closeButton.addListener( new ClickListener() {
            public void clicked( InputEvent event, float x, float y ) {
                hide();
            }
        });
        tableButton.add( closeButton ).size( contentWidth, closeButton.getHeight() * 1.1f ).padTop( quarterPad ).
            expand().padLeft( unitPad / 2 ).padRight( unitPad / 2 );
        tableButton.row();
    }

    // enough taps on the separators switch the debug log on
    void countTap() {
        if ( DebugLog.isEnabled() )
            return;
        ++tapCount;
        if ( tapCount < 13 )
            return;
        DebugLog.enable();
        DebugLog.add("START LOG");
        DebugLog.add("Stage size= " + getStage().getWidth() + " x " + getStage().getHeight() );
    }

    /**
     * Every way of closing the update notice goes through here, so the current version is saved
     * whichever button was used.
     */
    public void hide() {
        super.hide();
        if ( ! fullLog )
            saveVersion( app );
    }

    /**
     * Each click appends all current log lines again, so repeated clicks repeat them.
     */
    void addDebugInfo() {
        for ( String line : DebugLog.getLines() ) {
            Label labelLine = new Label( line, getSkin(), "label_tiny" );
            labelLine.setWrap( true );
            contentTable.add( labelLine ).padLeft( quarterPad ).padRight( quarterPad )
                .padTop( 0 ).padBottom( eighthPad ).width( contentWidth - unitPad ).row();
        }
    }

    /**
     * Stores the translated "VERSION" string and flushes at once, so the value is written before
     * the next launch reads it.
     */
    public static void saveVersion( AdsContext app ) {
        String version = app.translate("VERSION" );
        app.getPreferences().putString( "log_last_version", version ).flush();
    }

    /**
     * With testVersion true, a first run with nothing stored only records the version and shows
     * nothing, an unchanged version shows nothing, and any other version shows just the newer
     * entries; with false, every entry is shown.
     */
    public static void showChangelog( boolean testVersion, AdsContext app, final Stage stage ) {
        String version = app.translate("VERSION" );
        String minVersion = null;
        boolean showAll = false;

        if ( testVersion ) {
            minVersion = app.getPreferences().getString( "log_last_version", "" );
            if ( StringUtils.isEmpty( minVersion ) ) {
                saveVersion( app );
                return;
            }
            else if ( minVersion.equals( version ) ) {
                return;
            }
        }
        else {
            showAll = true;
        }

        String windowTitle = app.translate("NAME" ) + "    v." + version;
        final ArrayList<Entry> entries = readChangelog( app );
        if ( entries == null )
            return;

        if ( minVersion != null && ! showAll ) {
            // Walks backwards so that remove(i) cannot shift entries that have not been checked
            // yet; entries whose title compares less than or equal to the stored version are
            // removed, and the dialog still opens if none are left.
            for ( int i = entries.size() - 1; i >= 0; --i ) {
                Entry entry = entries.get(i);
                if ( StringUtils.compareVersions( entry.title, minVersion ) <= 0 ) {
                    entries.remove( i );
                }
            }
        }

        // showAll becomes fullLog; the dismiss listener is only used by the show button, which
        // exists in update mode.
        ChangelogDialog changelogDialog = new ChangelogDialog( app, windowTitle,
            showAll,
            entries,
            new DismissListener() {
                @Override
                public void onDismiss() {
                    ChangelogDialog.showChangelog(false, app, stage);
                }
            }
        );
        changelogDialog.open( stage );
    }

}
