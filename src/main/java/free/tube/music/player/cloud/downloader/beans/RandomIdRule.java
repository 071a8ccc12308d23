package free.tube.music.player.cloud.downloader.beans;

/**
 * An ad id used when a draw from 0 to 99 falls in [from, to].
 */
public class RandomIdRule {

    private final int from;
    private final int to;
    private final String id;

    public RandomIdRule(int from, int to, String id) {
        this.from = from;
        this.to = to;
        this.id = id;
    }

    public boolean isInLimited(int part) {
        return part >= from && part <= to;
    }

    public String getId() {
        return id;
    }
}
