/*
 * Backs a RecyclerView for the feedback screen: a header with the text box, up to three picked
 * pictures, an add-picture tile shown while fewer than three are present, and a footer with the
 * contact field. mPicData holds the pictures, and mData mirrors the rows in order, with null
 * standing for the header, the add tile and the footer. getItemViewType and getItemCount derive
 * the layout from mPicData alone, so every change must keep mData in step and either notify the
 * exact rows or rebuild them through updateData. Typed text lands in content and contact, and user
 * actions reach the caller through OnItemOpListener.
 */
package com.elvelin.framework.advice;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.elvelin.framework.repository.bean.local.UploadingImgBean;
import com.elvelin.vip.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//意见反馈页面图片适配器
public class AdvicePicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Pictures in row order. Picture i sits at mData index i+1, because the header takes index 0.
     * The list stays null until the first pictures are added.
     */
    public ArrayList<UploadingImgBean> mPicData;
    public String content;
    public String contact;
    Context context;
    List<Object> mData;
    OnItemOpListener onItemOpListener;


    public AdvicePicsAdapter(Context context) {
        this.context = context;
        updateData();
    }

    public void remove(UploadingImgBean uploadingImgBean) {
        // Records whether the add tile was shown before the removal. If the list was full and now
        // is not, the tile must reappear, which notifyItemRemoved alone cannot express, so the
        // rows are rebuilt. Example: with 3 pictures, removing one gives bb false and af true, so
        // updateData runs.
        boolean bb = canAddPic();
        if (mPicData.contains(uploadingImgBean)) {
            mPicData.remove(uploadingImgBean);
        }
        if (mData.contains(uploadingImgBean)) {
            int position = mData.indexOf(uploadingImgBean);
            mData.remove(position);
            boolean af = canAddPic();

            if (!bb && af) {
                updateData();
            } else {
                notifyItemRemoved(position);
            }
        }

    }

    /**
     * @param position    被替换的位置
     * @param picPathList 替换图片
     */
    public void replace(int position, ArrayList<String> picPathList) {
        if (picPathList == null || picPathList.size() == 0 || position < 0) {
            return;
        }
        Object o = mData.get(position);
        if (o == null) {
            // A null row here is treated as the add tile, and the new pictures are inserted in
            // front of it. Only as many paths as fit under the limit of three are used: with 1
            // picture and 5 paths, count is min(2, 5) = 2.
            int count = Math.min(3 - (mPicData == null ? 0 : mPicData.size()), picPathList.size());
            ArrayList<UploadingImgBean> uploadingImgBeans = new ArrayList<>(picPathList.size());
            for (int i = 0; i < count; i++) {
                uploadingImgBeans.add(new UploadingImgBean(picPathList.get(i)));
            }
            if (mPicData == null) {
                mPicData = new ArrayList<>();
            }
            if (mPicData.addAll(uploadingImgBeans)) {
                boolean b = mData.addAll(position, uploadingImgBeans);
                if (b) {
                    // Reaching three pictures means the add tile must disappear, so the rows are
                    // rebuilt instead of notifying an insertion.
                    if (mPicData.size() == 3)
                        updateData();
                    else
                        notifyItemRangeInserted(position, picPathList.size());
                }
            }
        } else if (o instanceof UploadingImgBean) {
            UploadingImgBean uploadingImgBean = new UploadingImgBean(picPathList.get(0));
            // Picture rows start at 1, so row position maps to mPicData index position-1. Both
            // lists get the new bean in the same slot.
            mPicData.remove(position - 1);
            mPicData.add(position - 1, uploadingImgBean);
            mData.remove(position);
            mData.add(position, uploadingImgBean);
            notifyItemChanged(position);
        }


    }

    public void setOnItemOpListener(OnItemOpListener onItemOpListener) {
        this.onItemOpListener = onItemOpListener;
    }

    /**
     * Rebuilds mData from mPicData in row order and redraws every row. It is used whenever the add
     * tile appears or disappears.
     */
    private void updateData() {
        mData = new ArrayList<>();
        mData.add(null);
        if (mPicData != null && mPicData.size() > 0) {
            mData.addAll(mPicData);
        }
        if (canAddPic()) {
            mData.add(null);
        }
        mData.add(null);
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view types come from getItemViewType: 0 is the header, 1 a picture or the add tile,
        // 2 the footer. Any other type leaves holder null.
        if (viewType == 0) {
            holder = new HeaderHolder(inflater.inflate(R.layout.fragment_advice_head, parent, false));
        } else if (viewType == 1) {
            holder = new ImgItemHolder(inflater.inflate(R.layout.fragment_advice_item, parent, false));
        } else if (viewType == 2) {
            holder = new FooterHolder(inflater.inflate(R.layout.fragment_advice_footer, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Object o = mData.get(position);
        // Only picture rows and the add-tile row are bound here. The header and footer keep their
        // own text and are left untouched.
        if (holder instanceof ImgItemHolder) {
            final ImgItemHolder i = (ImgItemHolder) holder;
            final UploadingImgBean bean = (UploadingImgBean) o;
            // A null row in an image holder is the add tile: it shows the add icon and hides the
            // remove button.
            if (o == null) {
                Glide.with(context).load(R.drawable.icon_addpic_unfocused).into(i.img);
                i.remove.setVisibility(View.GONE);
            } else if (o instanceof UploadingImgBean) {
                Glide.with(context).load(new File(bean.getPath())).into(i.img);
                i.remove.setVisibility(View.VISIBLE);
            }
            i.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemOpListener != null) {
                        // getLayoutPosition is read at click time, so the reported row stays
                        // correct after earlier rows are inserted or removed. For the add tile,
                        // bean is null.
                        onItemOpListener.onItemClick(holder.getLayoutPosition(), bean);
                    }
                }
            });
            i.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemOpListener != null) {
                        onItemOpListener.onItemRemoving(holder.getLayoutPosition(), bean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts two rows for the header and footer, one per picture, and one more for the add
        // tile while there are fewer than three pictures: 2 pictures give 5 rows.
        int i = 2;
        i = ((mPicData != null) && (mPicData.size() > 0)) ? i + mPicData.size() : i;
        return canAddPic() ? i + 1 : i;
    }

    /**
     * 时候能够继续添加图片
     */
    private boolean canAddPic() {
        return mPicData == null || mPicData.size() < 3 ? true : false;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            //头布局
            return 0;
        }
        // The footer comes after the header, the pictures and the add tile when it is shown.
        // Example: 2 pictures give footerPos 1+2+1 = 4, so positions 1 to 3 are type 1 and
        // position 4 is the footer.
        int count = 1, footerPos;
        count = (mPicData != null) ? count + mPicData.size() : count;
        count = canAddPic() ? count + 1 : count;
        footerPos = count;
        if (position == footerPos) {
            return 2;
        } else if (position < footerPos) {
            //图片item
            return 1;
        } else {
            // Positions past the footer match no layout, and onCreateViewHolder returns null for
            // this type.
            return -1;
        }
    }

    /**
     * Declared as an inner class, not static, so typing can write the adapter's contact field and
     * reach its listener.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnTextChanged(value = R.id.contacttxt, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
        public void updateContact(Editable s) {
            contact = s.toString();
            if (onItemOpListener != null) {
                onItemOpListener.onAdviceChanged();
            }
        }

    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.info)
        TextView tvInfo;

        @BindView(R.id.clear)
        View clear;

        @BindView(R.id.content)
        EditText tvContent;

        @OnClick(R.id.clear)
        public void clearContent() {
            // Setting empty text fires the content watcher, so updateContent then resets content,
            // the counter and the clear button.
            tvContent.setText("");
        }

        @OnTextChanged(value = R.id.content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
        public void updateContent(Editable s) {
            content = s.toString();
            // The counter shows the current length against 100, for example 12/100. The clear
            // button is visible only while there is text.
            tvInfo.setText(content.length() + "/100");
            clear.setVisibility(content.length() > 0 ? View.VISIBLE : View.GONE);
            if (onItemOpListener != null) {
                onItemOpListener.onAdviceChanged();
            }
        }


        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Declared static because it needs no adapter state. Its click handlers are set in
     * onBindViewHolder.
     */
    public static class ImgItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img)
        ImageView img;

        @BindView(R.id.remove)
        View remove;

        public ImgItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemOpListener {
        void onItemClick(int position, UploadingImgBean bean);

        boolean onItemRemoving(int position, UploadingImgBean bean);

        void onAdviceChanged();
    }


}
