/*
 * Holds a public int type and maps the TYPE_PLAY and TYPE_DL codes to labels. getTypeString turns
 * 1 into PLAY, 2 into DL, and any other value, such as 0, into NONE.
 */
package free.tube.music.player.cloud.downloader.event;

public class PlayTypeHelper {
    public static final int TYPE_PLAY = 1;
    public static final int TYPE_DL = 2;
    public int type;
    public PlayTypeHelper(int type) {
        this.type = type;
    }
   public static String getTypeString(int type) {
        switch (type) {
            case TYPE_PLAY:
                return "PLAY";
            case TYPE_DL:
                return "DL";
        }
        return "NONE";
    }
}
