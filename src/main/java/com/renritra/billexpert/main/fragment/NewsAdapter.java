/*
 * List adapter for the small news items: it holds the list handed in by setNews and inflates a row
 * per item, reusing rows through a holder stored in the view tag. Each row shows the item's title
 * and description.
 */
package com.renritra.billexpert.main.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renritra.billexpert.ui.bean.LifeGroupNews;

import java.util.ArrayList;

/**
 * 列表适配器
 */
public class NewsAdapter extends BaseAdapter {
    /** Context */
    private Context context;
    /** 数据 */
    private ArrayList<LifeGroupNews> news;

    public NewsAdapter(Context ctx) {
        this.context = ctx;
    }

    /** 设置数据 */
    public void setNews(ArrayList<LifeGroupNews> data) {
        // Keeps the given list itself, so later changes to it appear after notifyDataSetChanged.
        news = data;
    }

    public ArrayList<LifeGroupNews> getNews() {
        return this.news;
    }

    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows before data arrives.
        return this.news == null ? 0 : this.news.size();
    }

    public Object getItem(int position) {
        if (this.news == null) {
            return null;
        }
        return this.news.get(position);
    }

    public long getItemId(int position) {
        // The id is only the position, so it does not follow an item when the list changes.
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder;
        // A recycled row already carries its holder in the tag, so the view lookups by id run only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    com.renritra.jiaxinglife.R.layout.news_list_item, parent, false);
            holder = new NewsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        LifeGroupNews info = this.news.get(position);
        holder.title.setText(info.getTitle());
        holder.brief.setText(info.getDescription());
        return convertView;
    }

    /**
     * ViewHolder对象
     */
    @SuppressWarnings("deprecation")
    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        /** 标题 */
        public TextView title;
        /** 简介 */
        public TextView brief;

        public NewsViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(com.renritra.jiaxinglife.R.id.item_title);
            brief = (TextView) itemView.findViewById(com.renritra.jiaxinglife.R.id.item_brief);
        }
    }

}
