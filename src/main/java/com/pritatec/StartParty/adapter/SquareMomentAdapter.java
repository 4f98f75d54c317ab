/*
 * Drives the public feed of moments. Each row shows the author's head image and name, the relative
 * post time, text, images, likes and up to six comments, with like, comment, share, delete and
 * open-detail actions. Bind resets the optional sections, fills them from the moment, stores the
 * row's position as a tag under R.id.square_index and makes this adapter the click listener of
 * every action view. onClick reads the position back and then starts another screen, calls the
 * listener, shows a dialog, or sends a like or delete request through SoulApi. Like and delete
 * results update the moment or report it through the listener.
 */
package com.pritatec.StartParty.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.activity.SoulerMomentDetailsActivity;
import com.pritatec.StartParty.activity.UserDetialActivity;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.dialog.BaseDialog;
import com.pritatec.StartParty.dialog.RemindDialog;
import com.pritatec.StartParty.dialog.ShareDialog;
import com.pritatec.StartParty.feed.SoulerMomentHolder;
import com.pritatec.StartParty.fragment.MakeFriendsUIFragment;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.listener.CommentListener;
import com.pritatec.StartParty.model.CommentInfo;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.model.ThumbUpUserInfo;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.util.CircleTransform;
import com.pritatec.StartParty.util.DateUtils;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.SessionPrefs;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.util.ToastUtils;
import com.pritatec.StartParty.view.CommentTextView;
import com.pritatec.StartParty.view.MoreImageView;
import com.pritatec.StartParty.view.MoreLikeView;

import java.util.ArrayList;
import java.util.List;

public class SquareMomentAdapter extends RecyclerView.Adapter<SquareMomentAdapter.SquareMomentViewHolder> implements View.OnClickListener  {

    /**
     * Receives reply, change and delete events from rows. It must be set before rows are tapped,
     * since the reply, like, comment and delete paths call it directly.
     */
    private SoulerMomentHolder.SoulerMomentListener listener;
    private SoulerMomentHolder.SoulerMomentListener pendingListener;
    private Activity context;
    private List<SoulerMoment> moments;
    /**
     * Holds the moment of the latest bind; it is read only inside onBindViewHolder and copied out
     * for callbacks.
     */
    private SoulerMoment currentMoment;

    /**
     * One dialog is made per adapter and reused for every delete; each tap replaces its click
     * listener.
     */
    private RemindDialog confirmDialog;
    private boolean isOpen = false;
    /**
     * True during a fling. While set, head images show the default drawable, and setImages and
     * setLikes receive true.
     */
    private boolean lockImage = false;

    public SquareMomentAdapter(Activity context) {
        this.context = context;
        confirmDialog = new RemindDialog(context);
    }

    /**
     * Only swaps the list; the caller notifies the adapter.
     */
    public void setMoments(List<SoulerMoment> soulerMoments) {
        this.moments = soulerMoments;

    }

    public void setListener(SoulerMomentHolder.SoulerMomentListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return moments == null ? 0 : moments.size();
    }

