/*
 * Displays tag strings in a RecyclerView, filters them by a substring query that ignores case, and
 * reports taps together with the detail values kept for each tag. Callers load names with addItems
 * or addItem, and load the matching details with addItemsIds, addItemsTypes or their single-item
 * forms, in the same order as the names. The RecyclerView binds and counts the shown list, while
 * the backup keeps every tag, and the filter rebuilds the shown list from the backup. On a tap,
 * the holder maps the shown position to its backup index and passes every detail list's entry at
 * that index to the PrescriptionTagClickListener. Names, ids and each typed detail list are
 * removed by separate calls, which the caller has to make together to keep the lists aligned.
 */
package com.rendanix.materialtagview.adapter;

import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rendanix.materialtagview.R;
import com.rendanix.materialtagview.interfaces.PrescriptionTagClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows tags as a RecyclerView list. The id and detail lists are parallel to the full tag list:
 * entry i of each describes backed-up tag i, and a click reads all of them at the clicked tag's
 * index there.
 */
public class PrescriptionTagViewAdapter extends RecyclerView.Adapter<PrescriptionTagViewAdapter.TagViewHolder> implements Filterable {
    /**
     * The list the RecyclerView binds and counts; after filtering it holds only the matching tags,
     * in backup order. After addItems it is the very list the caller passed, so filtering, addItem
     * and removeTagItem also change the caller's list.
     */
    private List<String> mTagItemList;
    /**
     * Holds every loaded tag, unfiltered; filtering reads only from here, and backUpIndexOf maps a
     * shown position into it. addItems fills it with a copy, so it is not shared with the caller.
     */
    private List<String> mBackUpList;
    /**
     * Type codes used by addItemsTypes, addItemType and removeTagItemTypes for the lists below: 0
     * category, 1 manufacture, 2 unit, 3 composition id, 4 composition name, 5 tag id, 6 counter
     * id. The item id list here has its own methods.
     */
    private List<String> mTagItemIdList;
    private List<String> mTagItemCategoryList;
    private List<String> mTagItemManufactureList;
    private List<String> mTagItemUnitList;
    private List<String> mTagItemCompositionIdList;
    private List<String> mTagItemCompositionNameList;
    private List<String> mTagIdList;
    private List<String> mTagCounterIdList;

    private PrescriptionTagClickListener mClickListener;
    private int mTagTextColor;
    private int mTagBackgroundColor;

    /**
     * Every list starts empty and non-null, so addItem, addItemid and addItemType can append
     * before any bulk load.
     */
    public PrescriptionTagViewAdapter(int tagTextColor, int tagBackgroundColor) {
        this.mTagTextColor = tagTextColor;
        this.mTagBackgroundColor = tagBackgroundColor;
        mTagItemList = new ArrayList<>();
        mBackUpList = new ArrayList<>();
        mTagItemIdList = new ArrayList<>();
        mTagItemCategoryList = new ArrayList<>();
        mTagItemManufactureList = new ArrayList<>();
        mTagItemUnitList = new ArrayList<>();
        mTagItemCompositionIdList = new ArrayList<>();
        mTagItemCompositionNameList = new ArrayList<>();
        mTagIdList = new ArrayList<>();
        mTagCounterIdList = new ArrayList<>();
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tag, viewGroup, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TagViewHolder tagViewHolder, int i) {
        final String item = mTagItemList.get(i);
        // Colors are set on every bind because a holder is reused for other tags. The
        // tag_container background in item_tag has to be a GradientDrawable, or the cast below
        // throws ClassCastException.
        tagViewHolder.textViewTag.setTextColor(mTagTextColor);
        ((GradientDrawable) tagViewHolder.tagContainer.getBackground()).setColor(mTagBackgroundColor);
        tagViewHolder.textViewTag.setText(item);
    }

    @Override
    public int getItemCount() {
        return mTagItemList.size();
    }

