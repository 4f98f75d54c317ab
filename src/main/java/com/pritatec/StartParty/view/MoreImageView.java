/*
 * Lays out up to nine remote images as a tappable grid whose shape depends on how many images
 * there are. The slots are built once in a fixed three-by-three grid and hidden; setImages then
 * chooses which slots are visible, sets every slot's height for the image count, and loads the
 * URLs or gray placeholders into the same slots. The two-and-four image cases skip the third slot
 * so those images form a two-column block, and onClick undoes that shift when it reports which
 * image was tapped. A tap opens ImageListActivity with all URLs and the tapped image's index.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.activity.ImageListActivity;
import com.pritatec.StartParty.image.ImageLoader;
import com.pritatec.StartParty.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreImageView extends LinearLayout implements View.OnClickListener {
    private int imageWidth = 270;
    private int singleImageHeight = 180;
    private int pairImageHeight = 160;
    private int gridImageHeight = 90;
    /**
     * line is the number of rows and row the number of slots in each row; slots are numbered row
     * by row, so slot 3 starts the second row.
     */
    private int line = 3;
    private int row = 3;
    /**
     * Gap in dp, converted to pixels in init, used as the left margin of every slot but the first
     * in a row and the top margin of every row but the first.
     */
    private int padding = 4;

    private boolean isLocked = false;

    private List<ImageView> imageViews;
    private List<String> imageUrls;
    private Context mContext;

    public MoreImageView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public MoreImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public MoreImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        padding = DensityUtils.dpToPx(getContext(),
                padding);
        imageWidth = DensityUtils.dpToPx(getContext(),
                imageWidth);
        singleImageHeight = DensityUtils.dpToPx(getContext(),
                singleImageHeight);
        pairImageHeight = DensityUtils.dpToPx(getContext(),
                pairImageHeight);
        gridImageHeight = DensityUtils.dpToPx(getContext(),
                gridImageHeight);

        imageViews = new ArrayList<>();
        imageUrls = new ArrayList<>();
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < line; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(linearLayout);
            for (int j = 0; j < row; j++) {
                ImageView imageView = new FadeImageView(getContext());
                imageView.setBackgroundColor(Color.TRANSPARENT);
                imageView.setVisibility(View.GONE);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(this);
                imageView.setBackgroundResource(R.color.gray);
                // Width 0 with weight 1 shares a row equally among its visible slots; a GONE slot
                // gives up its share, while an INVISIBLE one keeps it.
                LinearLayout.LayoutParams slotParams = new LinearLayout.LayoutParams(
                        0, pairImageHeight, 1);
                int topPadding = i == 0 ? 0 : padding;
                int leftPadding = j == 0 ? 0 : padding;
                slotParams.setMargins(leftPadding, topPadding, 0, 0);

                imageView.setLayoutParams(slotParams);
                linearLayout.addView(imageView);
                imageViews.add(imageView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int position = 0;
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView imageView = imageViews.get(i);
            if (view == imageView) {
                position = i;
                // With four images the third slot is skipped, so later slots map one image back
                if (imageUrls.size() == 4 && (i == 3 || i == 4)) {
                    position--;
                }

                Intent intent = new Intent(getContext(), ImageListActivity.class);
                // URLs are joined with two spaces after each one, so the receiver must split on
                // that separator; for example ["a", "b"] becomes "a  b  ".
                String urls = "";
                for (String str : imageUrls) {
                    urls += str + "  ";
                }
                intent.putExtra("img_url_key", urls);
                intent.putExtra("position_key", position);
                getContext().startActivity(intent);
                break;
            }
        }
    }

    private void updateVisibility() {
        if (getWidth() > 0) {
            imageWidth = getWidth();
        }
        // Everything is hidden first so slots shown for a previous, larger image set do not stay
        // visible; a null or empty list leaves the whole view GONE.
        setVisibility(GONE);
        for (ImageView imageView : imageViews) {
            imageView.setVisibility(GONE);
        }
        if (imageUrls == null || imageUrls.size() == 0) {
            return;
        }
        setVisibility(VISIBLE);
        int size = imageUrls.size();

        updateImageHeights(size);

        if (size == 1) {
            // With one image only slot 0 is visible in its row, so it takes the full width.
            imageViews.get(0).setVisibility(VISIBLE);
        } else if (size == 4 || size == 2) {
            // Two or four images form a 2x2 block, skipping the third slot of the first row
            for (int i = 0; i < size; i++) {
                if (i > 1) {
                    imageViews.get(i + 1).setVisibility(VISIBLE);
                } else {
                    imageViews.get(i).setVisibility(VISIBLE);
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                imageViews.get(i).setVisibility(VISIBLE);
            }

            // Keep the rest of the last row's space reserved
            int j = size % row;
            // Example with 5 images: j = 2 and k = 1, so position = (5 / 3 + 1) * 3 - 1 = 5, and
            // slot 5 becomes INVISIBLE. The two images in the second row then stay one third wide
            // instead of stretching to halves.
            if (j > 0) {
                int k = row - j;
                for (int i = 1; i <= k; i++) {
                    int position = (size / row + 1) * row - i;
                    imageViews.get(position).setVisibility(INVISIBLE);
                }
            }

        }
    }


    /**
     * When locked, gray placeholders are shown in the shown slots and no URL is loaded.
     */
    private void loadImages() {
        if (imageUrls == null) {
            return;
        }
        // In the four-image case the gray images go to slots 0, 1, 3 and 4, matching the slots
        // made visible in updateVisibility.
        if (isLocked) {
            for (int i = 0; i < imageUrls.size(); i++) {
                imageViews.get(imageUrls.size() == 4 && i > 1 ? i + 1 : i).setImageResource(R.mipmap.bg_gray);
            }
            return;
        }
        // Each branch uses the same slot mapping as updateVisibility, so every URL lands in a
        // visible slot; R.drawable.bg_gray is passed along with each load.
        int size = imageUrls.size();
        if (size == 1) {
            ImageLoader.getInstance().displayImage(imageUrls.get(0), imageViews.get(0), R.drawable.bg_gray);
        } else if (size == 4 || size == 2) {
            for (int i = 0; i < size; i++) {
                if (i > 1) {
                    ImageLoader.getInstance().displayImage(imageUrls.get(i), imageViews.get(i + 1), R.drawable.bg_gray);
                } else {
                    ImageLoader.getInstance().displayImage(imageUrls.get(i), imageViews.get(i), R.drawable.bg_gray);
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                ImageLoader.getInstance().displayImage(imageUrls.get(i), imageViews.get(i), R.drawable.bg_gray);
            }
        }
    }

    /**
     * One image uses singleImageHeight, two or four use pairImageHeight, and any other count uses
     * gridImageHeight; the height is applied to every slot, hidden ones included.
     */
    private void updateImageHeights(int size) {
        int height = gridImageHeight;
        if (size == 1) {
            height = singleImageHeight;
        } else if (size == 1 || size == 2 || size == 4) {
            height = pairImageHeight;
        }
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView imageView = imageViews.get(i);
            // The cast works because every slot was added to a LinearLayout row with
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            layoutParams.height = height;
            imageViews.get(i).setLayoutParams(layoutParams);

        }
    }

    /**
     * The list reference is stored as given and is read again by onClick. updateVisibility must
     * run before loadImages so the slots are sized and shown before images are put into them.
     */
    public void setImages(List<String> urls, boolean isLocked) {
        imageUrls = urls;
        this.isLocked = isLocked;
        updateVisibility();
        loadImages();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Width is only recorded once layout has given the view a positive size.
        if (getWidth() > 0) {
            imageWidth = getWidth();
        }
    }
}
