// Stand-in for the MaterialTabs library: one tab of a MaterialTabHost, an icon in an equal-width cell.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Holds one icon tab. This stub marks the selected tab by opacity and a light background, unlike
 * the library, which draws an accent-coloured line, and it has no text tabs.
 */
public class MaterialTab {
    final ImageView view;
    MaterialTabListener listener;
    int position;

    MaterialTab(Context context) {
        view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
    }

    public MaterialTab setIcon(Drawable icon) {
        view.setImageDrawable(icon);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }

    void setSelected(boolean selected) {
        view.setSelected(selected);
        view.setAlpha(selected ? 1f : 0.5f);
        view.setBackgroundColor(selected ? 0x33FFFFFF : 0x00000000);
    }
}
