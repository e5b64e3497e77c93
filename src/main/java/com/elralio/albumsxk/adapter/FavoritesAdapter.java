/*
 * Supplies a grid of favorite images, each row showing the image file at its bean's path plus a
 * delete overlay. Callers hand in the list with setData and choose the one row whose overlay shows
 * with setDelCurrent; both calls trigger a redraw. getView inflates a row once, caches its child
 * views in a ViewHolder stored as the view's tag, and on every call resets the overlay visibility
 * and reloads the image, so recycled rows never keep a previous row's state.
 */
package com.elralio.albumsxk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.albumsxk.R;
import com.elralio.albumsxk.bean.FavoritesBean;
import com.elralio.albumsxk.utils.DensityUtil;
import com.elralio.albumsxk.utils.FontUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class FavoritesAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<FavoritesBean> favoritesBeans = new ArrayList<FavoritesBean>();
    /**
     * Position whose delete overlay is shown. The default -1 matches no position, so no overlay is
     * visible until setDelCurrent is called with a row index.
     */
    private int delCurrent = -1;

    public int getDelCurrent() {
        return delCurrent;
    }

    public void setDelCurrent(int delCurrent) {
        this.delCurrent = delCurrent;
        notifyDataSetChanged();
    }

    public FavoritesAdapter(Context _context) {
        super();
        this.context = _context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it appear after the next
     * redraw; a null list makes getCount throw.
     */
    public void setData(ArrayList<FavoritesBean> _data) {
        this.favoritesBeans = _data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return favoritesBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return favoritesBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reassigned on every getView call to the holder of the row being bound, so it means nothing
     * between calls.
     */
    private ViewHolder holder;

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FavoritesBean favoritesBean = favoritesBeans.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.activity_favorites_gird_item, null);
            holder = new ViewHolder();
            holder.rl_out = view.findViewById(R.id.favorites_adapter_rl_out);

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.rl_out.getLayoutParams();
            p.height = DensityUtil.px41080p(context, 300);
            p.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            holder.rl_out.setLayoutParams(p);

            holder.iv_image = view.findViewById(R.id.favorites_adapter_iv_image);
            holder.rl_del = view.findViewById(R.id.favorites_adapter_rl_del);
            holder.tv_del = view.findViewById(R.id.favorites_adapter_tv_del);
            holder.tv_del.setTextSize(FontUtils.getMiddleFont(context));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches are needed because a recycled row may still have the overlay visible from
        // the position it showed before.
        if (position == delCurrent) {
            holder.rl_del.setVisibility(View.VISIBLE);
        } else {
            holder.rl_del.setVisibility(View.GONE);
        }
        // Runs for every bind, fresh or recycled, so the image always matches the current
        // position. The 300 height requested here matches the 300 height given to the outer layout
        // above.
        Picasso.with(context)
                .load(new File(favoritesBean.getPath()))
                .resize(DensityUtil.px41080p(context, 500), DensityUtil.px41080p(context, 300))
                .into(holder.iv_image);
        return view;
    }

    private static class ViewHolder {
        RelativeLayout rl_out;
        ImageView iv_image;
        RelativeLayout rl_del;
        TextView tv_del;
    }
}
