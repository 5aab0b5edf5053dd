/*
 * Binds a flat list of resource items to a RecyclerView grid. Each row's view is chosen from the
 * item's mType: 0 is an image, 1 a video, 100 header text and 101 a blank end spacer. Image and
 * video cells share one fixed height computed once from the screen width, while headers and the
 * spacer are 48dp tall. Tapping an image or video opens a preview screen and records an analytics
 * event.
 */
package com.elverix.aajachat.business.chat.resource;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.elverix.framework.utils.DisplayUtils;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.business.chat.resource.bean.ResourceBaseBean;
import com.elverix.aajachat.business.chat.resource.bean.ResourceHeaderBean;
import com.elverix.aajachat.business.chat.resource.bean.ResourceMediaBean;
import com.elverix.aajachat.business.chat.resource.bean.ResourceVideoBean;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.ItemViewHolder;

import java.util.List;

class ResourceGridAdapter extends RecyclerView.Adapter {

    /**
     * Cell height for one of three columns is the screen width minus two sizeDp2 gutters, divided
     * by 3. With a 1080 px screen and a sizeDp2 of 6 px, (1080 - 12) / 3 = 356 px. It is computed
     * once, when the class loads.
     */
    private static final int itemSize = (DisplayUtils.getScreenWidth() - ThemeTokens.sizeDp2 * 2) / 3;

    private List<ResourceBaseBean> items;

    ResourceGridAdapter(List<ResourceBaseBean> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType, so it equals the item's mType. Any other value,
        // such as the default -1 of a bean that was never given a type, throws here.
        switch (viewType) {
            case 0:
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(ThemeTokens.colorGrayEd);
                view = imageView;
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
                break;
            case 1:
                view = new ResourceVideoItemView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
                break;
            case 100:
                view = createHeaderView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp48));
                break;
            case 101:
                view = new View(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp48));
                break;
            default:
                throw new RuntimeException("view type invalid " + viewType);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The casts below rely on mType matching the class. Type 1 must be a ResourceVideoBean and
        // type 0 at least a ResourceMediaBean, or a ClassCastException follows.
        final ResourceBaseBean baseBean = items.get(position);
        switch (baseBean.mType) {
            case 0: {
                final ResourceMediaBean mediaBean = (ResourceMediaBean) baseBean;
                Glide.with(viewHolder.itemView.getContext()).load(mediaBean.mThumbnail).into((ImageView) viewHolder.itemView);
                // The listener is set again on every bind, so a recycled holder opens the item now
                // at this position and not the one it showed before.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentNavigator.openImagePreview(viewHolder.itemView.getContext(), mediaBean.mThumbnail, mediaBean.mFileUrl);
                        MobclickAgent.onEvent(AajaChatApplication.getAppContext(), "chat_pic_vid_click");
                    }
                });
            }
            break;
            case 1: {
                final ResourceVideoBean videoBean = (ResourceVideoBean) baseBean;
                ResourceVideoItemView videoItemView = (ResourceVideoItemView) viewHolder.itemView;
                videoItemView.bind(videoBean);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentNavigator.openVideoPreview(viewHolder.itemView.getContext(), videoBean.mThumbnail, videoBean.mFileUrl, videoBean.mWidth, videoBean.mHeight);
                        MobclickAgent.onEvent(AajaChatApplication.getAppContext(), "chat_pic_vid_click");
                    }
                });
            }
            break;
            // Type 101 needs no binding, since its plain View is only a blank bottom spacer.
            case 100:
                ResourceHeaderBean headerBean = (ResourceHeaderBean) baseBean;
                TextView housebackHeader = (TextView) viewHolder.itemView;
                housebackHeader.setText(headerBean.text);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).mType;
    }

    /**
     * Builds the 16dp bold black header label with left and top padding. Its text is set later, in
     * onBindViewHolder.
     */
    private TextView createHeaderView(Context context) {
        TextView headerView = new TextView(context);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        headerView.setTextColor(Color.BLACK);
        headerView.setPadding(ThemeTokens.sizeDp14, ThemeTokens.sizeDp18, 0, 0);
        headerView.setTypeface(Typeface.DEFAULT_BOLD);
        return headerView;
    }
}
