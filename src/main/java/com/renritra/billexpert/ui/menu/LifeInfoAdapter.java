/*
 * Backs a ListView of member-card entries. Each row shows a shop name, a shop logo, the member
 * card text and a barcode image, with both images loaded through the shared Volley ImageLoader.
 * Rows are recycled through a holder kept in the view tag. Each bind attaches new
 * BarcodeClickListener and ShopClickListener instances, which read context and imageLoader from
 * this adapter. setInfos only replaces the list reference; the ListView shows new data once
 * notifyDataSetChanged is called on the adapter.
 */
package com.renritra.billexpert.ui.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageViewEx;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class LifeInfoAdapter extends BaseAdapter {

    /**
     * Package-visible so the click listeners can start activities and build dialogs with it.
     */
    Context context;
    /**
     * Null until setInfos is called; getCount reports zero rows until then.
     */
    private ArrayList<LifeInfo> infos = null;
    ImageLoader imageLoader;

    public LifeInfoAdapter(Context context) {
        this.context = context;
        this.imageLoader = VolleySingleton.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        // A null list gives 0, so the ListView asks for no rows and getView is not reached before
        // data arrives.
        return (infos == null) ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LifeInfoViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the row take its layout params without
            // being added to the parent yet.
            convertView = LayoutInflater.from(context).inflate(R.layout.vipshop_list_item, parent, false);
            holder = new LifeInfoViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already has its holder in the tag, so no findViewById calls repeat.
            holder = (LifeInfoViewHolder) convertView.getTag();
        }

        LifeInfo info = infos.get(position);
        holder.shopNameView.setText(info.getShopname());
        holder.shopLogoView.setImageUrl(info.getShoplogo(), imageLoader);
        holder.memberCardView.setText(info.getMembercard());
        holder.barcodeView.setImageUrl(info.getScardnoqrurl(), imageLoader);

        // The listeners are replaced on every bind so a recycled row acts on its current item, not
        // the item it showed before.
        holder.barcodeView.setOnClickListener(new BarcodeClickListener(this, info));
        holder.itemView.setOnClickListener(new ShopClickListener(this, info));

        return convertView;
    }

    public static class LifeInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView shopNameView;
        public ImageViewEx shopLogoView;
        public TextView memberCardView;
        public ImageViewEx barcodeView;
        public ImageView arrowView;
        public View itemView;

        /**
         * Each lookup runs once per inflated row; the holder then keeps the references.
         */
        public LifeInfoViewHolder(View itemView) {
            super(itemView);
            this.shopNameView = (TextView) itemView.findViewById(R.id.vipshop_name);
            this.memberCardView = (TextView) itemView.findViewById(R.id.vip_number_text);
            this.shopLogoView = (ImageViewEx) itemView.findViewById(R.id.item_img);
            this.barcodeView = (ImageViewEx) itemView.findViewById(R.id.vipshop_barcode_img);
            this.arrowView = (ImageView) itemView.findViewById(R.id.arrow_imageview);
            this.itemView = itemView;
        }
    }

    public ArrayList<LifeInfo> getInfos() {
        return infos;
    }

    public void setInfos(ArrayList<LifeInfo> infos) {
        this.infos = infos;
    }

}
