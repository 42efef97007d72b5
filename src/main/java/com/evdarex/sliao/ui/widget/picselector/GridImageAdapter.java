/*
 * Backs a grid of picked media thumbnails plus an optional trailing add tile. While the held list
 * is shorter than selectMax, getItemCount reports one extra slot and isShowAddItem marks the slot
 * at index list.size() as the add tile. getItemViewType and onBindViewHolder then draw that slot
 * with the configured icon and text and route its taps to the add-picture callback. Every other
 * slot binds the LocalMedia at its index: it loads a thumbnail or an audio placeholder, shows a
 * duration badge for video or audio, and wires delete, click and long-click handlers. Removal
 * through the delete button, delete or remove shrinks the same list the caller passed to setList.
 */
package com.evdarex.sliao.ui.widget.picselector;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.luck.picture.lib.tools.DateUtils;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.LocalMediaUtil;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public static final String TAG = "PictureSelector";
    /**
     * Returned by getItemViewType for the trailing add tile; every media tile gets TYPE_PICTURE.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    private final LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * List size at which the add tile disappears; with the default 9 and 9 items, getItemCount
     * returns 9 and no add slot is shown.
     */
    private int selectMax = 9;
    /**
     * Pixel value applied as both width and height of every item view in onBindViewHolder; it
     * stays 0 until setSize is called.
     */
    private int size;
    private final onAddPicClickListener mOnAddPicClickListener;
    /**
     * Background drawable of the add tile, the icon drawn on it and its caption; an icon of 0 or
     * an empty text hides that view in onBindViewHolder.
     */
    private int mAddImageIcon = R.drawable.app_stroke_ffdfe1e2_corners_7dp;
    private int mAddPictureIcon = R.mipmap.app_ic_add_image2;
    private String mAddText = "添加照片";
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private OnDeleteItemClickListener mOnDeleteItemClickListener;


    public interface onAddPicClickListener {
        void onAddPicClick();
    }


    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    /**
     * Rebinds all items so the new side length also reaches holders already on screen.
     */
    public void setSize(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    public void setAddImageBgIcon(int icon) {
        mAddImageIcon = icon;
    }

    public void setAddPictureIcon(int icon) {
        mAddPictureIcon = icon;
    }

    public void setAddTextIcon(String text) {
        mAddText = text;
    }


    /**
     * The guard skips NO_POSITION (-1) and indexes past the end; the range change rebinds the
     * following tiles so handlers that captured a bind-time position get the shifted one.
     */
    public void delete(int position) {
        try {
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                list.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Keeps the caller's list by reference, so removals here change it too; no change is notified,
     * so the caller must refresh the view.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    /**
     * Falls back to a new empty list when the held list is null, so callers can iterate without a
     * check.
     */
    public List<LocalMedia> getData() {
        return list == null ? new ArrayList<LocalMedia>() : list;
    }

    /**
     * Removes without notifying the RecyclerView, unlike delete, so a notify call must follow for
     * the grid to update.
     */
    public void remove(int position) {
        if (list != null && position < list.size()) {
            list.remove(position);
        }
    }

    /**
     * Example: selectMax 9 with 4 items gives 5 slots, 4 media plus the add tile; with 9 items it
     * gives 9 and the add tile is gone.
     */
    @Override
    public int getItemCount() {
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    /**
     * Both view types share one layout; onBindViewHolder toggles its child views per type.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.app_gv_filter_image, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 创建ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg, mIvDel, mIvAddPicture;
        TextView tvDuration;
        TextView mTvAddText;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mIvDel = view.findViewById(R.id.iv_del);
            mIvAddPicture = view.findViewById(R.id.iv_add_picture);
            tvDuration = view.findViewById(R.id.tv_duration);
            mTvAddText = view.findViewById(R.id.tv_add_text);
        }
    }

    /**
     * True only for the slot right after the last media item, index list.size(); when the list is
     * full, getItemCount never reaches that index, so no slot qualifies.
     */
    private boolean isShowAddItem(int position) {
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Forces each item into a square of side size before binding.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        holder.itemView.setLayoutParams(layoutParams);

        int viewType = getItemViewType(position);
        if (viewType == TYPE_CAMERA) {

            // The add tile hides the delete button and reports taps only through the add-picture
            // callback.
            holder.mImg.setOnClickListener(view -> mOnAddPicClickListener.onAddPicClick());
            holder.mImg.setImageResource(mAddImageIcon);
            holder.mIvDel.setVisibility(View.INVISIBLE);
            if (mAddPictureIcon != 0) {
                holder.mIvAddPicture.setVisibility(View.VISIBLE);
                holder.mIvAddPicture.setImageResource(mAddPictureIcon);
            } else {
                holder.mIvAddPicture.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(mAddText)) {
                holder.mTvAddText.setVisibility(View.GONE);
            } else {
                holder.mTvAddText.setVisibility(View.VISIBLE);
                holder.mTvAddText.setText(mAddText);
            }
        } else {
            holder.mIvDel.setVisibility(View.VISIBLE);
            holder.mIvDel.setOnClickListener(view -> {
                // With no delete listener the adapter removes the item itself, reading the
                // position at click time; otherwise the listener gets the holder, the button and
                // the position captured when this holder was bound.
                if (mOnDeleteItemClickListener == null) {
                    int index = holder.getBindingAdapterPosition();
                    // 这里有时会返回-1造成数据下标越界
                    if (index != RecyclerView.NO_POSITION && list.size() > index) {
                        list.remove(index);
                        notifyItemRemoved(index);
                        notifyItemRangeChanged(index, list.size());
                    }
                } else {
                    mOnDeleteItemClickListener.onItemDeleteClick(holder, view, position);
                }
            });
            // Media tiles exist only for indexes below list.size(), so this get stays in range; a
            // null entry or an empty resolved path stops binding before any image is loaded.
            LocalMedia media = list.get(position);
            if (media == null) {
                return;
            }
            String mediaPath = LocalMediaUtil.resolveMediaPath(media);
            if (TextUtils.isEmpty(mediaPath)) {
                return;
            }
            int chooseModel = media.getChooseModel();
            long duration = media.getDuration();
            // The badge shows for video MIME types; audio choose mode forces it visible with the
            // audio icon, and every other case uses the video icon.
            holder.tvDuration.setVisibility(PictureMimeType.isHasVideo(media.getMimeType())
                    ? View.VISIBLE : View.GONE);
            if (chooseModel == PictureMimeType.ofAudio()) {
                holder.tvDuration.setVisibility(View.VISIBLE);
                holder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.picture_icon_audio, 0, 0, 0);
            } else {
                holder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.picture_icon_video, 0, 0, 0);
            }

            holder.tvDuration.setText(DateUtils.formatDurationTime(duration));
            if (chooseModel == PictureMimeType.ofAudio()) {
                holder.mImg.setImageResource(R.drawable.picture_audio_placeholder);
            } else {
                // Content-scheme paths are parsed into a Uri for Glide and other paths are passed
                // as strings; centerCrop fills the square tile, and DiskCacheStrategy.ALL caches
                // both the source and the resized image.
                RequestBuilder requestBuilder = Glide.with(holder.itemView.getContext())
                        .load(PictureMimeType.isContent(mediaPath) ? Uri.parse(mediaPath) : mediaPath)
                        .centerCrop()
                        .placeholder(R.color.app_color_f6)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                requestBuilder.into(holder.mImg);
            }
            //itemView 的点击事件
            if (mItemClickListener != null) {
                // The position is read on click rather than at bind, so taps after removals report
                // the current index.
                holder.itemView.setOnClickListener(v -> {
                    int adapterPosition = holder.getBindingAdapterPosition();
                    mItemClickListener.onItemClick(v, adapterPosition);
                });

            }
            if (mItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(v -> {
                    int adapterPosition = holder.getBindingAdapterPosition();
                    mItemLongClickListener.onItemLongClick(holder, adapterPosition, v);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                });
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    public void setOnDeleteItemClickListener(OnDeleteItemClickListener listener) {
        this.mOnDeleteItemClickListener = listener;
    }

    /**
     * Receives the long-pressed holder, its position at press time and the pressed view.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
    }

    /**
     * When set, replaces the built-in removal; the adapter then leaves the list unchanged and the
     * listener decides what to remove.
     */
    public interface OnDeleteItemClickListener {
        void onItemDeleteClick(ViewHolder holder, View view, int position);
    }
}
