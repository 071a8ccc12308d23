/*
 * Fills a suggestion list under a search box and reports user choices back through
 * SuggestListener. getRecommendList asks MixerboxApi for suggestions and posts the result to the
 * Handler made at construction. A result is kept only if it is non-empty and its query still
 * equals the box's text, so late replies for old text are dropped. The listener is told to show
 * only while the box has focus. Tapping an item hands its text to the listener and hides the view.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.SuggestAdapter;

import java.util.ArrayList;

public class SearchSuggestPopup {
    Context context;
    View view;
    EditText editText;
    ListView listView;
    SuggestAdapter adapter;
    ArrayList<String> suggestList = new ArrayList<>();
    private String lastQuery = "";
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, which is
     * where the result updates run.
     */
    Handler handler = new Handler();
    SuggestListener showCallback = null;

    public SearchSuggestPopup(Context context, View view, EditText editText) {
        this.context = context;
        this.editText = editText;
        this.view = view;
        initView();
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.search_think_listview);
        adapter = new SuggestAdapter(context, suggestList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift adapter positions, so the header count is subtracted, and taps
                // on headers or past the end are ignored.
                int listIndex = position - listView.getHeaderViewsCount();
                if (listIndex >= 0 && listIndex < suggestList.size()) {
                    // Without a listener, a tap neither reports the item nor hides the view.
                    if (showCallback != null) {
                        showCallback.onItemClick(suggestList.get(listIndex));
                        dismiss();
                    }
                }
            }
        });
    }

    public void dismiss() {
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    public void getRecommendList(String query) {
        MixerboxApi.getSuggestWord(query, new MixerboxApi.ResultCallback() {
            @Override
            public void onFailed(String content, int code) {
            }

            @Override
            public void onSuccess(final String query, final Object list) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList infoList = (ArrayList) list;
                        // Comparing against the current text discards replies to queries the user
                        // has already changed.
                        if (infoList != null && infoList.size() != 0 && editText.getText().toString().equals(query)) {
                            adapter.setSuggestList(infoList);
                            // The field is replaced along with the adapter's list, so click
                            // indexes refer to the rows being shown.
                            suggestList = (ArrayList) list;
                            // Without focus, the new list is stored but the adapter is not
                            // notified and the listener is not asked to show it.
                            if (editText.isFocused()) {
                                adapter.notifyDataSetChanged();
                                if (showCallback != null) {
                                    showCallback.show();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    public void setShowCallback(SuggestListener listener) {
        showCallback = listener;
    }

    public void show() {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public interface SuggestListener {
        void onItemClick(String suggest);

        void show();
    }
}
