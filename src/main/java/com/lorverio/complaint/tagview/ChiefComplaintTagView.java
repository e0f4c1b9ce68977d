/*
 * The constructor builds the children: a horizontally scrolling row of chips above an
 * auto-complete input. Every add goes through addTagtoSelected, which checks the limit, stores a
 * TagModel in selectedTags, inflates a chip and notifies the listener. Each chip's click handler
 * undoes that, removing both its view and its model. The separator, limit, message, suggestions
 * and listener come from the setters after construction; until a separator is set, typing never
 * makes a tag. getSelectedTags returns the live list.
 */
package com.lorverio.complaint.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverio.complaint.R;
import com.rendanix.materialtagview.enums.TagSeparator;
import com.rendanix.materialtagview.interfaces.TagItemListener;
import com.rendanix.materialtagview.model.TagModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chief-complaint chips above one input line. Typing the separator, or picking one of the tag
 * list's suggestions, adds the text as a tag; tapping a chip removes it. The listener hears every
 * add and removal.
 */
public class ChiefComplaintTagView extends LinearLayout {

    /** The input line (one view at a time; the pickers read it statically). */
    public static EditText editText;

    /**
     * Chips are appended here in the order their tags are added.
     */
    private final LinearLayout chips;
    private final List<TagModel> selectedTags = new ArrayList<>();
    private TagItemListener tagItemListener;
    private String separator = null;
    private int tagLimit = Integer.MAX_VALUE;
    private String tagLimitMessage = "";

    public ChiefComplaintTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        chips = new LinearLayout(context);
        scroll.addView(chips);
        addView(scroll);
        final AutoCompleteTextView input = new AutoCompleteTextView(context);
        // Suggestions appear from the first typed character.
        input.setThreshold(1);
        input.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addTagtoSelected(String.valueOf(parent.getItemAtPosition(position)), "", "", "", "");
                // Picks go through the same limit check as typed tags; clearing the field readies
                // it for the next tag.
                input.setText("");
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Example with a comma separator: "fever," gives the tag "fever", while " ," trims
                // to empty, so the field clears and no tag is added.
                if (separator != null && text.endsWith(separator)) {
                    String tag = text.substring(0, text.length() - separator.length()).trim();
                    // Clearing fires this watcher again with empty text, which does not end with
                    // the separator, so the second call does nothing.
                    s.clear();
                    if (!tag.isEmpty()) {
                        addTagtoSelected(tag, "", "", "", "");
                    }
                }
            }
        });
        // Each new instance overwrites this static field, so setHint and setTagList act on the
        // input of the most recently built view.
        editText = input;
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void addTagSeparator(TagSeparator tagSeparator) {
        separator = tagSeparator.getValue();
    }

    public void addTagLimit(int limit) {
        tagLimit = limit;
    }

    public void setMaximumTagLimitMessage(String message) {
        tagLimitMessage = message;
    }

    /** The suggestions offered while typing. */
    public void setTagList(String[] tags) {
        ((AutoCompleteTextView) editText).setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_dropdown_item_1line, new ArrayList<>(Arrays.asList(tags))));
    }

    public void initTagListener(TagItemListener listener) {
        tagItemListener = listener;
    }

    public List<TagModel> getSelectedTags() {
        return selectedTags;
    }

    /** Adds a chip for the text (tag id, id, counter id and findings kept on its model). */
    public void addTagtoSelected(String text, String tagId, String id, String counterId, String findings) {
        // Example: with limit 3 and three tags held, a fourth add only shows the toast; no model,
        // chip or listener call follows.
        if (selectedTags.size() >= tagLimit) {
            Toast.makeText(getContext(), tagLimitMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        final TagModel tag = new TagModel();
        tag.setTagText(text);
        tag.setTagId(tagId);
        tag.setId(id);
        tag.setCouterid(counterId);
        tag.setFindings(findings);
        selectedTags.add(tag);

        final View chip = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, chips, false);
        TextView label = chip.findViewById(R.id.text_view_tag);
        label.setText(text + "  ✕");
        label.setTextColor(Color.WHITE);
        ((GradientDrawable) chip.findViewById(R.id.tag_container).getBackground().mutate()).setColor(Color.rgb(30, 136, 229));
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chips.removeView(chip);
                selectedTags.remove(tag);
                if (tagItemListener != null) {
                    tagItemListener.onGetRemovedItem(tag);
                }
            }
        });
        // The listener hears the add only after the chip has been placed in the row.
        chips.addView(chip);
        if (tagItemListener != null) {
            tagItemListener.onGetAddedItem(tag);
        }
    }
}
