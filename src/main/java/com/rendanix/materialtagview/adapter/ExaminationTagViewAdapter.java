/*
 * Shows text tags in a RecyclerView with one text colour and one background colour for every row,
 * and lets the shown tags be narrowed by a case-insensitive substring filter. Tag text lives in
 * two lists. The shown list is what binding, item count and clicks read. The backup list holds the
 * full set and is what filtering reads. Four parallel string lists are kept beside the tags and
 * read only on a click: ids, plus type-0 ids, findings and counters. On a click, the row's
 * position is mapped back into the full set to pick the matching entry from each list.
 */
package com.rendanix.materialtagview.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendanix.materialtagview.R;
import com.rendanix.materialtagview.interfaces.TagClickListener;

import java.util.ArrayList;
import java.util.List;

public class ExaminationTagViewAdapter extends RecyclerView.Adapter<ExaminationTagViewAdapter.TagViewHolder>
        implements Filterable {
    /**
     * Tags currently displayed; filter results are copied into it, and binding, item count and
     * clicks read from it.
     */
    private List<String> mTagItemList;
    /**
     * Full tag set in insertion order; filtering reads only this list, and backUpIndex relies on
     * it keeping the same order as the id lists.
     */
    private List<String> mBackUpList;
    private List<String> mTagItemIdList;
    private List<String> mTagIdList;
    private List<String> mTagFindingList;
    private List<String> mTagCounterList;
    /**
     * Colour ints applied to each row when it is bound.
     */
    private int mTagTextColor;
    private int mTagBackgroundColor;
    private TagClickListener mClickListener;

    public ExaminationTagViewAdapter(int mTagTextColor, int mTagBackgroundColor) {
        this.mTagTextColor = mTagTextColor;
        this.mTagBackgroundColor = mTagBackgroundColor;
        mTagItemList = new ArrayList<>();
        mBackUpList = new ArrayList<>();
        mTagItemIdList = new ArrayList<>();
        mTagIdList = new ArrayList<>();
        mTagFindingList = new ArrayList<>();
        mTagCounterList = new ArrayList<>();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExaminationTagViewAdapter.TagViewHolder holder, int position) {
        String tagItem = mTagItemList.get(position);
        holder.textViewTag.setTextColor(mTagTextColor);
        // The container background in item_tag must be a GradientDrawable or this cast throws
        // ClassCastException; its fill is set on every bind, so recycled rows take the current
        // colour.
        GradientDrawable bgShape = (GradientDrawable) holder.tagContainer.getBackground();
        bgShape.setColor(mTagBackgroundColor);
        holder.textViewTag.setText(tagItem);
    }

    @Override
    public int getItemCount() {
        return mTagItemList.size();
    }

    /**
     * Replaces the whole tag set; the backup receives a copy of the elements, so filtering can
     * rewrite the shown list without losing the full set. A full data-set change is signalled
     * because any row may differ.
     */
    public void addItems(List<String> itemList) {
        if (mTagItemList != null) {
            Log.d("tagsize1", String.valueOf(mTagItemList.size()));
            // The old list is emptied before the reference is swapped, unless the adapter's
            // current list is passed in; afterwards the caller's list is held and shared.
            if (mTagItemList != itemList) mTagItemList.clear();
            mTagItemList = itemList;
            Log.d("tagsize2", String.valueOf(mTagItemList.size()));
        }
        if (mBackUpList != null) {
            mBackUpList.clear();
            mBackUpList.addAll(itemList);
        }
        notifyDataSetChanged();
    }
    /**
     * Swaps in the caller's id list without notifying, as ids are not displayed; its order must
     * follow the tags for clicks to pair them.
     */
    public void addItemsIds(List<String> itemList) {
        if (mTagItemIdList != null) {
            Log.d("tagsize1", String.valueOf(mTagItemIdList.size()));
            if (mTagItemIdList != itemList) mTagItemIdList.clear();
            mTagItemIdList = itemList;
            Log.d("tagsize2", String.valueOf(mTagItemIdList.size()));
        }
    }

    // type: 0 = ids, 1 = findings, 2 = counters
    public void addItemsIdTypes(List<String> itemList, int type) {
        // Any type other than 0, 1 or 2 is ignored.
        if(type == 0){
            if (mTagIdList != null) {
                Log.d("tagsize1", String.valueOf(mTagIdList.size()));
                if (mTagIdList != itemList) mTagIdList.clear();
                mTagIdList = itemList;
                Log.d("tagsize2", String.valueOf(mTagIdList.size()));
            }
        }else if(type == 1){
            if (mTagFindingList != null) {
                Log.d("tagsize1", String.valueOf(mTagFindingList.size()));
                if (mTagFindingList != itemList) mTagFindingList.clear();
                mTagFindingList = itemList;
                Log.d("tagsize2", String.valueOf(itemList.size()));
            }
        }
        else if(type == 2){
            if (mTagCounterList != null) {
                Log.d("tagsize1", String.valueOf(mTagCounterList.size()));
                if (mTagCounterList != itemList) mTagCounterList.clear();
                mTagCounterList = itemList;
                Log.d("tagsize2", String.valueOf(itemList.size()));
            }
        }
    }

    /**
     * Appends to both the shown list and the full set and notifies only the new last row; ids are
     * not added here, so addItemid and addItemidType must follow to keep the parallel lists the
     * same length.
     */
    public void addItem(String item) {
        mTagItemList.add(item);
        mBackUpList.add(item);
        notifyItemInserted(mTagItemList.size() - 1);
    }

    public void addItemid(String item) {
        mTagItemIdList.add(item);
    }

    public void addItemidType(String item,int type) {
        if(type == 0){
            mTagIdList.add(item);
        }else if(type == 1){
            mTagFindingList.add(item);
        }else if(type == 2){
            mTagCounterList.add(item);
        }
    }

    /**
     * Only stores the colour; rows already on screen keep the old one until they are bound again.
     */
    public void addTagTextColor(int tagTextColor) {
        this.mTagTextColor = tagTextColor;
    }

    /**
     * Same as the text colour: takes effect at the next bind.
     */
    public void addTagBackgroundColor(int tagBackgroundColor) {
        this.mTagBackgroundColor = tagBackgroundColor;
    }

    /**
     * With no listener set, clicks do nothing.
     */
    public void setTagClickListener(TagClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * Removes the first tag equal to tagItem from each list by value; position takes part only in
     * the size check and in the row reported as removed.
     */
    public void removeTagItem(int position, String tagItem){
        Log.d("removetag1",tagItem+" - "+position+" - "+mTagItemList.size());
        if (mTagItemList != null && mTagItemList.size() >= position) {
            Log.d("removetag2",tagItem+" - "+position+" - "+mTagItemList.size());

            mTagItemList.remove(tagItem);
            notifyItemRemoved(position);

        }
        if (mBackUpList != null && mBackUpList.size() >= position) {
            mBackUpList.remove(tagItem);
        }
    }

    /**
     * Removes the first equal id by value; position only takes part in the size check.
     */
    public void removeTagItemId(int position, String itemId){
        Log.d("removeid1",itemId+" - "+position+" - "+mTagItemIdList.size());
        if (mTagItemIdList != null && mTagItemIdList.size() >= position) {
            Log.d("removeid2",itemId+" - "+position+" - "+mTagItemIdList.size());
            mTagItemIdList.remove(itemId);
        }
    }

    /**
     * Same removal by value, aimed at one of the three typed lists; any other type is ignored.
     */
    public void removeTagItemIdTypes(int position, String itemId,int type){
        if(type == 0){
            Log.d("removeid1",itemId+" - "+position+" - "+mTagIdList.size());
            if (mTagIdList != null && mTagIdList.size() >= position) {
                Log.d("removeid2",itemId+" - "+position+" - "+mTagIdList.size());
                mTagIdList.remove(itemId);
            }
        }else if(type == 1){
            Log.d("removeid1",itemId+" - "+position+" - "+mTagFindingList.size());
            if (mTagFindingList != null && mTagFindingList.size() >= position) {
                Log.d("removeid2",itemId+" - "+position+" - "+mTagFindingList.size());
                mTagFindingList.remove(itemId);
            }
        }else if(type == 2){
            Log.d("removeid1",itemId+" - "+position+" - "+mTagCounterList.size());
            if (mTagCounterList != null && mTagCounterList.size() >= position) {
                Log.d("removeid2",itemId+" - "+position+" - "+mTagCounterList.size());
                mTagCounterList.remove(itemId);
            }
        }
    }
    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; Android runs performFiltering on a worker thread and
        // publishResults on the main thread, so only publishResults touches the shown list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> filtered = new ArrayList<>();
                // constraint must be non-null, since toString is called on it; an empty constraint
                // restores every tag.
                if (constraint.toString().isEmpty()) {
                    // Filtering builds a new list from mBackUpList, which stays the full set;
                    // publishResults copies it into the shown list and notifies.
                    filtered.addAll(mBackUpList);
                } else {
                    for (String data : mBackUpList) {
                        // The tag and the constraint are compared in the same case, so "ab"
                        // matches "ABC" and "Ab" matches "abc".
                        if (data.toLowerCase().contains(constraint.toString().toLowerCase()) || data.toUpperCase().contains(constraint.toString().toUpperCase())) {
                            filtered.add(data);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mTagItemList.clear();
                // Results are copied into the existing shown list rather than replacing the
                // reference, so a list handed to addItems is itself overwritten with the filtered
                // tags.
                mTagItemList.addAll((List<String>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Maps a shown position to its index in the full set by walking both lists in order. Each
     * shown tag up to position is matched to the next equal backup entry after the previous match.
     * With backup [a,b,c,d] and shown [b,d], position 1 first matches b at index 1, then d at
     * index 3, and returns 3. Duplicate tags map to successive occurrences. If a shown tag is not
     * found in the rest of the backup, position itself is returned.
     */
    private int backUpIndex(int position) {
        int index = -1;
        for (int i = 0; i <= position; i++) {
            String tag = mTagItemList.get(i);
            do {
                index++;
                if (index >= mBackUpList.size()) {
                    return position;
                }
            } while (!TextUtils.equals(mBackUpList.get(index), tag));
        }
        return index;
    }

    class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewTag;
        LinearLayout tagContainer;

        TagViewHolder(View itemView) {

            super(itemView);
            // Both views come from item_tag and are looked up once per holder, then reused across
            // binds.
            textViewTag = itemView.findViewById(R.id.text_view_tag);
            tagContainer = itemView.findViewById(R.id.tag_container);
            // The whole row is the click target, not just the text.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null){

                if(mTagItemIdList.size() != 0){
                    // The id lists are read at the shown tag's position in the full list, so once
                    // any id has been added, the id, type-0, type-1 and type-2 lists must each hold
                    // an entry for every tag, or this throws IndexOutOfBoundsException.
                    int idIndex = backUpIndex(getAdapterPosition());
                    mClickListener.onGetSelectTag(getAdapterPosition(),mTagItemList.get(getAdapterPosition()),mTagItemIdList.get(idIndex),mTagIdList.get(idIndex),mTagFindingList.get(idIndex),mTagCounterList.get(idIndex));
                }else {
                    // With an empty id list, the listener still gets the position and tag text,
                    // with empty strings for all four id values.
                    mClickListener.onGetSelectTag(getAdapterPosition(),mTagItemList.get(getAdapterPosition()),"","","","");
                }
            }
        }
    }
}
