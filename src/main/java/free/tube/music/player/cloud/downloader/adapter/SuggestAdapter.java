/*
 * Shows up to ten search suggestion strings, one text view per row, reading from whichever list
 * setSuggestList last supplied.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;

import java.util.ArrayList;

public class SuggestAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> suggestions = new ArrayList<String>();

	public SuggestAdapter(Context context, ArrayList<String> datalist) {
		this.context = context;
		this.suggestions = datalist;
	}

	@Override
	public int getCount() {
		// Caps the row count at ten: 15 suggestions give 10 rows and 3 give 3. Entries past index
		// 9 are never shown.
		return suggestions.size() <= 10 ? suggestions.size() : 10;
	}

	@Override
	public Object getItem(int position) {
		return suggestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final String suggestion = suggestions.get(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_think, null);
			holder = new ViewHolder();
			holder.candidateText = (TextView) convertView.findViewById(R.id.candidate_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.candidateText.setText(suggestion);
		return convertView;
	}

	/**
	 * Only swaps the list reference; the caller has to notify the adapter before the list redraws.
	 */
	public void setSuggestList(ArrayList<String> list) {
		this.suggestions = list;
	}

	private class ViewHolder {
		TextView candidateText;
	}
}
