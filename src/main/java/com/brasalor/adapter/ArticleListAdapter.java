/*
 * Backs a ListView of articles; each row shows a picture, a title and a post date. Recycled rows
 * reuse the view holder stored in their tag. Pictures load through ImageLoader with options built
 * once in the constructor.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.Article;
import com.brasalor.util.ImageLoader;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {
    private Context context;
    private List<Article> articles;
    private ImageLoader.DisplayOptions imageOptions;

    public ArticleListAdapter(Context context, List<Article> articles) {
        this.context = context;
        this.articles = articles;

        // Same settings for every row: the default tag drawable while loading and on error, with
        // caching in memory and on disk.
        ImageLoader.DisplayOptions.DisplayOptionsBuilder builder
                = new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
        builder.setError(R.drawable.tag_default);
        builder.setPlaceholder(R.drawable.tag_default);
        builder.setCacheInMemory(true);
        builder.setCacheOnDisk(true);

        this.imageOptions = builder.build();
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Article getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position within the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Used only when a row is inflated; for a recycled view it is replaced by the holder saved
        // in that view's tag.
        ArticleViewHolder holder = new ArticleViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_article,
                    parent,
                    false);

            holder.titleText = (TextView) convertView.findViewById(R.id.text_title);
            holder.dateText = (TextView) convertView.findViewById(R.id.text_date);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_pic);

            convertView.setTag(holder);
        } else {
            holder = (ArticleViewHolder) convertView.getTag();
        }

        Article article = articles.get(position);
        ImageLoader.loadWithOptions(article.getPicUrl(), holder.imageView, imageOptions);

        holder.titleText.setText(article.getTitle());
        holder.dateText.setText(article.getPostDate());

        return convertView;
    }

    /**
     * Stored as the row view's tag so that a reused row skips the findViewById lookups.
     */
    static class ArticleViewHolder {
        ImageView imageView;

        TextView titleText;
        TextView dateText;
    }
}
