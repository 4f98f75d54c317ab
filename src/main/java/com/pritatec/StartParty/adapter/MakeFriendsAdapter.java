/*
 * Shows a list of items, each an image with a title, and tints each title with colors taken from
 * its image. onCreateViewHolder inflates make_friends_item, and the holder looks up the title and
 * image views once. onBindViewHolder sets the text and image, resets the title colors, then
 * decodes the image resource and asks Palette for its swatches in the background. When Palette
 * calls back, the row changes only if it still shows the same position, so colors never land on a
 * row that was recycled for another item.
 */
package com.pritatec.StartParty.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.MakeFriendsItem;

import java.util.List;

public class MakeFriendsAdapter extends RecyclerView.Adapter<MakeFriendsAdapter.MakeFriendsViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<MakeFriendsItem> items;
    private Resources resources;


    /**
     * Resources and the inflater are taken from the context once and reused on every bind. The
     * list is kept as passed, so rows follow later changes to it only after the adapter is
     * notified.
     */
    public MakeFriendsAdapter(Context context, List<MakeFriendsItem> items) {
        this.context = context;
        this.items = items;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MakeFriendsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
        // layout's params are kept.
        View view = inflater.inflate(R.layout.make_friends_item, parent, false);
        return new MakeFriendsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MakeFriendsViewHolder holder, final int position) {
        MakeFriendsItem item = items.get(position);

        holder.title.setText(item.getTitle());
        holder.image.setImageResource(item.getImageResId());
        // A recycled row starts again from the layout's title colors.
        holder.title.setBackground(null);
        holder.title.setTextColor(resources.getColor(R.color.tabs_text));

        // title colors are taken from the item image's palette
        Bitmap bitmap = BitmapFactory.decodeResource(resources, item.getImageResId());
        // generate with a listener runs off the main thread and delivers onGenerated back on it,
        // so the callback can touch the views. position is final, so the callback keeps the
        // position this bind was for.
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // A row bound again to another item while this ran takes that item's colors instead.
                if (holder.getAdapterPosition() != position) {
                    return;
                }
                Palette.Swatch vibrant = palette.getVibrantSwatch();
                palette.getDarkVibrantSwatch();
                palette.getLightVibrantSwatch();

                Palette.Swatch muted = palette.getMutedSwatch();
                palette.getDarkMutedSwatch();

                palette.getLightMutedSwatch();

                // Without a vibrant swatch, the title keeps the layout's colors.
                if (vibrant != null) {

                    vibrant.getTitleTextColor();
                    int color = vibrant.getBodyTextColor();
                    int bColor = vibrant.getRgb();
                    // Positions 0–3 take colors from muted when the image has one, all others from
                    // vibrant. Background comes from getRgb and text from getBodyTextColor of the chosen swatch.
                    if (position < 4 && muted != null) {
                        holder.title.setBackgroundColor(muted.getRgb());
                        holder.title.setTextColor(muted.getBodyTextColor());
                    } else {
                        holder.title.setBackgroundColor(vibrant.getRgb());
                        holder.title.setTextColor(vibrant.getBodyTextColor());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return items == null ? 0 : items.size();
    }

    public class MakeFriendsViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;

        public MakeFriendsViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_title);
            image = (ImageView) itemView.findViewById(R.id.item_image);
        }
    }
}
