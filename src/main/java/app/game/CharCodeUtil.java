/*
 * Maps upper-case letters and a fixed set of accented capitals to string codes, folds accented
 * capitals to their base letter, and counts or filters the characters a numbered group accepts.
 * countMatching and filterMatching both pass each character to isAllowed, so a change to that
 * switch changes both results together.
 */
package app.game;

import util.StringUtils;

public class CharCodeUtil {

    /**
     * Accented capitals get a three-digit code from 001 to 018, '-' and '_' get named tokens, and
     * plain A–Z return the letter itself. Every other character, including lower case and space,
     * falls through to "000": 'Ç' gives "013" and 'q' gives "000".
     */
    public static String toCode(char ch) {
        switch (ch) {
            case 'Ñ':return "001";
            case 'Á':return "002";
            case 'É':return "003";
            case 'Í':return "004";
            case 'Ó':return "005";
            case 'Ú':return "006";
            case 'Ü':return "007";
            case 'À':return "008";
            case 'È':return "009";
            case 'Ì':return "010";
            case 'Ò':return "011";
            case 'Ù':return "012";
            case 'Ç':return "013";
            case 'Â':return "014";
            case 'Ã':return "015";
            case 'Ê':return "016";
            case 'Ô':return "017";
            case 'Õ':return "018";

            case '-': return "_minus";
            case '_': return "_space";
        }
        if (ch >= 'A' && ch <= 'Z') {
            return "" + ch;
        }
        return "000";
    }

    /**
     * Null or empty text counts as zero. For group 2, "AÑ-x" gives 3, since 'A', 'Ñ' and '-' pass
     * and the lower-case 'x' is rejected.
     */
    public static int countMatching(int group, String text) {
        if (StringUtils.isEmpty(text))
            return 0;

        int count = 0;
        for (int i=0; i<text.length(); i++) {
            char ch = text.charAt(i);
            if (isAllowed(group, ch))
                count++;
        }

        return count;
    }

    public static String filterMatching(int group, String text) {
        if (StringUtils.isEmpty(text))
            return "";

        // Allowed characters are copied in their original order, so filterMatching(3, "ÇA b")
        // yields "ÇA " with the lower-case letter dropped.
        com.badlogic.gdx.utils.StringBuilder textBuffer = new com.badlogic.gdx.utils.StringBuilder();
        for (int i=0; i<text.length(); i++) {
            char ch = text.charAt(i);
            if (isAllowed(group, ch)) {
                textBuffer.append(ch);
            }
        }
        return textBuffer.toString();
    }

    /**
     * Only the listed capitals are folded. 'Ñ' comes back unchanged like any unlisted character,
     * and lower-case accented letters also pass through untouched.
     */
    public static char stripAccent(char ch) {
        switch (ch) {
            case 'À':
            case 'Á':
            case 'Â':
            case 'Ã': return 'A';

            case 'È':
            case 'É':
            case 'Ê': return 'E';

            case 'Ì':
            case 'Í': return 'I';

            case 'Ò':
            case 'Ó':
            case 'Ô':
            case 'Õ': return 'O';

            case 'Ù':
            case 'Ú':
            case 'Ü': return 'U';

            case 'Ç': return 'C';
            case 'Ñ': return 'Ñ';
        }
        return ch;
    }

    /**
     * A–Z, space and '-' pass for every group, and the accented vowels also pass for every group.
     * 'Ç' passes only for group 3 and 'Ñ' only for group 2.
     */
    public static boolean isAllowed(int group, char ch) {
        if ((ch >= 'A' && ch <= 'Z') || (ch == ' ') || (ch == '-'))
            return true;

        switch (ch) {
            case 'Ì':
            case 'Í':
            case 'Ó':
            case 'Ô':
            case 'Õ':
            case 'Ú':
            case 'Ü':
            case 'Ò':
            case 'Ù':
            case 'À':
            case 'Á':
            case 'Â':
            case 'Ã':
            case 'È':
            case 'É':
            case 'Ê':
                 return true;

            case 'Ç': return (group == 3);

            case 'Ñ': return (group == 2);
        }
        return false;
    }

}