    public void addItems(List<String> mTagItemList1) {
        // The old shown list is cleared before the caller's list is adopted by reference. The
        // clear is skipped when both are the same object, because clearing would otherwise empty
        // the list that is about to be kept.
        if (this.mTagItemList != null) {
            Log.d("tagsize1", String.valueOf(this.mTagItemList.size()));
            if (this.mTagItemList != mTagItemList1) this.mTagItemList.clear();
            this.mTagItemList = mTagItemList1;
            Log.d("tagsize2", String.valueOf(this.mTagItemList.size()));
        }
        // The backup takes a copy, so a later filter, which clears and refills the shown list,
        // cannot lose tags. Any active filter result is replaced by the full list.
        if (mBackUpList != null) {
            mBackUpList.clear();
            mBackUpList.addAll(mTagItemList1);
        }
        notifyDataSetChanged();
    }
    /**
     * Adopts the caller's id list by reference, as addItems does, but does not notify because ids
     * are not displayed. Its order has to match the tags given to addItems.
     */
    public void addItemsIds(List<String> mTagItemIdList1) {
        if (this.mTagItemIdList != null) {
            Log.d("tagsize1", String.valueOf(this.mTagItemIdList.size()));
            if (this.mTagItemIdList != mTagItemIdList1) this.mTagItemIdList.clear();
            this.mTagItemIdList = mTagItemIdList1;
            Log.d("tagsize2", String.valueOf(this.mTagItemIdList.size()));
        }
    }
    /**
     * Same replace-by-reference step for the detail list picked by type; a type outside 0 to 6
     * leaves every list untouched.
     */
    public void addItemsTypes(List<String> mTagItemList1, int type) {
        if (type == 0) {
            if (this.mTagItemCategoryList != null) {
                Log.d("tagsize1", String.valueOf(this.mTagItemCategoryList.size()));
                if (this.mTagItemCategoryList != mTagItemList1) this.mTagItemCategoryList.clear();
                this.mTagItemCategoryList = mTagItemList1;
                Log.d("tagsize2", String.valueOf(this.mTagItemCategoryList.size()));
            }
        } else if (type == 1) {
            if (this.mTagItemManufactureList != null) {
                Log.d("tagsize1", String.valueOf(this.mTagItemManufactureList.size()));
                if (this.mTagItemManufactureList != mTagItemList1) this.mTagItemManufactureList.clear();
                this.mTagItemManufactureList = mTagItemList1;
                Log.d("tagsize2", String.valueOf(mTagItemList1.size()));
            }
        } else if (type == 2) {
            if (this.mTagItemUnitList != null) {
                Log.d("tagsize1", String.valueOf(this.mTagItemUnitList.size()));
                if (this.mTagItemUnitList != mTagItemList1) this.mTagItemUnitList.clear();
                this.mTagItemUnitList = mTagItemList1;
                Log.d("tagsize2", String.valueOf(mTagItemList1.size()));
            }
        } else if (type == 3) {
            if (this.mTagItemCompositionIdList != null) {
                Log.d("tagsize1", String.valueOf(this.mTagItemCompositionIdList.size()));
                if (this.mTagItemCompositionIdList != mTagItemList1) this.mTagItemCompositionIdList.clear();
                this.mTagItemCompositionIdList = mTagItemList1;
                Log.d("tagsize2", String.valueOf(mTagItemList1.size()));
            }
        } else if (type == 4) {
            if (this.mTagItemCompositionNameList != null) {
                Log.d("tagsize1", String.valueOf(this.mTagItemCompositionNameList.size()));
                if (this.mTagItemCompositionNameList != mTagItemList1) this.mTagItemCompositionNameList.clear();
                this.mTagItemCompositionNameList = mTagItemList1;
                Log.d("tagsize2", String.valueOf(mTagItemList1.size()));
            }
        } else if (type == 5) {
            if (this.mTagIdList != null) {
                Log.d("tagsize1", String.valueOf(this.mTagIdList.size()));
                if (this.mTagIdList != mTagItemList1) this.mTagIdList.clear();
                this.mTagIdList = mTagItemList1;
                Log.d("tagsize2", String.valueOf(mTagItemList1.size()));
            }
        } else if (type == 6) {
            if (this.mTagCounterIdList != null) {
                Log.d("tagsize1", String.valueOf(this.mTagCounterIdList.size()));
                if (this.mTagCounterIdList != mTagItemList1) this.mTagCounterIdList.clear();
                this.mTagCounterIdList = mTagItemList1;
                Log.d("tagsize2", String.valueOf(mTagItemList1.size()));
            }
        }
    }

    /**
     * Appends to both the shown and backup lists and announces the new last row. The tag's details
     * have to be appended with addItemid and addItemType, so all lists keep the same length for
     * onClick.
     */
    public void addItem(String tag) {
        mTagItemList.add(tag);
        mBackUpList.add(tag);
        notifyItemInserted(mTagItemList.size() - 1);
    }
    public void addItemid(String id) {
        mTagItemIdList.add(id);
    }

