/*
 * Shows search-history names in a list and lets each row delete its own entry. The adapter reads
 * from an in-memory list that callers replace with setHistoryList and then redraw with
 * notifyDataSetChanged. A row's delete control removes the matching record from the database,
 * reloads the list from the database and notifies. That notification is also forwarded to the
 * optional DataSetChangedListener, so an owner can react when the list shrinks, for example to
 * hide an empty history panel.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.greendao.entity.SearchHistoryEntity;
import free.tube.music.player.cloud.downloader.helper.SearchHistoryUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount is zero before any list is set; setHistoryList and the delete
     * handler replace this reference rather than filling it.
     */
    private List<SearchHistoryEntity> historyList = new ArrayList<>();
    DataSetChangedListener listener;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public void clearHistoryList() {
        historyList.clear();
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    public List<SearchHistoryEntity> getHistoryList() {
        return historyList;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing; negative positions are
        // not checked.
        return historyList.size() > position ? historyList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        HistoryViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_history, null);
            holder = new HistoryViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }
        // The row text is the entry's search name, and the delete handler below reads it back to
        // choose what to delete.
        holder.name.setText(historyList.get(position).getSearchName());
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.dataSetChanged();
        }
    }

    /**
     * Stores the caller's list as is, with no copy and no redraw; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setHistoryList(List<SearchHistoryEntity> list) {
        historyList = list;
    }

    public void setOnDataSetChanged(DataSetChangedListener listener) {
        this.listener = listener;
    }

    private class HistoryViewHolder {
        TextView name;
        View deleteView;

        HistoryViewHolder(View itemView) {
            name = (TextView) itemView.findViewById(R.id.history_name_tv);
            deleteView = itemView.findViewById(R.id.delete_history_view);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by the name currently shown in this row, so a recycled row deletes
                    // whatever entry it was last bound to. It then reloads the list with a limit
                    // argument of 10 and redraws.
                    SearchHistoryUtils.deleteHistoryInfoFromDataBase(context, name.getText().toString());
                    historyList = SearchHistoryUtils.getAllSearchHistory(context, 10);
                    notifyDataSetChanged();
                }
            });
        }
    }

    public interface DataSetChangedListener {
        void dataSetChanged();
    }
}
