package words;

/**
 * Names of the in-house promo lists that WordPicker chooses from.
 */
public class WordLists {

    public enum WordList {
        hangmanwords
    }
}
