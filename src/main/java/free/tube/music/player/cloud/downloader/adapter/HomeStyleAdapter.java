/*
 * Shows up to three music styles in a horizontal RecyclerView, each with a name and a
 * Picasso-loaded image, and tapping one opens that style's list through ActivityNavigator. The
 * first and last items get edge mask views, and styles of one particular type are drawn in a
 * padded circular frame.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.StyleBean;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

import java.util.List;

public class HomeStyleAdapter extends RecyclerView.Adapter<HomeStyleAdapter.StyleViewHolder> {
    private Context context;
    private List<StyleBean> items;

    public HomeStyleAdapter(Context context, List<StyleBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_style, null);
        return new StyleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Caps the shown items at three: 5 styles give 3, and 2 styles give 2.
        return items.size() <= 3 ? items.size() : 3;
    }

    @Override
    public void onBindViewHolder(StyleViewHolder holder, int position) {
        StyleBean style = items.get(position);
        holder.title.setText(style.getName());
        // Mask visibility is set in both directions because holders are reused; the last mask
        // belongs to the last index of the backing list.
        if (position == 0) {
            holder.firstMask.setVisibility(View.VISIBLE);
        } else {
            holder.firstMask.setVisibility(View.GONE);
        }
        if (position == items.size() - 1) {
            holder.lastMask.setVisibility(View.VISIBLE);
        } else {
            holder.lastMask.setVisibility(View.GONE);
        }
        // Both branches set the background and the padding, so a reused holder does not keep the
        // circular frame from another style.
        if ("mixerBox".equals(style.getType())) {
            holder.imgLayout.setBackgroundResource(R.drawable.shape_circle_style);
            int padding = DateUtils.dp2Px(16);
            holder.image.setPadding(padding, padding, padding, padding);
        } else {
            holder.imgLayout.setBackgroundDrawable(null);
            holder.image.setPadding(0, 0, 0, 0);
        }
        // Loads at low priority, with the default playlist image shown while loading and on
        // failure.
        Picasso.with(context)
                .load(style.getImgUrl())
                .priority(Picasso.Priority.LOW)
                .error(R.drawable.play_list_default)
                .placeholder(R.drawable.play_list_default)
                .into(holder.image);
    }

    protected class StyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView image;
        View imgLayout;
        View firstMask;
        View lastMask;
        TextView dailyRecommendDay;
        View dailyRecommendLayout;

        public StyleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.img1);
            firstMask = itemView.findViewById(R.id.mask_view1);
            lastMask = itemView.findViewById(R.id.mask_view2);
            dailyRecommendLayout = itemView.findViewById(R.id.fl_daily_recommend);
            dailyRecommendDay = (TextView) itemView.findViewById(R.id.tv_daily_recommend_day);
            imgLayout = itemView.findViewById(R.id.img_layout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while the item is being removed or the layout
            // is pending; the click is dropped then instead of indexing the list with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            StyleBean style = items.get(position);
            ActivityNavigator.toHomeMoreStyleListActivity(context, style);
        }
    }
}
