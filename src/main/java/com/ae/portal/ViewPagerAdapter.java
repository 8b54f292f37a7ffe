/*
 * Feeds a RecyclerView one page per entry of an Integer list, each entry being a drawable resource
 * id shown in the imgBanner image of a layout_banner_item view. Only the item at position 4, the
 * fifth page, also shows the txtExperienceNow text, and tapping that text calls the callback
 * passed in at construction. Every other position hides the text.
 */
package com.ae.portal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.ViewHolder> {

    /**
     * Lets the owner react when the text on the fifth page is tapped.
     */
    public interface ExperienceNowCallback {
        void onClick();
    }

    /**
     * Resource ids, one per page; the list size is the page count.
     */
    private List<Integer> mData;
    private LayoutInflater mInflater;
    private ExperienceNowCallback mCallback;

    public ViewPagerAdapter(Context context, List<Integer> mData, ExperienceNowCallback mCallback) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = mData;
        this.mCallback = mCallback;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The entry is used directly as a drawable resource id.
        int drawable = mData.get(position);
        holder.mImageView.setImageResource(drawable);
        // Only position 4 gets the visible text. With fewer than five entries, no page shows it.
        if (position == 4) {
            holder.mTextView.setVisibility(View.VISIBLE);
            holder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onClick();
                }
            });
        } else {
            // Holders are recycled, so a holder last bound at position 4 would still show the text
            // here without this reset.
            holder.mTextView.setVisibility(View.GONE);
        }
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes false for attach because the RecyclerView adds item views itself; parent is only
        // used to build the layout params.
        View view = mInflater.inflate(R.layout.layout_banner_item, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView mImageView;

        AppCompatTextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.imgBanner);
            mTextView = itemView.findViewById(R.id.txtExperienceNow);
        }
    }

}
