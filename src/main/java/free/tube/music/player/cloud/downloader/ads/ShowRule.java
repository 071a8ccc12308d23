package free.tube.music.player.cloud.downloader.ads;

import org.json.JSONObject;

/**
 * How a placement's Facebook native ad takes clicks: which views are clickable (click_style 1 the
 * whole ad, 2 all but the media, 3 the button, else the default set), a cover that needs a second
 * tap (double_click) or waits clickable_delay ms, and how long the back key is blocked after a
 * click (block_back_time, ms).
 */
public class ShowRule {

    private final int clickStyle;
    private final boolean doubleClick;
    private final long clickableDelay;
    private final long blockBackAfterClickTime;

    ShowRule(JSONObject json) {
        clickStyle = json.optInt("click_style", 0);
        doubleClick = json.optInt("double_click", 0) == 1;
        clickableDelay = json.optLong("clickable_delay", 0);
        blockBackAfterClickTime = json.optLong("block_back_time", 0);
    }

    public int getClickStyle() {
        return clickStyle;
    }

    public boolean isDoubleClick() {
        return doubleClick;
    }

    public long getClickableDelay() {
        return clickableDelay;
    }

    public long getBlockBackAfterClickTime() {
        return blockBackAfterClickTime;
    }

    @Override
    public String toString() {
        return "style=" + clickStyle + ",double=" + doubleClick + ",delay=" + clickableDelay + ",block=" + blockBackAfterClickTime;
    }
}
