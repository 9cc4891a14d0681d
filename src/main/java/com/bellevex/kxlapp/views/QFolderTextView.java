/*
 * A text that folds: past its fold line it shows what fits, an ellipsis and an unfold label in
 * the fold colour ("... 查看更多>").
 */
package com.bellevex.kxlapp.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class QFolderTextView extends AppCompatTextView {
    /**
     * The unfolded text, kept apart from what is shown so the fold can be made again from it.
     */
    private CharSequence fullText = "";
    /**
     * Integer.MAX_VALUE means no folding, since a line count never exceeds it.
     */
    private int foldLine = Integer.MAX_VALUE;
    private String ellipsize = "...";
    private String unfoldText = "";
    private int foldColor = Color.BLUE;
    private boolean folding;
    /**
     * Width in pixels the current fold was made for; -1 when the shown text is not folded.
     */
    private int foldedWidth = -1;

    public QFolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The folded text is set while folding is true, so fullText keeps the whole text rather
        // than its shortened copy.
        if (!folding) fullText = text == null ? "" : text;
        super.setText(text, type);
    }

    public void setFoldLine(int foldLine) {
        this.foldLine = foldLine;
        requestLayout();
    }

    public void setEllipsize(String ellipsize) {
        this.ellipsize = ellipsize;
    }

    public void setUnfoldText(String unfoldText) {
        this.unfoldText = unfoldText;
    }

    public void setFoldColor(int foldColor) {
        this.foldColor = foldColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At a new width the old fold no longer fits, so the full text goes back before measuring
        // and is folded again below.
        if (foldedWidth >= 0 && MeasureSpec.getSize(widthMeasureSpec) != foldedWidth) {
            foldedWidth = -1;
            setText(fullText);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (folding || layout == null || layout.getLineCount() <= foldLine) return;
        // Character offset where the kept text ends: the end of the last allowed line less room
        // for the ellipsis and the label. E.g. foldLine 2, second line ending at 40, "..." (3) and
        // a 5-character label give 32.
        int end = Math.max(0, layout.getLineEnd(foldLine - 1) - ellipsize.length() - unfoldText.length());
        SpannableStringBuilder folded = new SpannableStringBuilder(fullText.subSequence(0, Math.min(end, fullText.length())));
        folded.append(ellipsize);
        int start = folded.length();
        folded.append(unfoldText);
        folded.setSpan(new ForegroundColorSpan(foldColor), start, folded.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Raised only around this setText so that fullText is not overwritten with the folded
        // copy.
        folding = true;
        setText(folded);
        folding = false;
        foldedWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Measured again so the view's size follows the folded text rather than the full one.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
