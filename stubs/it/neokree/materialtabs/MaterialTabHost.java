// Stand-in for the MaterialTabs library: a horizontal bar of icon tabs; a tap selects a tab and
// tells its listener, the selected tab is drawn opaque on a light background, the others faded.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays tabs in a row, numbers them in adding order and selects the first. A tap either reselects
 * the tab or moves the selection and tells the old and new tabs' listeners. This stub passes attrs
 * only to LinearLayout, unlike the library, which reads its own XML attributes such as its
 * colours.
 */
public class MaterialTabHost extends LinearLayout {
    private final List<MaterialTab> tabs = new ArrayList<>();
    private int selected = -1;

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    public void addTab(final MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        tab.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap(tab);
            }
        });
        addView(tab.view);
        if (selected < 0) {
            setSelectedNavigationItem(0);
        } else {
            tab.setSelected(false);
        }
    }

    public void setSelectedNavigationItem(int position) {
        selected = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
        }
    }

    private void onTap(MaterialTab tab) {
        int previous = selected;
        if (previous == tab.position) {
            tab.listener.onTabReselected(tab);
            return;
        }
        setSelectedNavigationItem(tab.position);
        MaterialTab old = tabs.get(previous);
        old.listener.onTabUnselected(old);
        tab.listener.onTabSelected(tab);
    }
}
