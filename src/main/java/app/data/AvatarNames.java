package app.data;

/**
 * Avatar region names, in the order the avatar picker shows them. Settings defaults to "A04" and
 * "FE04".
 */
public class AvatarNames {

    public static final String[] names = {
        "A01", "A02", "A03", "A04", "A05", "A06", "A07", "A08",
        "FE01", "FE02", "FE03", "FE04", "FE05", "FE06", "FE07", "FE08"
    };
}