    @Override
    public SquareMomentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_listview, parent, false);
        return new SquareMomentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SquareMomentViewHolder holder, int position) {
        currentMoment = moments.get(position);
        // the position is read back in onClick
        holder. headImage.setTag(R.id.square_index, position);
        holder. nameView.setTag(R.id.square_index, position);
        holder. likeView.setTag(R.id.square_index, position);
        holder. commentView.setTag(R.id.square_index, position);
        holder. shareView.setTag(R.id.square_index, position);
        holder. itemLayout.setTag(R.id.square_index, position);
        holder. deleteView.setTag(R.id.square_index, position);

        // Optional sections are hidden first, so a recycled row keeps nothing from the moment it
        // showed before. Each is shown again below only if this moment has data for it.
        holder.contentText.setVisibility(View.GONE);
        holder.openView.setVisibility(View.GONE);
        holder.commentLayout.setVisibility(View.GONE);
        holder.contentImage.setVisibility(View.GONE);
        holder.moreLikeView.setVisibility(View.GONE);
        // The delete button shows only on the logged-in user's own moments, compared by the login
        // account from SessionPrefs.
        if (currentMoment.getLoginAccount().equals(SessionPrefs.getLoginAccount(context))) {
            holder. deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
        // While locked, the head image is set from the default without any network load.
        if (!lockImage) {
            if (StringUtils.isEmpty(currentMoment.getHeadImageUrl())) {
                holder. headImage.setImageResource(R.drawable.ic_default_head);
            } else {
                // An empty head URL falls back to the drawable default. A non-empty one is loaded
                // through CircleTransform, with ic_default_head as error and placeholder.
                Glide.with(context)
                        .load(currentMoment.getHeadImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CircleTransform(context))
                        .error(R.mipmap.ic_default_head)
                        .placeholder(R.mipmap.ic_default_head)
                        .into(holder. headImage);
            }
        } else {
            holder. headImage.setImageResource(R.mipmap.ic_default_head);
        }

        // With null image URLs setImages is skipped, and the image view stays hidden.
        if (currentMoment.getContentImageUrls() != null) {
            List<String> imageList = currentMoment.getContentImageUrls();
            holder. contentImage.setImages(imageList, lockImage);
        }

        if (StringUtils.isEmpty(currentMoment.getUserName())) {
            holder. nameView.setText(currentMoment.getLoginAccount());
        } else {
            holder. nameView.setText(currentMoment.getUserName());
        }

        // The stored time string is parsed with DATE_TIME_FORMAT into a timestamp, and
        // getRelativeTimeText turns that into the relative text shown on the row.
        long time = DateUtils.parseToTimeStamp(currentMoment.getTime(), DateUtils.DATE_TIME_FORMAT);
        holder. releaseTimeText.setText(DateUtils.getRelativeTimeText(time));

        if (!StringUtils.isEmpty(currentMoment.getContent())) {
            holder.contentText.setText(currentMoment.getContent());
            holder.contentText.setVisibility(View.VISIBLE);
            Logger.debug("infoView.getLineCount() " + holder.contentText.getLineCount());
        }

        holder. moreLikeView.setVisibility(View.GONE);
        // Likes are shown only when the list has entries; getLikeNumber is passed to setLikes
        // separately from the list.
        if (currentMoment.getLikeList() != null && currentMoment.getLikeList().size() > 0) {
            holder. moreLikeView.setLikes(currentMoment.getLikeNumber(), currentMoment.getLikeList(), lockImage);
            holder. moreLikeView.setVisibility(View.VISIBLE);
        }

        // like state 1 means liked
        if (currentMoment.getLikeState() == 1) {
            holder. likeView.setImageResource(R.mipmap.ic_like_solid);
        } else {
            holder. likeView.setImageResource(R.mipmap.ic_like);
        }

        // The comment block, with its count line and up to six comments, appears only when the
        // moment carries at least one comment.
        if (currentMoment.getCommentList() != null && currentMoment.getCommentList().size() > 0) {

            holder. moreCommentView.setVisibility(View.GONE);
            // The count line is built from getCommentNumber, not from the list size.
            if(currentMoment.getCommentNumber() > 0){
                holder. moreCommentView.setText("显示全部好友" + currentMoment.getCommentNumber() + "条状态");
                holder. moreCommentView.setVisibility(View.VISIBLE);
            }
            // All six slots are hidden first, so a moment with fewer comments leaves the remaining
            // slots hidden.
            for (TextView commentView : holder. commentViews) {
                commentView.setVisibility(View.GONE);
            }

            // at most six comments are shown
            int size = currentMoment.getCommentList().size();
            // For example, eight comments fill slots 0 to 5 and the last two are skipped; three
            // comments fill slots 0 to 2.
            for (int i = 0; i < size; i++) {
                if (i < 6) {
                    CommentInfo commentInfo = currentMoment.getCommentList().get(i);
                    CommentTextView commentView = holder. commentViews.get(i);
                    commentView.setComment(commentInfo);
                    // Copied to a final local so each slot's listener keeps this moment even after
                    // currentMoment moves on to later binds.
                    final SoulerMoment finalSoulerMoment = currentMoment;

                    commentView.setOnCommentListener(new CommentListener() {
                        @Override
                        public void onCommentReply(int position, String commentName, String commentUserAccounter) {
                            // A reply to a single comment goes to the comment's author, on this moment.
                            listener.onCommentReply(finalSoulerMoment.getId(), commentName, commentUserAccounter);
                        }

                        @Override
                        public void onCommentDeleted(CommentInfo comment) {
                            // The deleted comment is removed from the list and the count drops by
                            // one, for example 3 to 2, before the listener is told the moment
                            // changed.
                            if(finalSoulerMoment != null) {
                                finalSoulerMoment.getCommentList().remove(comment);
                                finalSoulerMoment.setCommentNumber(finalSoulerMoment.getCommentNumber() - 1);
                                listener.onMomentChanged(finalSoulerMoment);
                            }
                        }
                    });
                    commentView.setVisibility(View.VISIBLE);
                }
            }

            holder. commentLayout.setVisibility(View.VISIBLE);
        }

        // Listeners are set on every bind; onClick tells the views apart by id and finds the
        // moment by the stored tag.
        holder. headImage.setOnClickListener(this);
        holder. nameView.setOnClickListener(this);
        holder. likeView.setOnClickListener(this);
        holder. commentView.setOnClickListener(this);
        holder. shareView.setOnClickListener(this);
        holder. itemLayout.setOnClickListener(this);
        holder. deleteView.setOnClickListener(this);
    }

    public void handleScrollState(int scrollState) {

        // images are locked while the list is flinging
        switch (scrollState) {
            // Idle clears the lock and redraws every row so head images, content images and likes
            // skipped during the fling get loaded. Touch scroll clears the lock without a redraw,
            // and a fling sets it for rows bound afterward.
            case ListView.OnScrollListener.SCROLL_STATE_IDLE:
                lockImage = false;
                notifyDataSetChanged();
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

    @Override
    public void onClick(final View view) {
        // The tag is the position saved at bind time; every view that gets this listener carries
        // it.
        final SoulerMoment soulerMoment = moments.get((Integer) view.getTag(R.id.square_index));
        Log.e("soulerMoment", "soulerMoment.getLogin_account() = " + soulerMoment.getLoginAccount());
        Log.e("soulerMoment",
                "UserCenter.getInstance(context).getLoginAccount() = " + AccountManager.getInstance(context).getAccount());
        switch (view.getId()) {
            // Opening the detail screen uses request code 2, so the result returns to the hosting
            // activity.
            case R.id.item_layout:
                Intent intent = new Intent(context, SoulerMomentDetailsActivity.class);
                intent.putExtra("id", soulerMoment.getId());
                context.startActivityForResult(intent, 2);
                break;

            case R.id.souler_moment_head_img:
            case R.id.souler_moment_name_text:
                // The author's own moment opens MainActivity with the sikp_to_user_info flag.
                // Anyone else's opens UserDetialActivity with the account, is_friend true only if
                // the account is in MakeFriendsUIFragment.friendNames, and squa_comment_from 0.
                if (soulerMoment.getLoginAccount().equals(AccountManager.getInstance(context).getAccount())) {
                    Intent meIntent = new Intent(context, MainActivity.class);
                    meIntent.putExtra("sikp_to_user_info", true);
                    context.startActivity(meIntent);
                } else {
                    Intent userIntent = new Intent(context, UserDetialActivity.class);
                    userIntent.putExtra("login_account", soulerMoment.getLoginAccount());
                    if(MakeFriendsUIFragment.friendNames.contains(soulerMoment.getLoginAccount())) {
                        userIntent.putExtra("is_friend", true);
                    }
                    userIntent.putExtra("squa_comment_from", 0);
                    context.startActivity(userIntent);
                }
                break;

            case R.id.like:
                // The position, not the moment, is passed, so the callback looks the moment up in
                // the list again.
                toggleLike((Integer) view.getTag(R.id.square_index));
                break;
            case R.id.comment:
                // Replying to the moment itself addresses its author, using the moment id, user
                // name and login account.
                listener.onCommentReply(soulerMoment.getId(), soulerMoment.getUserName(), soulerMoment.getLoginAccount());
                break;

            case R.id.share:
                // A new share dialog is built on each tap from the moment's text, head image URL
                // and content image URLs.
                ShareDialog imageShareDialog = new ShareDialog(context);
                imageShareDialog.setShareContent(soulerMoment.getContent(), soulerMoment.getContent(),
                        "http://www.baidu.com", soulerMoment.getHeadImageUrl(),
                        (ArrayList<String>) soulerMoment.getContentImageUrls());
                imageShareDialog.show();
                break;

            case R.id.delete:
                confirmDialog.setContent("确定删除该动态详情？");
                // The index is read from the tag when the user confirms, not when the delete
                // button was tapped, and which 1 is the only choice that deletes.
                confirmDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        if (which == 1) {
                            deleteMoment((Integer) view.getTag(R.id.square_index));
                        }
                    }
                });
                confirmDialog.show();
                break;
        }
    }


    private void deleteMoment(final int index) {
        // The adapter's list is not changed here. On success the moment at index is handed to the
        // listener's onMomentDeleted, and on error the server message is shown as a short toast.
        SoulApi.deleteDynamic(context, moments.get(index).getId(), new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onDeleted((Response) result);
            }

            public void onDeleted(Response response) {
                listener.onMomentDeleted(moments.get(index));
            }

            @Override
            public void onError(int state, String message) {
                ToastUtils.showShortText(context, message);
            }
        });
    }

    private void toggleLike(final int index) {
        // The server answers with a ThumbUpUserInfo whose status decides whether the local moment
        // gains or loses the viewer's entry.
        SoulApi.thumbUpDynamic(context, moments.get(index).getId(), new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onLikeChanged((Response)result);
            }


            public void onLikeChanged(Response<ThumbUpUserInfo> response) {
                ThumbUpUserInfo likeInfo = response.getData();
                // A status other than 1 removes the viewer's entry, matched by login account, sets
                // likeState to 2 and lowers the count by one.
                if (likeInfo.getStatus() != 1) {
                    ThumbUpUserInfo deleteInfo = null;
                    // getLikeList must be non-null here and in the add branch.
                    for (ThumbUpUserInfo item : moments.get(index).getLikeList()) {
                        if (item.getLoginAccount().equals(likeInfo.getLoginAccount())) {
                            deleteInfo = item;
                            break;
                        }
                    }
                    // If no entry with the same login account is found, nothing changes, but the
                    // listener is still told below.
                    if (deleteInfo != null) {
                        moments.get(index).getLikeList().remove(deleteInfo);
                        moments.get(index).setLikeState(2);
                        moments.get(index).setLikeNumber(moments.get(index).getLikeNumber() - 1);
                    }
                } else {
                    // Status 1 adds the new entry at the front, sets likeState 1 and raises the
                    // count, for example 4 to 5, and records a good event.
                    Log.e("likeInfo", "likeInfo");
                    moments.get(index).getLikeList().add(0, likeInfo);
                    moments.get(index).setLikeState(1);
                    moments.get(index).setLikeNumber(moments.get(index).getLikeNumber() + 1);
                    AnalyticsUtils.onEvent(context, "good");
                }
                // Both branches end here, so the listener hears of the moment in either case.
                listener.onMomentChanged(moments.get(index));
            }

            @Override
            public void onError(int state, String message) {
                ToastUtils.showShortText(context, message);
            }
        });
    }

    public class SquareMomentViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        private ImageView headImage;
        private MoreImageView contentImage;
        private TextView nameView;

        public TextView contentText;
        public TextView openView;
        public TextView releaseTimeText;

        private TextView deleteView;
        public View itemLayout;

        public ImageView likeView;
        public ImageView commentView;
        public ImageView shareView;

        public MoreLikeView moreLikeView;

        public TextView moreCommentView;
        /**
         * Six CommentTextView slots, in order comment_1 to comment_6; this count is the limit of
         * six enforced in onBindViewHolder.
         */
        public List<CommentTextView> commentViews;

        public View commentLayout;

        public SquareMomentViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            initView();

        }

        private void initView() {
            deleteView = (TextView) rootView.findViewById(R.id.delete);
            itemLayout = rootView.findViewById(R.id.item_layout);
            headImage =  (ImageView) rootView.findViewById(R.id.souler_moment_head_img);
            contentImage =  (MoreImageView) rootView.findViewById(R.id.souler_moment_content_img);
            nameView = (TextView) rootView.findViewById(R.id.souler_moment_name_text);

            contentText = (TextView) rootView.findViewById(R.id.souler_moment_content_text);
            openView = (TextView) rootView.findViewById(R.id.open);

            releaseTimeText = (TextView) rootView.findViewById(R.id.souler_moment_release_time_text);

            likeView = (ImageView) rootView.findViewById(R.id.like);
            commentView = (ImageView) rootView.findViewById(R.id.comment);
            shareView = (ImageView) rootView.findViewById(R.id.share);

            moreLikeView = (MoreLikeView) rootView.findViewById(R.id.more_like);

            moreCommentView = (TextView) rootView.findViewById(R.id.more_comment);

            commentLayout = rootView.findViewById(R.id.comment_layout);

            commentViews = new ArrayList<CommentTextView>();
            commentViews.add((CommentTextView) rootView.findViewById(R.id.comment_1));
            commentViews.add((CommentTextView) rootView.findViewById(R.id.comment_2));
            commentViews.add((CommentTextView) rootView.findViewById(R.id.comment_3));
            commentViews.add((CommentTextView) rootView.findViewById(R.id.comment_4));
            commentViews.add((CommentTextView) rootView.findViewById(R.id.comment_5));
            commentViews.add((CommentTextView) rootView.findViewById(R.id.comment_6));

        }
    }
}
