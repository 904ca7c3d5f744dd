/*
 * Displays text with clickable tags. text() runs findTags over the string and covers each tag,
 * markers included, with a TagSpan that carries the inner name and the current colour and
 * callback. TagEditText uses the same finder.
 */
package com.welrebex.ajimiyou.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示带话题的文字：开始标记与结束标记之间的文字（如 #话题#）着色并可点击
 */
public class TagTextView extends TextView {

    private String start = "#";
    private String end = "#";
    private int color = Color.BLUE;
    private TagSpan.Callback<String> callback;

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Markers, colour and callback are read only when text() runs, so set them before calling it.
     */
    public TagTextView tag(String start, String end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public TagTextView tagColor(int color) {
        this.color = color;
        return this;
    }

    public void setCallback(TagSpan.Callback<String> callback) {
        this.callback = callback;
    }

    /**
     * 设置文字，每个标签一个 TagSpan
     */
    public void text(String text) {
        if (text == null) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        for (int[] range : findTags(text, start, end)) {
            String tag = text.substring(range[0] + start.length(), range[1] - end.length());
            spannable.setSpan(new TagSpan(tag, color, callback), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
        // LinkMovementMethod routes taps on the text to each TagSpan's onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 标签的位置 {开始, 结束}，都含标记；空标签（##）不算
     */
    static List<int[]> findTags(String text, String start, String end) {
        List<int[]> tags = new ArrayList<>();
        int from = 0;
        while (true) {
            int s = text.indexOf(start, from);
            if (s < 0) {
                break;
            }
            // An unclosed start marker ends the scan, and nothing after it is reported.
            int e = text.indexOf(end, s + start.length());
            if (e < 0) {
                break;
            }
            // Worked case with "#": in "##ab#", s=0 and e=1 give an empty tag, so the search
            // resumes at 1. There s=1 and e=4 yield {1, 5}, the tag "#ab#". Resuming at e rather
            // than past it lets an end marker serve as the next start.
            if (e > s + start.length()) {
                tags.add(new int[]{s, e + end.length()});
                from = e + end.length();
            } else {
                from = e;
            }
        }
        return tags;
    }
}
