/*
 * Generic base for list adapters that hold a context and a mutable list. Subclasses build each row
 * in getItemView, which getView simply forwards to, and swapData reorders two entries and then
 * refreshes the list.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    public Context context;
    public List<T> data;

    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem still needs a non-null list.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public void swapData(int fromPosition, int toPosition) {
        // Both indices must be valid for data. The swap changes the caller's own list object.
        Collections.swap(data, fromPosition, toPosition);
        notifyDataSetChanged();
    }
}
