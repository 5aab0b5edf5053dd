/*
 * Preview panel of recent group resources, built entirely in code on a white FrameLayout. It holds
 * a title, three fixed thumbnail cells in a row, a total count and an arrow, all placed by
 * margins. bindResources fills up to the first three cells with thumbnails and shows a duration
 * strip on videos. It sets the count to the size of the full list.
 */
package com.elverix.aajachat.business.chat.group;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.uc.videomaker.common.TimeFormatter;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.resource.bean.ResourceMediaBean;
import com.elverix.aajachat.business.chat.resource.bean.ResourceVideoBean;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;
import com.elverix.framework.http.model.HeadUrlModel;
import com.elverix.framework.widget.roundimg.RoundedImageView;

import java.util.List;

public class GroupResourcePreview extends FrameLayout {
    /**
     * Fixed at three cells. Both bindResources and addThumbnails rely on this length.
     */
    private RoundedImageView[] thumbnails = new RoundedImageView[3];
    private TextView[] durationTexts = new TextView[3];
    private TextView countText;

    public GroupResourcePreview(Context context) {
        super(context);
        initLayout();
    }

    void bindResources(List<ResourceMediaBean> mediaList) {
        countText.setText(String.valueOf(mediaList.size()));
        // With 5 items the count shows 5 and cells 0 to 2 are filled. With 2 items only cells 0
        // and 1 are filled.
        int max = Math.min(3, mediaList.size());
        for (int i = 0; i < max; i++) {
            thumbnails[i].setVisibility(VISIBLE);
            ResourceMediaBean media = mediaList.get(i);
            Glide.with(getContext()).load(new HeadUrlModel(media.mThumbnail)).into(thumbnails[i]);
            // Items with mType 1 are cast to ResourceVideoBean so that mDuration can be read. Any
            // other type must not reach the cast.
            if (media.mType == 1) {
                durationTexts[i].setVisibility(VISIBLE);
                durationTexts[i].setText(TimeFormatter.formatDuration(((ResourceVideoBean) media).mDuration));
            } else {
                durationTexts[i].setVisibility(GONE);
            }
        }
    }

    private void initLayout() {
        setBackgroundColor(Color.WHITE);
        // Children are added in this order, which is also their drawing order inside the
        // FrameLayout.
        addTitle();
        addThumbnails();
        addCountText();
        addArrowIcon();
    }

    private void addTitle() {
        TextView title = new TextView(getContext());
        title.setText(R.string.group_recent_resource_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        title.setTextColor(Color.BLACK);
        LayoutParams titleLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLP.leftMargin = ThemeTokens.sizeDp14;
        titleLP.topMargin = ThemeTokens.sizeDp14;
        addView(title, titleLP);
    }

    private void addThumbnails() {
        for (int i = 0; i < 3; i++) {
            addView(createThumbnailCell(i), buildThumbnailParams(i));
        }
    }

    /**
     * Each cell stacks a thumbnail that fills the cell and a duration strip at its bottom. Both
     * start hidden and become visible only in bindResources.
     */
    private FrameLayout createThumbnailCell(int index) {
        FrameLayout cell = new FrameLayout(getContext());

        thumbnails[index] = new RoundedImageView(getContext());
        thumbnails[index].setOval(false);
        thumbnails[index].setCornerRadius(ThemeTokens.sizeDp3);
        thumbnails[index].setBorderColor(ThemeTokens.colorGrayE0);
        thumbnails[index].setImageResource(R.drawable.default_avatar);
        thumbnails[index].setBackgroundColor(ThemeTokens.colorGrayEd);
        thumbnails[index].setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(thumbnails[index], LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        thumbnails[index].setVisibility(View.GONE);

        durationTexts[index] = new TextView(getContext());
        durationTexts[index].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        durationTexts[index].setTextColor(Color.WHITE);
        durationTexts[index].setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        durationTexts[index].setPadding(0, 0, ThemeTokens.sizeDp2, 0);
        // The vertical gradient runs from transparent to translucent black behind the white
        // duration text.
        durationTexts[index].setBackground(UiStyles.createVerticalGradient(new int[]{Color.TRANSPARENT, ThemeTokens.colorBlackAlpha20}, 0));
        LayoutParams durationLP = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp24);
        durationLP.gravity = Gravity.BOTTOM;
        cell.addView(durationTexts[index], durationLP);
        durationTexts[index].setVisibility(GONE);

        return cell;
    }

    private LayoutParams buildThumbnailParams(int index) {
        LayoutParams thumbLP = new LayoutParams(ThemeTokens.thumbnailSize, ThemeTokens.thumbnailSize);
        // Cells sit side by side with a sizeDp2 gap, so index 2 starts at sizeDp12 + 2 *
        // (thumbnailSize + sizeDp2).
        thumbLP.leftMargin = ThemeTokens.sizeDp12 + index * (ThemeTokens.thumbnailSize + ThemeTokens.sizeDp2);
        thumbLP.topMargin = ThemeTokens.sizeDp44;

        return thumbLP;
    }

    private void addCountText() {
        countText = new TextView(getContext());
        countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        countText.setTextColor(ThemeTokens.colorDarkNavyAlt);
        LayoutParams countLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countLP.gravity = Gravity.END;
        countLP.topMargin = ThemeTokens.sizeDp74;
        // The right margin keeps the count to the left of the arrow, which is sizeDp24 wide and
        // sits sizeDp10 from the edge.
        countLP.rightMargin = ThemeTokens.sizeDp38;
        addView(countText, countLP);
    }

    private void addArrowIcon() {
        ImageView arrow = new ImageView(getContext());
        arrow.setImageResource(R.drawable.arrow);

        LayoutParams arrowLP = new LayoutParams(ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
        arrowLP.gravity = Gravity.END;
        arrowLP.topMargin = ThemeTokens.sizeDp72;
        arrowLP.rightMargin = ThemeTokens.sizeDp10;
        addView(arrow, arrowLP);
    }
}
