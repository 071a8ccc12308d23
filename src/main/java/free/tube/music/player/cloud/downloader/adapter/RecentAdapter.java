/*
 * Shows home entries in a RecyclerView, each with a title and either a cover image or a
 * day-of-month badge, and opens the online list detail screen on tap. Binding picks the visual by
 * the entry's type. Type 9 shows dailyRecommendView with today's day, types 1 and 2 get fixed
 * drawables, and any other type loads the first image entry's large URL through Picasso with a
 * default fallback. The first and last items also show edge masks.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.PicUrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentViewHolder> {

    private Context context;
    private List<HomeBean> recentList;

    public RecentAdapter(Context context, List<HomeBean> recentList) {
        this.context = context;
        this.recentList = recentList;
    }

    @Override
    public int getItemCount() {
        // No cap here, unlike the artist rows; recentList must be non-null.
        return recentList.size();
    }

    @Override
    public void onBindViewHolder(RecentViewHolder holder, int position) {
        HomeBean homeBean = recentList.get(position);
        holder.title.setText(homeBean.getTitle());
        if (position == 0)
            holder.maskView1.setVisibility(View.VISIBLE);
        else
            holder.maskView1.setVisibility(View.GONE);
        // The list size and the item count agree here, so maskView2 marks the true last entry, for
        // example position 5 of six.
        if (position == recentList.size() - 1)
            holder.maskView2.setVisibility(View.VISIBLE);
        else
            holder.maskView2.setVisibility(View.GONE);

        // Each branch sets both dailyRecommendView and cover visibility, since a recycled holder
        // may have shown the other form.
        if (homeBean.getType() == 9) {
            holder.dailyRecommendView.setVisibility(View.VISIBLE);
            holder.cover.setVisibility(View.GONE);
            // The day number is turned into text by string concatenation, so 7 becomes "7" and is
            // not taken as a resource id by setText.
            holder.dailyRecommendDay.setText(DateUtils.getCurrentDayInMonth() + "");
        } else {
            holder.dailyRecommendView.setVisibility(View.GONE);
            holder.cover.setVisibility(View.VISIBLE);
            // Types 1 and 2 use bundled drawables. cancelRequest stops a pending load on this
            // recycled ImageView from replacing them.
            if (homeBean.getType() == 1 || homeBean.getType() == 2) {
                switch (homeBean.getType()) {
                    case 1:
                        //Top
                        Picasso.with(context).cancelRequest(holder.cover);
                        holder.cover.setImageResource(R.drawable.top_default);
                        break;
                    case 2:
                        Picasso.with(context).cancelRequest(holder.cover);
                        holder.cover.setImageResource(R.drawable.new_default);
                        break;
                }
            } else {
                // Only the first image entry's big URL is used. A null or empty list, or an empty
                // URL, falls back to the default cover.
                if (homeBean.getSrc() != null && homeBean.getSrc().size() > 0 && !TextUtils.isEmpty(homeBean.getSrc().get(0).getSrc_big())) {
                    Picasso.with(context).load(PicUrlUtils.getLargePicUrl(homeBean.getSrc().get(0).getSrc_big())).priority(Picasso.Priority.LOW).error(R.drawable.music_default).placeholder(R.drawable.music_default).into(holder.cover);
                } else {
                    Picasso.with(context).cancelRequest(holder.cover);
                    holder.cover.setImageResource(R.drawable.music_default);
                }
            }
        }
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_recent, null);
        return new RecentViewHolder(view);
    }

    protected class RecentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView cover;
        View maskView1;
        View maskView2;
        View dailyRecommendView;
        TextView dailyRecommendDay;

        public RecentViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            cover = (ImageView) view.findViewById(R.id.img1);
            maskView1 = view.findViewById(R.id.mask_view1);
            maskView2 = view.findViewById(R.id.mask_view2);
            dailyRecommendView = view.findViewById(R.id.fl_daily_recommend);
            dailyRecommendDay = (TextView) view.findViewById(R.id.tv_daily_recommend_day);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Taps during a layout change (position -1) are ignored.
            if (position == -1)
                return;
            HomeBean homeBean = recentList.get(position);
            // Type 9 taps also log an analytics event before opening. Both branches open the same
            // detail screen with false as the last argument.
            if (homeBean.getType() == 9) {
                FlurryAgent.logEvent("Online-点击每日推荐");
                ActivityNavigator.toOnlineMusicListDetailActivity(context, homeBean, false);
            } else {
                ActivityNavigator.toOnlineMusicListDetailActivity(context, recentList.get(position), false);
                Map<String, String> flurryParams = new HashMap<>();
                flurryParams.put("ListName", recentList.get(position).getTitle());
            }
        }
    }
}
