package com.player.sdk.ui.accounts;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.player.sdk.impl.callbacks.SelectionListener;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.model.local.LocalUserBean;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * AccountListAdapter
 */
public final class AccountListAdapter extends BaseAdapter {

    private Context context;
    private List<LocalUserBean> users;
    private SelectionListener listener;
    private int titleId = 0x7f050001;
    private int closeIconId = 0x7f050002;

    public AccountListAdapter(Context context, List<LocalUserBean> users, SelectionListener listener) {
        this.context = context;
        this.users = users;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        return users.size();
    }

    @Override
    public final Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = createItemView();
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(users.get(position).getUsername());
        viewHolder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                listener.onSelect(position);
            }
        });
        return convertView;
    }

    private RelativeLayout createItemView() {
        RelativeLayout rlItemRoot = new RelativeLayout(context);
        try {
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            TextView titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(
                    DisplayUtils.dpToPx(context, 10),
                    DisplayUtils.dpToPx(context, 10),
                    DisplayUtils.dpToPx(context, 10),
                    DisplayUtils.dpToPx(context, 10));
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setTextSize(DisplayUtils.spToPx(context, 5));
            titleView.setId(titleId);
            rlItemRoot.addView(titleView, titleParams);

            RelativeLayout.LayoutParams closeIconParams = new RelativeLayout.LayoutParams(
                    DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15));
            closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            closeIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            closeIconParams.setMarginEnd(DisplayUtils.dpToPx(context, 10));
            ImageView closeIconView = new ImageView(context);
            closeIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            closeIconView.setImageResource(
                    ResourceUtils.getResourceId(
                            context,
                            ResourceUtils.ResourceType.drawableType,
                            "player_close"));
            closeIconView.setId(closeIconId);
            rlItemRoot.addView(closeIconView, closeIconParams);
        } catch (Exception exception) {
            SdkManager.getInstance().getLogger().error(exception, "initItemView");
        }
        return rlItemRoot;
    }

    /**
     * ViewHolder
     */
    private final class ViewHolder {
        TextView title;
        ImageView closeIcon;

        public ViewHolder(View convertView) {
            title = (TextView) convertView.findViewById(titleId);
            closeIcon = (ImageView) convertView.findViewById(closeIconId);
        }
    }

}
