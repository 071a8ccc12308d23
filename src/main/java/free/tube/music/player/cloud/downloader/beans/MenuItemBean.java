package free.tube.music.player.cloud.downloader.beans;

/**
 * One row of a menu dialog: its title and icon-font glyph string resources, and the action type
 * the dialog switches on.
 */
public class MenuItemBean {
    private int menuNameResId;
    private int menuIconResId;
    private int menuType;

    public MenuItemBean(int menuNameResId, int menuIconResId, int menuType) {
        this.menuNameResId = menuNameResId;
        this.menuIconResId = menuIconResId;
        this.menuType = menuType;
    }

    public int getMenuNameResId() {
        return menuNameResId;
    }

    public int getMenuIconResId() {
        return menuIconResId;
    }

    public int getMenuType() {
        return menuType;
    }
}
