/*
 * Shows a list of menu entries in a frameless dialog anchored to the bottom of the screen. setData
 * fills menuItems and stores the click listener. onCreateView then builds the RecyclerView and
 * adapter, which bind each entry's name and icon. Tapping a row reports its position to the
 * listener, and the cancel button dismisses the dialog. setData does not notify the adapter, so
 * rows come from whatever menuItems holds when the adapter binds.
 */
package free.tube.music.player.cloud.downloader.fragment.playlist;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MenuItemBean;
import free.tube.music.player.cloud.downloader.view.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Music Menu Pop up
 */
 public class MusicMenuDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Holds copies of the entries given to setData, so later changes to the caller's list do not
     * reach the menu.
     */
    private List<MenuItemBean> menuItems = new ArrayList<>();
    private MenuAdapter adapter;
    private TextView cancelView;
    private View rootView;
    /**
     * May be null. Row taps are then ignored.
     */
    private MenuItemClickListener listener;

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_menu);
        cancelView = (TextView) rootView.findViewById(R.id.action_cancel);
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, true, false,
                (int) getResources().getDimension(R.dimen.recycleView_divider), R.color.color_common_content_lines, (int) getResources().getDimension(R.dimen.dp60), 0));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MenuAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_cancel:
                dismiss();
                break;
            default:
        }
    }

    class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, final int position) {
            MenuItemBean bean = menuItems.get(position);
            // Both text views are set from resource ids held by the bean.
            holder.nameView.setText(bean.getMenuNameResId());
            holder.iconView.setText(bean.getMenuIconResId());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_music_menu, parent, false);
            MenuViewHolder holder = new MenuViewHolder(view);
            return holder;
        }

        public class MenuViewHolder extends RecyclerView.ViewHolder {
            private TextView iconView;
            private TextView nameView;

            public MenuViewHolder(View view) {
                super(view);
                iconView = (TextView) view.findViewById(R.id.tv_music_menu_icon);
                nameView = (TextView) view.findViewById(R.id.tv_music_menu_name);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style has to be in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomMusicMenuDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow() !=
                null ? getDialog().getWindow().getAttributes() : null;
        if (layoutParams != null) {
            // Anchors the dialog to the bottom edge, centered horizontally.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setAttributes(layoutParams);
        }

        // A new view each time: the last one stays in the dismissed dialog's window, and
        // initRecycler adds its divider to a fresh RecyclerView.
        rootView = inflater.inflate(R.layout.dialog_fragment_common, container);
        initViews();
        initRecycler();
        initListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, once the dialog window exists, so the menu spans the full width and is
        // only as tall as its content. Touching outside cancels it.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Replaces the entries and the listener.
     */
    public void setData(List<MenuItemBean> datas, MenuItemClickListener listener) {
        menuItems.clear();
        menuItems.addAll(datas);
        this.listener = listener;
    }

    public interface MenuItemClickListener {
        /**
         * @param position position in list
         */
        void onItemClick(int position);
    }
}
