/*
 * Shows a lock-screen card for one recommended music list: its cover bitmap, its title, and a
 * clock and date that refresh each minute. onCreateView inflates the layout, binds the views,
 * builds locale-aware formats, fills the views, starts the clock and then wires the clicks. The
 * clock is a Handler loop: scheduleMinuteUpdate waits until the next minute boundary, then
 * minuteUpdater redraws and reposts itself every 60 seconds until onDestroy removes it. Both click
 * handlers cast the host to RecommendLockActivity, so the fragment must live in that activity.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.activity.RecommendLockActivity;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.helper.DialogFactory;
import free.tube.music.player.cloud.downloader.callback.SettingClickListener;
import free.tube.music.player.cloud.downloader.remote.LanguageManager;
import free.tube.music.player.cloud.downloader.view.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RecommendLockFragment extends StayTimeFragment {
    View rootView;
    CustomTextView lockTimeTv;
    CustomTextView lockDateTv;
    CustomTextView titleTv;
    View lockMoreView;
    ImageView musicImage;
    View clickArea;
    Handler handler = new Handler();
    /**
     * Public so the host can assign them before the view is created; updateViews reads both only
     * once, from onCreateView, and musicList starts as an empty HomeBean rather than null.
     */
    public Bitmap coverBitmap = null;
    public HomeBean musicList = new HomeBean();
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat dateFormat;
    /**
     * Redraws first and then reposts itself with a 60000 ms delay, so the loop keeps running until
     * its callbacks are removed.
     */
    Runnable minuteUpdater = new Runnable() {
        public void run() {
            RecommendLockFragment.this.updateTime();
            RecommendLockFragment.this.handler.postDelayed(this, 60000);
        }
    };

    private void findViews() {
        this.lockTimeTv = (CustomTextView) this.rootView.findViewById(R.id.lock_time_tv);
        this.lockDateTv = (CustomTextView) this.rootView.findViewById(R.id.lock_date_tv);
        this.musicImage = (ImageView) this.rootView.findViewById(R.id.music_img);
        this.clickArea = this.rootView.findViewById(R.id.click_area);
        this.titleTv = (CustomTextView) this.rootView.findViewById(R.id.title);
        this.lockMoreView = this.rootView.findViewById(R.id.lock_more);
    }

    private void initDateFormats(Context context) {
        Locale locale = LanguageManager.getLocale(context);
        // Both formats use the locale from LanguageManager rather than the device default, and the
        // date pattern comes from a string resource so each translation can supply its own.
        this.timeFormat = new SimpleDateFormat("HH:mm", locale);
        this.dateFormat = new SimpleDateFormat(context.getString(R.string.lock_date_short), locale);
    }

    private void updateViews() {
        // A null coverBitmap clears the image instead of failing.
        this.musicImage.setImageBitmap(this.coverBitmap);
        if (this.musicList != null) {
            this.titleTv.setText(this.musicList.getTitle());
        }
        // Draws the time at once, then arms the timer, so the screen is never blank while waiting
        // for the first minute boundary.
        updateTime();
        scheduleMinuteUpdate();
    }

    private void setListeners() {
        this.clickArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The click can arrive after the fragment has been detached, when getActivity
                // returns null, so both the list and the activity are checked.
                if (RecommendLockFragment.this.musicList != null && RecommendLockFragment.this.getActivity() != null) {
                    Intent onlineMusicListDetailActivityIntent = ActivityNavigator.getOnlineMusicListDetailActivityIntent(RecommendLockFragment.this.getActivity(), RecommendLockFragment.this.musicList, true);
                    onlineMusicListDetailActivityIntent.putExtra("NOTIFICATION_FLAG", "click_lock_recommend");
                    RecommendLockFragment.this.getActivity().startActivity(onlineMusicListDetailActivityIntent);
                    ((RecommendLockActivity) RecommendLockFragment.this.getActivity()).dealWithScreenLockActivity();
                    FlurryAgent.logEvent("点击推荐锁屏歌单");
                }
            }
        });
        this.lockMoreView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DialogFactory.showLockSettingDialog(RecommendLockFragment.this.getActivity(), 2, new SettingClickListener() {
                    public void onSettingClick() {
                        FlurryAgent.logEvent("RecommendLock-去设置界面");
                        ((RecommendLockActivity) RecommendLockFragment.this.getActivity()).onSettingClick();
                    }
                }).show();
            }
        });
    }

    private void updateTime() {
        Date date = new Date(System.currentTimeMillis());
        this.lockDateTv.setText(this.dateFormat.format(date));
        this.lockTimeTv.setText(this.timeFormat.format(date));
    }

    // Starts the per-minute clock refresh at the beginning of the next minute.
    private void scheduleMinuteUpdate() {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(currentTimeMillis);
        // Field 13 is Calendar.SECOND, so this gives the milliseconds left in the current minute;
        // at 10:15:42 it is (60 - 42) * 1000 = 18000, and the first refresh lands at 10:16:00.
        int i = (60 - instance.get(13)) * 1000;
        if (i <= 0) {
            i = 0;
        }
        this.handler.postDelayed(this.minuteUpdater, (long) i);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied.
        this.rootView = layoutInflater.inflate(R.layout.fragment_recommend_lock, null);
        findViews();
        // Must run before updateViews, because updateTime formats with these objects.
        initDateFormats(getActivity());
        updateViews();
        setListeners();
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // Without this the Handler would keep reposting minuteUpdater and writing to views of a
        // destroyed fragment.
        this.handler.removeCallbacks(this.minuteUpdater);
        super.onDestroy();
    }
}
