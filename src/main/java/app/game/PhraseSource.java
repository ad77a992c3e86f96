/*
 * Reads phrase files from texts/<language>/<category>.txt and keeps one parsed file per language
 * and category pair for this object's life. pickPhrase draws random phrases with the game's
 * Random. It rejects phrases that break the length or flag rules, or that appear in a per-pair
 * history held in the game preferences. randomPhrase and randomPhraseFrom wrap it and fall back to
 * "TEST".
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import common.PhraseHistory;
import logging.Log2;
import util.Encoder;
import util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class PhraseSource {

    // --------------------------
    // PhraseFile
    // --------------------------

    private static class PhraseFile {
        /**
         * Compared by findOrLoadFile, so load, which sets this, runs before a file enters the
         * cache.
         */
        String languageCode;
        String categoryName;
        String header;

        ArrayList<Phrase> phrases;

        public PhraseFile() {
            categoryName = "";
            header = "";
            phrases = new ArrayList<Phrase>();
        }

        public void load(String languageCode, String categoryName) {
            this.languageCode = languageCode;
            this.categoryName = categoryName;

            FileHandle file = Gdx.files.internal("texts/" + languageCode + "/" + categoryName + ".txt");

            try (BufferedReader reader = new BufferedReader(file.reader("UTF-8"))) {

                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    line = Encoder.decode(line);
                    if (StringUtils.isEmpty(line)) continue;
                    // The first line left after trimming, decoding and the empty check becomes the
                    // header, and later lines become phrases; a header that comes out empty lets
                    // the next line become the header.
                    if (header.length() == 0) {
                        int from = line.indexOf("[");
                        if (from >= 0) {
                            // Keeps the text after the first '[' and drops the final character, so
                            // "[Zoo]" gives "Zoo".
                            line = line.substring(from + 1, line.length() - 1);
                        }
                        header = line;
                    } else {
                        phrases.add(new Phrase(line));
                    }
                }
            } catch (IOException e) {
                // A read failure is only logged; lines read so far stay, and the file is still
                // cached.
                Log2.log("@@@MAIN", "ERROR:" + e.getLocalizedMessage());
            }

        }
    }

    // --------------------------
    // Phrase
    // --------------------------

    private static class Phrase {
        public String text;
        public boolean flagged;

        public Phrase(String t) {
            // A leading '+' marks the phrase flagged and is dropped: "+cat" becomes flagged "CAT",
            // while "dog" becomes unflagged "DOG".
            if (t.charAt(0) == '+') {
                flagged = true;
                text = t.substring(1).toUpperCase();
            } else {
                flagged = false;
                text = t.toUpperCase();
            }
        }

    }

    private ArrayList<PhraseFile> files;

    final GameApp game;

    public PhraseSource(GameApp game) {
        files = new ArrayList<PhraseFile>();
        this.game = game;
    }

    /**
     * On a miss the file is loaded and appended, so each pair is read once, even after a failed
     * read.
     */
    private PhraseFile findOrLoadFile(String languageCode, String categoryName) {
        PhraseFile foundFile = null;
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).languageCode.equals(languageCode) && files.get(i).categoryName.equals(categoryName)) {
                foundFile = files.get(i);
                break;
            }
        }

        if (foundFile == null) {
            foundFile = new PhraseFile();
            foundFile.load(languageCode, categoryName);
            files.add(foundFile);
        }
        return foundFile;
    }

    public String textFor(int languageId, int categoryId) {
        String languageCode = Settings.languageCodeForId(languageId);
        String categoryCode = WordCategories.categoryName(categoryId);
        return headerText(languageCode, categoryCode);
    }

    public String headerText(String languageCode, String categoryName) {
        PhraseFile file = findOrLoadFile(languageCode, categoryName);
        if (file != null) {
            return file.header;
        }

        return "?";

    }

    public String randomPhrase(String languageCode, int categoryId, boolean onlyFlagged) {
        String categoryCode = WordCategories.categoryName(categoryId);
        String found = pickPhrase(languageCode, categoryCode, onlyFlagged);

        if (StringUtils.isEmpty(found)) found = "TEST";
        return found;

    }

    public String randomPhraseFrom(String languageCode, ArrayList<Integer> categoryFilter, boolean onlyFlagged) {
        String found = "";
        Random rand = game.getRandom();

        if (categoryFilter != null && categoryFilter.size() > 0) {
            // Picks one category uniformly, e.g. index 1 of [3,7,9] gives category 7; a null or
            // empty filter returns "TEST".
            int which = rand.nextInt(categoryFilter.size());
            String categoryCode = WordCategories.categoryName(categoryFilter.get(which));
            found = pickPhrase(languageCode, categoryCode, onlyFlagged);
        }

        if (StringUtils.isEmpty(found)) found = "TEST";
        return found;

    }

    public String pickPhrase(String languageCode, String categoryName, boolean onlyFlagged) {
        String found = null;

        PhraseFile file = findOrLoadFile(languageCode, categoryName);

        Random rand = game.getRandom();

        PhraseHistory history = new PhraseHistory(game.getPreferences(), "texts_" + languageCode + "_" + categoryName, 20);

        // Two passes of up to 100 draws each; the second runs with onlyFlagged cleared, so minLen
        // drops from 5 to 3 and unflagged phrases may pass.
        for (int n = 0; n < 2; n++) {
            int minLen = (onlyFlagged) ? 5 : 3;
            for (int i = 0; i < 100; i++) {
                int which = rand.nextInt(file.phrases.size());
                found = file.phrases.get(which).text;
                // A phrase is accepted only when its length is within minLen..25 inclusive, it has
                // the flag when one is required, and its text is absent from the history.
                if (found.length() < minLen || found.length() > 25 || (onlyFlagged && !file.phrases.get(which).flagged) || history.contains(found))
                    continue;

                history.add(found);
                return found;
            }
            onlyFlagged = false;
        }
        // After 200 failed draws the last drawn text is still recorded and returned, whatever rule
        // it broke.
        history.add(found);

        return found;
    }

}
