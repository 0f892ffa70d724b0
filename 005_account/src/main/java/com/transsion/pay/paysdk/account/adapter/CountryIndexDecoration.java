/*
 * Draws a letter header above each section of a country list. getItemOffsets reserves a gap above
 * every row the host reports as a section start, and onDraw writes that row's first letter into
 * the gap. Both use the same check, so gaps and letters match. The checker passed in must be a
 * CountryIndexHost, because both methods cast it to one.
 */
package com.transsion.pay.paysdk.account.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.activity.CountryIndexHost;

public class CountryIndexDecoration extends RecyclerView.ItemDecoration {
    public SectionChecker checker;
    public Context context;
    public TextPaint paint;

    public CountryIndexDecoration(Context context, SectionChecker checker) {
        this.checker = checker;
        this.context = context;
        paint = new TextPaint();
        paint.setColor(Color.parseColor("#FF0C2F6B"));
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.tex_16));
        Typeface typeface = Typeface.create("Roboto-Regular", Typeface.BOLD);
        paint.setTypeface(typeface);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (((CountryIndexHost) checker).isSectionStart(position)) {
            // The gap height comes from the dimen_28 resource; other rows keep the offsets set by
            // super.
            outRect.top = context.getResources().getDimensionPixelSize(R.dimen.dimen_28);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            CountryIndexHost host = (CountryIndexHost) checker;
            if (host.isSectionStart(position)) {
                // Section header is the first letter of the country name
                String section = String.valueOf(host.activity.adapter.items.get(position).cn.charAt(0));
                // The text baseline sits on the row's top edge, so the letter is drawn inside the
                // reserved gap just above the row, starting at the row's left edge.
                float textTop = child.getTop();
                c.drawText(section, child.getLeft(), textTop, paint);
            }
        }
    }


    public interface SectionChecker {
    }
}
