/*
 * Lets the user pick up to nine photos and shows them as a grid of slots, four per row, followed
 * by one empty slot for adding more. The selected paths live in the ImagePicker; a tap on a slot
 * starts the picker, and a tap on a slot's delete button removes that path. Both the picker
 * callback and a delete call refreshImages, which redraws every slot from the picker's list. The
 * host activity must forward onActivityResult to this view for a selection to come back.
 * setImageList instead shows a given list with taps and delete buttons turned off.
 */
package com.pritatec.StartParty.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.ImageItem;
import com.pritatec.StartParty.util.BitmapUtils;
import com.pritatec.StartParty.util.ImagePicker;
import com.pritatec.StartParty.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewTrendsSelectImageView extends LinearLayout implements View.OnClickListener, ImagePicker.ImageCallback {
    private List<PhotoSlotView> selectItems;
    private List<ImageView> imageViews;
    private Bitmap bitmap;
    /**
     * With maxSize 9 and row 4, initView builds 9 / 4 + 1 = 3 rows, and the third row holds a
     * single slot.
     */
    private int maxSize = 9;

    private int row = 4;
    protected Context context;

    private ImagePicker imagePicker;

    public NewTrendsSelectImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NewTrendsSelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public NewTrendsSelectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        selectItems = new ArrayList<>();
        imageViews = new ArrayList<>();
        // The cast means this view must be created with an Activity context.
        imagePicker = new ImagePicker((Activity) context);
        imagePicker.setCallback(this);
        bitmap = BitmapUtils.getBitmap(context, R.mipmap.image_selector_photo);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int line;
        if (maxSize % row == 0) {
            line = maxSize / row;
        } else {
            line = maxSize / row + 1;
        }
        for (int i = 0; i < line; i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(linearLayout);

            for (int j = 0; j < row; j++) {
                // Stops adding slots once maxSize have been made, which cuts the last row short.
                if (row * i + j >= maxSize) {
                    break;
                }
                PhotoSlotView frameLayout = new PhotoSlotView(context);
                frameLayout.setVisibility(View.GONE);
                frameLayout.setHasImage(false);
                frameLayout.setOnClickListener(this);
                linearLayout.addView(frameLayout);
                selectItems.add(frameLayout);
                // imageViews keeps each slot's delete button at the slot's own index, so index i
                // in onClick is also index i in the image list.
                imageViews.add(frameLayout.deleteButton);
                frameLayout.deleteButton.setOnClickListener(this);
            }
        }
        // At first only slot 0 is shown, as the empty slot for adding photos.
        selectItems.get(0).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Delete buttons are image views; a click on a slot opens the picker
        if (view instanceof ImageView) {
            for (int i = 0; i < imageViews.size(); i++) {
                ImageView imageView = imageViews.get(i);
                if (imageView == view) {
                    // Removes entry i from the list getImageList returns, then redraws every slot
                    // from that list.
                    imagePicker.getImageList().remove(i);
                    refreshImages();
                    return;
                }
            }
        } else {
            // Any slot tap starts the selector, whether or not the slot already shows an image.
            imagePicker.startImageSelector();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void refreshImages() {
        // Slots are hidden first so a removed image leaves no stale slot.
        for (PhotoSlotView slotView : selectItems) {
            slotView.setVisibility(View.GONE);
        }
        for (int i = 0; i < imagePicker.getImageList().size(); i++) {
            PhotoSlotView slotView = selectItems.get(i);
            ImageItem imageItem = new ImageItem(imagePicker.getImageList().get(i), "", 0);
            ImageLoader.getInstance().loadImage(imageItem, slotView.imageView, bitmap);
            slotView.setHasImage(true);
            selectItems.get(i).setVisibility(View.VISIBLE);
        }
        // Example: with 3 images slots 0 to 2 show photos and slot 3 is shown empty for adding;
        // with 9 images no empty slot is shown.
        if (imagePicker.getImageList().size() < maxSize) {
            PhotoSlotView slotView = selectItems.get(imagePicker.getImageList().size());
            slotView.setHasImage(false);
            slotView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the picker's list as given, not a copy made here.
     */
    public ArrayList<String> getImageList() {
        return imagePicker.getImageList();
    }

    public void setImageList(ArrayList<String> imageList) {
        imagePicker.setImageList(imageList);
        for (PhotoSlotView slotView : selectItems) {
            slotView.setVisibility(View.GONE);
        }
        for (int i = 0; i < imageList.size(); i++) {
            PhotoSlotView slotView = selectItems.get(i);
            // The listener and delete button are removed for each shown slot, and no empty add
            // slot is shown, so the grid is display only.
            slotView.setOnClickListener(null);
            ImageItem imageItem = new ImageItem(imageList.get(i), "", 0);
            ImageLoader.getInstance().loadImage(imageItem, slotView.imageView, bitmap);
            slotView.deleteButton.setVisibility(GONE);
            selectItems.get(i).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onImagesSelected(ArrayList<String> imageList) {
        refreshImages();
    }
}
