package com.pelvitix.client.android.ui.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView that shows its text as pieces, each in its own style. Add the pieces, then call
 * display().
 */
public class BabushkaText extends TextView {

    private final List<Piece> mPieces = new ArrayList<>();

    public BabushkaText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPiece(Piece piece) {
        mPieces.add(piece);
    }

    /**
     * Joins the pieces in the order they were added. A piece without a text color keeps the
     * view's own color.
     */
    public void display() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Piece piece : mPieces) {
            int start = builder.length();
            builder.append(piece.text);
            if (piece.hasTextColor) {
                builder.setSpan(new ForegroundColorSpan(piece.textColor), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
    }

    public static class Piece {

        private final String text;
        private final boolean hasTextColor;
        private final int textColor;

        private Piece(Builder builder) {
            text = builder.text;
            hasTextColor = builder.hasTextColor;
            textColor = builder.textColor;
        }

        public static class Builder {

            private final String text;
            private boolean hasTextColor;
            private int textColor;

            public Builder(String text) {
                this.text = text;
            }

            public Builder textColor(int textColor) {
                this.textColor = textColor;
                hasTextColor = true;
                return this;
            }

            public Piece build() {
                return new Piece(this);
            }
        }
    }
}
