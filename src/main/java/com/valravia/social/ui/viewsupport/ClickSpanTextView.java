/*
 * Pairs a TextView with LocalLinkMovementMethod so that a tap inside a ClickableSpan fires that
 * span, while any other touch is reported as unhandled and reaches the list row beneath. During
 * super.onTouchEvent the movement method sets a hit flag on the view, and onTouchEvent reads that
 * flag right after.
 */
package com.valravia.social.ui.viewsupport;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Text view whose clickable spans take their taps, while a tap on plain text goes on to the list
 * row that holds it.
 */
public class ClickSpanTextView extends TextView {

    private boolean mLinkHit;

    public ClickSpanTextView(Context context) {
        super(context);
    }

    public ClickSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared first, so a span hit from an earlier event cannot count for this one.
        mLinkHit = false;
        boolean handled = super.onTouchEvent(event);
        // With another movement method the usual result passes through; with
        // LocalLinkMovementMethod only a span hit counts as handled.
        return mLinkHit || (handled && !(getMovementMethod() instanceof LocalLinkMovementMethod));
    }

    @Override
    public boolean hasFocusable() {
        // Reporting no focusable content keeps a list row that holds this view clickable as a
        // whole.
        return false;
    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            // Moves the touch point into layout coordinates, removing padding and adding scroll,
            // and then maps it to the character offset under it.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length == 0) {
                // A touch outside any span clears a highlight left by an earlier down.
                Selection.removeSelection(buffer);
                return false;
            }
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            } else {
                // On down the span's text is selected, which highlights it until the up.
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            }
            if (widget instanceof ClickSpanTextView) {
                ((ClickSpanTextView) widget).mLinkHit = true;
            }
            return true;
        }
    }
}
