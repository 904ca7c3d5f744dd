/*
 * Edit box that recolours topic tags as the user types. A TextWatcher calls colorTags after each
 * change; colorTags strips the foreground colour spans and adds one per tag found by
 * TagTextView.findTags. getTagList reads tag names back through the same finder with the same
 * markers, so colouring and the returned list agree on what a tag is.
 */
package com.welrebex.ajimiyou.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 可输入话题的编辑框：开始与结束标记之间的文字着色，getTagList() 取出话题名
 */
public class TagEditText extends EditText {

    private String start = "#";
    private String end = "#";
    private int color = Color.BLUE;

    public TagEditText(Context context) {
        super(context);
        init();
    }

    public TagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                colorTags(editable);
            }
        });
    }

    /**
     * New markers take effect only on the next text change or tagColor call. Until then the
     * existing colouring stays as it is.
     */
    public TagEditText tag(String start, String end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public TagEditText tagColor(int color) {
        this.color = color;
        colorTags(getText());
        return this;
    }

    /**
     * 追加文字到末尾（光标也移到末尾）
     */
    public void appendText(String text) {
        if (text == null) {
            return;
        }
        getText().append(text);
        setSelection(getText().length());
    }

    /**
     * 文字中已闭合的话题名，按出现顺序
     */
    public List<String> getTagList() {
        String text = getText().toString();
        List<String> tags = new ArrayList<>();
        for (int[] range : TagTextView.findTags(text, start, end)) {
            // Strips the markers from each range: for "#ab#" the range is {0, 4} and the name is
            // the text from 1 to 3, "ab".
            tags.add(text.substring(range[0] + start.length(), range[1] - end.length()));
        }
        return tags;
    }

    private void colorTags(Editable editable) {
        if (editable == null) {
            return;
        }
        // Every ForegroundColorSpan is removed, including ones not added here, so colour left on a
        // tag that the edit broke disappears.
        for (ForegroundColorSpan span : editable.getSpans(0, editable.length(), ForegroundColorSpan.class)) {
            editable.removeSpan(span);
        }
        for (int[] range : TagTextView.findTags(editable.toString(), start, end)) {
            // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text typed right before or
            // after a tag.
            editable.setSpan(new ForegroundColorSpan(color), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
