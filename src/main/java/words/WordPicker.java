package words;

/**
 * In-house promo entries shown on the menu panel. The only entry promotes this game's own coin
 * shop and wheel; it has no outside link and is the same on every platform.
 */
public class WordPicker {

    public static class WordEntry {
        public final String id;
        public final String title;
        public final String subtitle;
        public final String link;

        WordEntry(String id, String title, String subtitle, String link) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
            this.link = link;
        }
    }

    // list, language of the strings bundle ("" = the base bundle), id, title, subtitle, link
    private static final String[][] ENTRIES = {
        {"hangmanwords", "", "e1", "Free coins", "Spin the lucky wheel every few hours, or pick a coin pack in the shop.", ""},
        {"hangmanwords", "es", "e1", "Monedas gratis", "Gira la ruleta de la suerte cada pocas horas o elige un paquete de monedas en la tienda.", ""},
        {"hangmanwords", "pt", "e1", "Moedas grátis", "Gire a roda da sorte a cada poucas horas ou escolha um pacote de moedas na loja.", ""},
    };

    /**
     * localeCode is the language of the loaded strings bundle (GameApp.getLocaleCode); a language with no
     * entry of its own gets the base one.
     */
    public static WordEntry pick(WordLists.WordList list, String localeCode, boolean isIos) {
        String[] found = null;
        for (String[] e : ENTRIES) {
            if (!e[0].equals(list.name()))
                continue;
            if (e[1].equals(localeCode) || (found == null && e[1].isEmpty()))
                found = e;
        }
        return found == null ? null : new WordEntry(found[2], found[3], found[4], found[5]);
    }
}
