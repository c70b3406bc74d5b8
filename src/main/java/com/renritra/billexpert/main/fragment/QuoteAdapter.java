/*
 * Feeds an AdapterView a fixed set of fourteen text lines. Each row shows one line next to the
 * same remote image, loaded through Volley's shared ImageLoader. Row views are recycled through a
 * holder kept in the view's tag.
 */
package com.renritra.billexpert.main.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageViewEx;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;
import java.util.List;

public class QuoteAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader imageLoader;
    /**
     * Filled once in the constructor. Its size is the row count, and position indexes it directly.
     */
    private List<String> quotes = new ArrayList<>();

    /**
     * Every row requests this same address.
     */
    private static String IMAGE_URL = "http://c.hiphotos.baidu.com/image/pic/item/aec379310a55b31951a0887141a98226cffc175c.jpg";

    public QuoteAdapter(Context context) {
        this.context = context;
        quotes.add("对天生的尤物我们要求蕃盛");
        quotes.add("以便美的玫瑰永远不会枯死");
        quotes.add("但开透的花朵既要及时凋零");
        quotes.add("就应把记忆交给娇嫩的后嗣");
        quotes.add("但你，只和你自己的明眸定情");
        quotes.add("把自己当燃料喂养眼中的火焰");
        quotes.add("和自己作对，待自己未免太狠");
        quotes.add("把一片丰沃的土地变成荒田");
        quotes.add("你现在是大地的清新的点缀");
        quotes.add("又是锦绣阳春的唯一的前锋");
        quotes.add("为什么把富源葬送在嫩蕊里");
        quotes.add("温柔的鄙夫，要吝啬，反而浪用？");
        quotes.add("可怜这个世界吧，要不然，贪夫");
        quotes.add("就吞噬世界的份，由你和坟墓。");
        imageLoader = VolleySingleton.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        return quotes.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects or stable ids are exposed: getItem always returns null and getItemId
        // always returns 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A recycled row reuses the holder from its tag, so the child lookups run once per
        // inflated row. Text and image are set on every call because the row may have shown
        // another position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_list_item, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.description.setText(quotes.get(position));
        holder.image.setImageUrl(IMAGE_URL, imageLoader);
        return convertView;
    }

    /**
     * Extends RecyclerView.ViewHolder only to keep references to the two child views. This adapter
     * uses none of its position tracking.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageViewEx image;
        public TextView description;

        public ItemViewHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.item_des);
            image = (ImageViewEx) itemView.findViewById(R.id.item_img);
        }

    }
}
