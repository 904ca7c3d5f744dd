/*
 * Supplies a picture grid from a list of image paths that it shares with its caller, adding a
 * trailing add tile while fewer than six paths are held. Picture tiles show the image and a delete
 * button that removes the path from the shared list. The add tile forwards its click to the
 * OnItemClickListener, which EditCommentActivity uses to reopen the picker.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.uitls.GlideUtils;

import java.util.ArrayList;

public class EditPicAdapter extends RecyclerView.Adapter<EditPicAdapter.ViewHolder> {
    private Context mContext;
    private final LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    /**
     * This is the caller's list object itself, so removals here change what the caller sees.
     */
    private final ArrayList<String> paths;

    public EditPicAdapter(Context mContext, ArrayList<String> paths, OnItemClickListener onItemClickListener) {
        this.inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.paths = paths;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * This constructor leaves onItemClickListener null.
     */
    public EditPicAdapter(Context mContext, ArrayList<String> paths) {
        this.inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.paths = paths;
    }

    @Override
    public EditPicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_edit_pic, parent, false);
        EditPicAdapter.ViewHolder viewHolder = new EditPicAdapter.ViewHolder(view);
        viewHolder.img = view.findViewById(R.id.iv_pic);
        viewHolder.iv_delete = view.findViewById(R.id.iv_delete);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EditPicAdapter.ViewHolder holder, final int position) {
        // Below six paths the last position is the add tile; at six or more, every position is a
        // picture.
        if (paths.size() < 6) {
            if (position < paths.size()) {
                GlideUtils.setImg(mContext,paths.get(position), holder.img);
                //显示删除按钮
                holder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                // 显示添加按钮
                GlideUtils.setImg(mContext,R.mipmap.ic_edit_addpic, holder.img);
                /*添加图片*/
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //添加图片的处理代码
                        if (position == paths.size()) {
                            onItemClickListener.onItemClick(view);
                        }
                    }
                });
                //隐藏删除按钮
                holder.iv_delete.setVisibility(View.GONE);
            }
        } else {
            GlideUtils.setImg(mContext,paths.get(position), holder.img);
            holder.iv_delete.setVisibility(View.VISIBLE);
        }
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the entry at the bound position, then rebinds every row so the captured
                // positions match the list again. Example: deleting position 0 when there is one
                // path leaves zero paths and one item, the add tile.
                paths.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 2 paths give 3 items, two pictures plus the add tile, while 6 paths give 6
        // items.
        return (paths.size() < 6) ? paths.size() + 1 : paths.size();
    }


    /**
     * 添加点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private ImageView iv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
