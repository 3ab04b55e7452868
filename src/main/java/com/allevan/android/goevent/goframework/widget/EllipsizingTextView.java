/*
 * A text view that cuts its own text to maxLines and appends "...". It measures the text with a
 * StaticLayout built from the same paint, padded width and line spacing as the view. Text set from
 * outside is saved as the full text and marked dirty, and onDraw ellipsizes it lazily just before
 * drawing. The shortened text is written back under the settingText flag so it is not mistaken for
 * new full text. Listeners hear about it only when the ellipsized flag flips.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends AppCompatTextView {
    /**
     * The ellipsized value last reported to listeners.
     */
    private boolean ellipsized;
    /**
     * Set when the full text or maxLines changes, and cleared after ellipsizing.
     */
    private boolean textDirty;
    /**
     * True while this class writes shortened text, so onTextChanged leaves fullText alone.
     */
    private boolean settingText;
    private String fullText;

    private final List<EllipsizeListener> listeners = new ArrayList<>();
    /**
     * -1 means there is no line limit; getMaxLines returns this field.
     */
    private int maxLines = -1;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    public EllipsizingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run after the super constructor, so any values stored by the
        // overridden setters during attribute parsing are reset. They are read back from the
        // parent here.
        maxLines = super.getMaxLines();
        lineSpacingMultiplier = getLineSpacingMultiplier();
        lineSpacingExtra = getLineSpacingExtra();
    }

    public EllipsizingTextView(final Context context, final AttributeSet attrs,
                               final int defStyle) {
        super(context, attrs, defStyle);
        maxLines = super.getMaxLines();
        lineSpacingMultiplier = getLineSpacingMultiplier();
        lineSpacingExtra = getLineSpacingExtra();
    }

    private Layout buildLayout(final String text) {
        return new StaticLayout(text, getPaint(), getWidth()
                - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, false);
    }

    private void ellipsizeText() {
        final int maxLines = getMaxLines();
        String workingText = fullText;
        boolean ellipsized = false;
        if (maxLines != -1) {
            Layout layout = buildLayout(workingText);
            final int linesCount = layout.getLineCount();
            // When the text wraps past the limit, it is cut at the end of the last allowed line,
            // then whole words are dropped from the end until the text plus "..." fits. For
            // example, with maxLines 2 the cut falls at getLineEnd(1).
            if (linesCount > maxLines) {
                // Truncate text to line end
                workingText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();

                // Make sure text + ellipsis fits as well
                while (buildLayout(workingText + "...").getLineCount() > maxLines) {
                    final int lastSpace = workingText.lastIndexOf(' ');
                    // A remaining run with no space cannot be shortened further, so "..." is
                    // appended even if it still overflows.
                    if (lastSpace == -1) {
                        break;
                    }
                    workingText = workingText.substring(0, lastSpace);
                }
                workingText = workingText + "...";
                ellipsized = true;
            }
        }
        // setText only runs when the visible text would change. The flag is reset in finally so
        // that a throwing setText cannot leave later edits ignored.
        if (!workingText.equals(getText())) {
            settingText = true;
            try {
                setText(workingText);
            } finally {
                settingText = false;
            }
        }
        textDirty = false;
        if (ellipsized != this.ellipsized) {
            this.ellipsized = ellipsized;
            for (final EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (textDirty) {
            // The built-in ellipsizing is switched off through super, because the override below
            // ignores every call.
            super.setEllipsize(null);
            ellipsizeText();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore,
                                 final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only external changes replace fullText; the view's own shortening does not.
        if (!settingText) {
            fullText = text.toString();
            textDirty = true;
        }
    }

    @Override
    public void setEllipsize(final TextUtils.TruncateAt where) {
        // This method is not supported.
    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        // Kept here so that buildLayout measures with the same spacing the view draws with.
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(final int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        // The next onDraw re-cuts the text from fullText under the new limit.
        textDirty = true;
    }

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }
}
