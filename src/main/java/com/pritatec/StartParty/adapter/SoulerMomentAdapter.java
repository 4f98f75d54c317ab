/*
 * Lists one user's moments and decides for each row whether the viewer may see its text and
 * images. The page passes isSelf and the follow state. The owner sees every moment, while other
 * viewers see a moment only if its property allows it; the rest show a lock view and ignore taps.
 * Each row stores its position as a tag under R.id.my_self, which onClick reads to open the detail
 * screen for a result. handleScrollState is fed the list's scroll state, so image loading can be
 * held back during a fling and rows redrawn when it stops.
 */
package com.pritatec.StartParty.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.activity.SoulerMomentDetailsActivity;
import com.pritatec.StartParty.feed.SoulerMomentHolder;
import com.pritatec.StartParty.image.ImageOptions;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.view.MoreImageView;

import java.util.List;

public class SoulerMomentAdapter extends RecyclerView.Adapter<SoulerMomentAdapter.SoulerMomentViewHolder> implements View.OnClickListener {

    private SoulerMomentHolder.SoulerMomentListener listener;

    private Activity context;
    /**
     * Holds the moment of the latest bind; it is set and read only within onBindViewHolder.
     */
    private SoulerMoment currentMoment;
    private List<SoulerMoment> moments;

    private boolean isSelf;
    /**
     * Zero means the viewer is not a friend; any other value lets friend-only moments through.
     */
    private int isFriend;

    private ImageOptions placeholderHelper;

    /**
     * True while the list flings; it is passed to setImages on every bind.
     */
    private boolean lockImage = false;

    public SoulerMomentAdapter(Activity context, boolean isSelf, int isFriend) {
        super();

        this.context = context;
        this.isSelf = isSelf;
        this.isFriend = isFriend;

        placeholderHelper = new ImageOptions();
        placeholderHelper.setLoadingResId(R.mipmap.bg_gray);

    }

    /** The page's current follow state; rows are drawn again with it. */
    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
        notifyDataSetChanged();
    }

    public void setListener(SoulerMomentHolder.SoulerMomentListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the list; no notify is done here, so the caller triggers the redraw.
     */
    public void setData(List<SoulerMoment> soulerMoments) {
        this.moments = soulerMoments;
    }

    @Override
    public SoulerMomentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_moment_list_item, parent, false);
        return new SoulerMomentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SoulerMomentViewHolder viewHolder, int position) {
        currentMoment = moments.get(position);
        // The position is stored on each view under the same key; onClick reads it only from
        // itemLayout, the one view given this adapter as its listener.
        viewHolder.contentImage.setTag(R.id.my_self, position);
        viewHolder.contentText.setTag(R.id.my_self, position);
        viewHolder.releaseTimeText.setTag(R.id.my_self, position);
        viewHolder.itemLayout.setTag(R.id.my_self, position);
        viewHolder.lockLayout.setTag(R.id.my_self, position);
        viewHolder. releaseTimeText.setText(currentMoment.getTime());
        // A recycled row may come from a locked moment, which hid the text, or from a moment with
        // images; setImages shows the image view again only for this moment's images.
        viewHolder.contentText.setVisibility(View.VISIBLE);
        viewHolder.contentImage.setVisibility(View.GONE);
        // isSelf shows every moment whatever its property. For other viewers, property 2 with
        // isFriend 0 is locked, property 2 with isFriend 1 or property 0 or 1 is shown, and
        // property 3 or more is always locked.
        if (isSelf) {
            // With null image URLs setImages is skipped, so the image view stays hidden from the
            // reset above.
            if (currentMoment.getContentImageUrls() != null) {
                List<String> imageList = currentMoment.getContentImageUrls();
                viewHolder.contentImage.setImages(imageList, lockImage);
            }

            viewHolder.contentText.setText(currentMoment.getContent());
            // Only open rows get this adapter as their click listener, so onClick never runs for a
            // locked row.
            viewHolder.itemLayout.setOnClickListener(SoulerMomentAdapter.this);
            viewHolder.lockLayout.setVisibility(View.GONE);

        } else if (currentMoment.getProperty() < 3
                && (currentMoment.getProperty() != 2 || isFriend != 0)) {
            // property below 3 is visible to others, property 2 only to friends
            if (currentMoment.getContentImageUrls() != null) {
                List<String> imageList = currentMoment.getContentImageUrls();
                viewHolder.contentImage.setImages(imageList, lockImage);
            }

            viewHolder.contentText.setText(currentMoment.getContent());
            viewHolder.itemLayout.setOnClickListener(SoulerMomentAdapter.this);
            viewHolder.lockLayout.setVisibility(View.GONE);
        } else {
            // A moment the viewer may not see shows only lockLayout, with the image and text
            // hidden, and a tap opens nothing.
            viewHolder.contentImage.setVisibility(View.GONE);
            viewHolder.contentText.setVisibility(View.GONE);
            viewHolder.itemLayout.setOnClickListener(null);
            viewHolder.lockLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData, gives zero rows.
        return moments == null ? 0 : moments.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the position saved at bind time, so the moment opened is the one this row
        // last showed. Request code 2 returns the result to the hosting activity's
        // onActivityResult.
        SoulerMoment soulerMoment = moments.get((Integer) v.getTag(R.id.my_self));
        Intent intent = new Intent(context, SoulerMomentDetailsActivity.class);
        intent.putExtra("id", soulerMoment.getId());
        context.startActivityForResult(intent, 2);
    }

    public void handleScrollState(int scrollState) {

        // images are locked while the list is flinging
        switch (scrollState) {
            // Idle clears the lock and redraws every row so images skipped during the fling get
            // loaded. Touch scrolling clears the lock without a redraw, and a fling sets it for
            // rows bound from then on.
            case ListView.OnScrollListener.SCROLL_STATE_IDLE:
                lockImage = false;
                notifyDataSetChanged();
                Logger.debug("SCROLL_STATE_IDLE mLockImage " + lockImage);
                break;
            case ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                lockImage = false;
                break;
            case ListView.OnScrollListener.SCROLL_STATE_FLING:
                lockImage = true;
                break;

            default:
                break;
        }
    }

    public class SoulerMomentViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView contentText;
        public TextView releaseTimeText;
        public View itemLayout;
        public MoreImageView contentImage;
        public View lockLayout;

        public SoulerMomentViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            initView();
        }

        private void initView() {
            itemLayout = rootView.findViewById(R.id.myself_moment_item);
            lockLayout = rootView.findViewById(R.id.lock_layout);
            contentImage = (MoreImageView) rootView.findViewById(R.id.souler_moment_content_img);

            contentText = (TextView) rootView.findViewById(R.id.souler_moment_content_text);
            releaseTimeText = (TextView) rootView.findViewById(R.id.souler_moment_release_time_text);

        }
    }
}