    /**
     * Appends to the detail list picked by the addItemsTypes codes; any other type is ignored.
     */
    public void addItemType(String s, int type) {
            if (type == 0) {
                mTagItemCategoryList.add(s);
            } else if (type == 1) {
                mTagItemManufactureList.add(s);
            } else if (type == 2) {
                mTagItemUnitList.add(s);
            } else if (type == 3) {
                mTagItemCompositionIdList.add(s);
            } else if (type == 4) {
                mTagItemCompositionNameList.add(s);
            } else if (type == 5) {
                mTagIdList.add(s);
            } else if (type == 6) {
                mTagCounterIdList.add(s);
            }
        }

    /**
     * Neither color setter notifies the adapter, so rows already on screen keep the old color
     * until they are rebound.
     */
    public void addTagTextColor(int color) {
        mTagTextColor = color;
    }

    public void addTagBackgroundColor(int color) {
        mTagBackgroundColor = color;
    }

    public void setTagClickListener(PrescriptionTagClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * Both lists drop the first tag equal to s, found by value rather than at position. position
     * is only compared with the size and used for the removal notice, so with shown ["A","A"] and
     * position 1 the first "A" is removed while row 1 is announced.
     */
    public void removeTagItem(int position, String s) {
        Log.d("removetag1", s + " - " + position + " - " + mTagItemList.size());
        if (mTagItemList != null && mTagItemList.size() >= position) {
            Log.d("removetag2", s + " - " + position + " - " + mTagItemList.size());
            mTagItemList.remove(s);
            notifyItemRemoved(position);
        }
        if (mBackUpList != null && mBackUpList.size() >= position) {
            mBackUpList.remove(s);
        }
    }

    /**
     * The id is removed by value, the first equal entry, while removeTagItemTypes removes by
     * index; position is only compared with the size.
     */
    public void removeTagItemId(int position, String s) {
        Log.d("removeid1", s + " - " + position + " - " + mTagItemIdList.size());
        if (mTagItemIdList != null && mTagItemIdList.size() >= position) {
            Log.d("removeid2", s + " - " + position + " - " + mTagItemIdList.size());
            mTagItemIdList.remove(s);
        }
    }
    /**
     * Each list drops its entry at position, the tag's index in the full list; s is only logged.
     * The type codes match addItemsTypes.
     */
    public void removeTagItemTypes(int position, String s, int type) {
            // Each size check keeps position inside the chosen list; for example, size 3 accepts
            // positions 0 to 2, and a shorter list is left unchanged.
            if (type == 0) {
                Log.d("removeid1", s + " - " + position + " - " + mTagItemCategoryList.size());
                if (mTagItemCategoryList != null && mTagItemCategoryList.size() > position) {
                    Log.d("removeid2", s + " - " + position + " - " + mTagItemCategoryList.size());
                    mTagItemCategoryList.remove(position);
                }
            } else if (type == 1) {
                Log.d("removeid1", s + " - " + position + " - " + mTagItemManufactureList.size());
                if (mTagItemManufactureList != null && mTagItemManufactureList.size() > position) {
                    Log.d("removeid2", s + " - " + position + " - " + mTagItemManufactureList.size());
                    mTagItemManufactureList.remove(position);
                }
            } else if (type == 2) {
                Log.d("removeid1", s + " - " + position + " - " + mTagItemUnitList.size());
                if (mTagItemUnitList != null && mTagItemUnitList.size() > position) {
                    Log.d("removeid2", s + " - " + position + " - " + mTagItemUnitList.size());
                    mTagItemUnitList.remove(position);
                }
            } else if (type == 3) {
                Log.d("removeid1", s + " - " + position + " - " + mTagItemCompositionIdList.size());
                if (mTagItemCompositionIdList != null && mTagItemCompositionIdList.size() > position) {
                    Log.d("removeid2", s + " - " + position + " - " + mTagItemCompositionIdList.size());
                    mTagItemCompositionIdList.remove(position);
                }
            } else if (type == 4) {
                Log.d("removeid1", s + " - " + position + " - " + mTagItemCompositionNameList.size());
                if (mTagItemCompositionNameList != null && mTagItemCompositionNameList.size() > position) {
                    Log.d("removeid2", s + " - " + position + " - " + mTagItemCompositionNameList.size());
                    mTagItemCompositionNameList.remove(position);
                }
            } else if (type == 5) {
                Log.d("removeid1", s + " - " + position + " - " + mTagIdList.size());
                if (mTagIdList != null && mTagIdList.size() > position) {
                    Log.d("removeid2", s + " - " + position + " - " + mTagIdList.size());
                    mTagIdList.remove(position);
                }
            } else if (type == 6) {
                Log.d("removeid1", s + " - " + position + " - " + mTagCounterIdList.size());
                if (mTagCounterIdList != null && mTagCounterIdList.size() > position) {
                    Log.d("removeid2", s + " - " + position + " - " + mTagCounterIdList.size());
                    mTagCounterIdList.remove(position);
                }
            }
    }

    /**
     * Finds the backup index of the shown row at position. It counts equal tags above that row in
     * the shown list, then skips that many equal tags in the backup. Filtering keeps backup order,
     * so the k-th copy shown is the k-th copy backed up. Example: backup
     * ["Aspirin","Paracetamol","Aspirin"], shown ["Aspirin","Aspirin"], position 1 gives seen 1,
     * skips index 0, and returns 2. If no match is found, position itself is returned.
     */
    private int backUpIndexOf(int position) {
        String tag = mTagItemList.get(position);
        int seen = 0;
        for (int i = 0; i < position; i++) {
            if (mTagItemList.get(i).equals(tag)) seen++;
        }
        for (int i = 0; i < mBackUpList.size(); i++) {
            // seen-- runs only when the tag matches, because && skips it otherwise, so each equal
            // entry uses up one skip.
            if (mBackUpList.get(i).equals(tag) && seen-- == 0) return i;
        }
        return position;
    }

    class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewTag;
        LinearLayout tagContainer;

        /**
         * The holder is its own click listener, so a tap acts on whatever row the holder is bound
         * to at that moment, read through getAdapterPosition.
         */
        TagViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTag = itemView.findViewById(R.id.text_view_tag);
            tagContainer = itemView.findViewById(R.id.tag_container);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                // An empty id list means only names were supplied, and all detail fields are then
                // sent as empty strings. Otherwise every parallel list must hold an entry at the
                // tag's index in the full list, or get throws IndexOutOfBoundsException.
                if (mTagItemIdList.size() != 0) {
                    // The tap position indexes the shown list, which may be filtered, so it is
                    // mapped to the backup index that the detail lists follow.
                    int index = backUpIndexOf(getAdapterPosition());
                    Log.d("selsectedid", mTagIdList.get(index) + " , " + mTagItemIdList.get(index) + " , "+mTagItemCompositionIdList.get(index) + " , "+mTagCounterIdList.get(index));

                    // The position and name passed are those of the shown list; every detail value
                    // comes from the mapped backup index.
                    mClickListener.onGetSelectTag(getAdapterPosition(), mTagItemList.get(getAdapterPosition()),
                            mTagItemIdList.get(index),
                            mTagItemCategoryList.get(index),mTagItemManufactureList.get(index),mTagItemUnitList.get(index),
                            mTagItemCompositionIdList.get(index),mTagItemCompositionNameList.get(index)
                    ,mTagIdList.get(index),mTagCounterIdList.get(index));
                }else {
                    mClickListener.onGetSelectTag(getAdapterPosition(), mTagItemList.get(getAdapterPosition()),
                                 "", "", "", "", "","","","");
                }
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Filtering always rebuilds the shown list from the backup, so successive queries do not
        // narrow each other.
        return new Filter() {
            // Android runs performFiltering on a worker thread and publishResults on the UI
            // thread, so only the publishing step touches the shown list and notifies the
            // RecyclerView.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> filtered = new ArrayList<>();
                // An empty query restores every backed-up tag.
                if (constraint.toString().isEmpty()) {
                    filtered.addAll(mBackUpList);
                } else {
                    for (String tag : mBackUpList) {
                        // The tag and the query are compared in the same case, so "par", "PAR"
                        // and "Par" all match "Paracetamol".
                        if (tag.toLowerCase().contains(constraint.toString().toLowerCase()) || tag.toUpperCase().contains(constraint.toString().toUpperCase())) {
                            filtered.add(tag);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                // The result is a new list, copied into the shown list when published.
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing and refilling keeps the same list object, which after addItems is the
                // caller's own list.
                mTagItemList.clear();
                mTagItemList.addAll((List<String>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
