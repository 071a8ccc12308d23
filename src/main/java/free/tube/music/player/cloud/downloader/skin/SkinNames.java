package free.tube.music.player.cloud.downloader.skin;

/**
 * The built-in skins: "" is the default skin (ThemeManager's root entry), the others are the
 * resource-name suffixes of the skinned colours. Both arrays share order and length.
 */
public class SkinNames {
    public static final String[] skinNames = {"", "blue", "green"};
    public static final String[] displayNames = {"Default", "Blue", "Green"};
}
