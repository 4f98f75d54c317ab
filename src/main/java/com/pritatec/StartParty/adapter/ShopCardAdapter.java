/*
 * Shows one image per TribeMessageInfo in a RecyclerView: each row inflates item_shop_card, and on
 * bind Glide loads the item's getImg source into the row's image view.
 */
package com.pritatec.StartParty.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.TribeMessageInfo;

import java.util.List;

public class ShopCardAdapter extends RecyclerView.Adapter<ShopCardAdapter.ShopCardViewHolder> {
    private List<TribeMessageInfo> shopCards;

    public ShopCardAdapter(List<TribeMessageInfo> data) {
        shopCards = data;
    }

    @Override
    public ShopCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_card, parent, false);
        return new ShopCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopCardViewHolder holder, int position) {
        // Glide is tied to the image view's context, and DiskCacheStrategy.ALL keeps both the
        // source and the resized image on disk, so a repeated load can be served from disk.
        Glide.with(holder.image.getContext())
                .load(shopCards.get(position).getImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return shopCards != null ? shopCards.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Same as the base adapter, which gives RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    class ShopCardViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public ShopCardViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

}
