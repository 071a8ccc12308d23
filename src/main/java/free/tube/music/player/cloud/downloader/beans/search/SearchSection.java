/*
 * Base class for a titled search carousel that holds its SearchItem entries in a list that starts
 * empty.
 */
package free.tube.music.player.cloud.downloader.beans.search;

import java.util.ArrayList;

public class SearchSection {
    private String title;
    private ArrayList<SearchItem> commonSearchBeans = new ArrayList<>();


    public ArrayList<SearchItem> getCommonSearchBeans() {
        return commonSearchBeans;
    }


    /**
     * Replaces the whole list by reference, so later changes to the passed list show through
     * getCommonSearchBeans.
     */
    public void setCommonSearchBeans(ArrayList<SearchItem> commonSearchBeans) {
        this.commonSearchBeans = commonSearchBeans;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
