/*
 * Lays out date-grouped camera images as a ListView of header rows and rows of image cells, and
 * keeps each image's selected flag in step with the shared selection state. Every position is
 * turned back into a section and row by locate, which getItem, getItemViewType and getView all go
 * through. The items list is held as passed, not copied, so a change to it must be followed by
 * notifyDataSetChanged. A drawn cell carries its list position and column as tags, and the cell
 * listener uses them to fetch its loku_ModelCamera again through getItem. Taps and the select-all
 * pair change the same shared count, total size, path list and send-button text.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_SendingMainActivity;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_fragments.loku_ImagesFragment;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A sectioned grid for a ListView. Each map in the rows list is one section with one key; the
 * key's header title comes first, then the section's loku_ModelCamera entries in rows of
 * `columns` cells. For example, with 3 columns, sections {a: [1, 2, 3, 4]} and {b: [5]} give the
 * positions: header a, [1 2 3], [4], header b, [5].
 */
public class loku_GenericModelAdapter extends BaseAdapter {

    /**
     * The two view types that getViewTypeCount reports. The ListView recycles a view only into a
     * position of the same type, which is why getView can cast a row's convertView to
     * LinearLayout.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    private Context context;
    private int layout;
    /**
     * Sections in display order; each map is expected to hold exactly one key, the one sectionKey
     * picks.
     */
    private List<Map<String, List<Object>>> items;
    /**
     * Header title for each section key, read only when a header row is drawn.
     */
    private Map<String, String> headers;
    /**
     * Cells per row; it must be above zero, as rowsIn divides by it.
     */
    private int columns;
    private View.OnClickListener itemClickListener;

    /**
     * A cell tap toggles the image here, then goes on to the fragment's listener with the cell's
     * row and col tags; the fragment hears of taps only through that listener.
     */
    public loku_GenericModelAdapter(Context context, int layout, List<Map<String, List<Object>>> items,
                                    Map<String, String> headers, int columns,
                                    View.OnClickListener itemClickListener, loku_ImagesFragment fragment) {
        this.context = context;
        this.layout = layout;
        this.items = items;
        this.headers = headers;
        this.columns = columns;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Takes the map's first key; an empty map makes the iterator throw NoSuchElementException.
     */
    private String sectionKey(Map<String, List<Object>> section) {
        return section.keySet().iterator().next();
    }

    /**
     * Ceiling division: 4 entries in 3 columns give (4 + 2) / 3 = 2 rows, 3 entries give 1 row,
     * and 0 entries give 0 rows, so an empty section shows only its header.
     */
    private int rowsIn(Map<String, List<Object>> section) {
        List<Object> list = section.get(sectionKey(section));
        return (list.size() + columns - 1) / columns;
    }

    /**
     * Finds the section of a position: {section index, row within it}, where row -1 is the
     * header.
     */
    private int[] locate(int position) {
        // Walks the sections, each taking one header position plus its rows. In the class example,
        // for position 4: section a spans 0 to 2, so start becomes 3; section b spans 3 and 4, so
        // the result is {1, 4 - 3 - 1 = 0}, the first row of b.
        int start = 0;
        for (int s = 0; s < items.size(); s++) {
            int size = 1 + rowsIn(items.get(s));
            if (position < start + size) {
                return new int[]{s, position - start - 1};
            }
            start += size;
        }
        // Reached only for a position at or past getCount.
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getCount() {
        // Must count positions exactly as locate walks them, or locate would throw for the last
        // positions.
        int count = 0;
        for (Map<String, List<Object>> section : items) {
            count += 1 + rowsIn(section);
        }
        return count;
    }

    /**
     * The row's map: its section key with the entries of that row only (empty for a header),
     * so a cell's col tag indexes that list.
     */
    @Override
    public Map<String, List<Object>> getItem(int position) {
        int[] place = locate(position);
        Map<String, List<Object>> section = items.get(place[0]);
        String key = sectionKey(section);
        List<Object> row = Collections.emptyList();
        if (place[1] >= 0) {
            List<Object> list = section.get(key);
            // Row 1 of a 4-entry section in 3 columns gives from = 3 and an end of min(6, 4) = 4,
            // so the row holds only the fourth entry.
            int from = place[1] * columns;
            // subList is a view backed by the section's list, so its entries are the same
            // loku_ModelCamera objects the selection code changes.
            row = list.subList(from, Math.min(from + columns, list.size()));
        }
        // A fresh map on each call, keyed by the section key, so callers read the row back with
        // getItemTypeAtPosition.
        Map<String, List<Object>> map = new HashMap<>();
        map.put(key, row);
        return map;
    }

    /**
     * Returns the section key of the position's section, which is the key under which getItem
     * stores the row.
     */
    public String getItemTypeAtPosition(int position) {
        return sectionKey(items.get(locate(position)[0]));
    }

    public List<Map<String, List<Object>>> getItems() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A row of -1 from locate marks the header.
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ROW;
    }

    /**
     * Rows are not list items themselves; their cells take the taps.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (getItemViewType(position) == TYPE_HEADER) {
            if (convertView == null) {
                // Headers are inflated only when no recycled header is given; the title is set
                // again on every bind.
                convertView = inflater.inflate(R.layout.loku_images_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.images_header_title)).setText(headers.get(getItemTypeAtPosition(position)));
            return convertView;
        }

        // A recycled row already holds `columns` cells and is only rebound; a new row builds its
        // cells once.
        LinearLayout rowView = (LinearLayout) convertView;
        if (rowView == null) {
            rowView = new LinearLayout(context);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < columns; c++) {
                View cell = inflater.inflate(layout, rowView, false);
                // A width of 0 with weight 1 splits the row evenly among the cells; the height
                // comes from the cell layout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, cell.getLayoutParams().height, 1f);
                rowView.addView(cell, params);
            }
        }
        List<Object> row = getItem(position).get(getItemTypeAtPosition(position));
        for (int c = 0; c < columns; c++) {
            View cell = rowView.getChildAt(c);
            // Cells past the end of a short last row are made INVISIBLE rather than GONE, so they
            // keep their space and the filled cells keep their width. Their listener is cleared so
            // they take no taps.
            if (c >= row.size()) {
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
                continue;
            }
            loku_ModelCamera jzzModel_camera = (loku_ModelCamera) row.get(c);
            cell.setVisibility(View.VISIBLE);
            // The position and column let cellClickListener find this entry again through getItem.
            cell.setTag(R.id.row, position);
            cell.setTag(R.id.col, c);
            Glide.with(context).load(jzzModel_camera.getCam_img_path()).asBitmap().thumbnail(0.1f)
                    .centerCrop().into((ImageView) cell.findViewById(R.id.images_cell_pic));
            cell.findViewById(R.id.images_cell_tick).setVisibility(jzzModel_camera.getIsCamSelected() ? View.VISIBLE : View.GONE);
            // The same listener serves every cell; the tags tell the cells apart.
            cell.setOnClickListener(cellClickListener);
        }
        return rowView;
    }

    private final View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags set in getView: row is the list position, col the index within that row's
            // entries.
            int row = (int) v.getTag(R.id.row);
            int col = (int) v.getTag(R.id.col);
            loku_ModelCamera jzzModel_camera = (loku_ModelCamera) getItem(row).get(getItemTypeAtPosition(row)).get(col);
            // A NullPointerException in the toggle is printed and swallowed, and the fragment
            // listener below still runs.
            try {
                // Read before the toggle, so the same amount is added or taken back; File.length
                // gives 0 for a missing file.
                long size = new File(jzzModel_camera.getCam_img_path()).length();
                if (jzzModel_camera.getIsCamSelected()) {
                    jzzModel_camera.setIsCamSelected(false);
                    loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() - 1);
                    loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() - size);
                    loku_LoadAllGetData.list_path.remove(jzzModel_camera.getCam_img_path());
                } else {
                    jzzModel_camera.setIsCamSelected(true);
                    loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() + 1);
                    loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() + size);
                    loku_LoadAllGetData.list_path.add(jzzModel_camera.getCam_img_path());
                }
                v.findViewById(R.id.images_cell_tick).setVisibility(jzzModel_camera.getIsCamSelected() ? View.VISIBLE : View.GONE);
                loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Runs after the shared state has changed, so the fragment sees the updated selection.
            itemClickListener.onClick(v);
        }
    };

    /**
     * Adds only the images not selected yet, so nothing is counted twice.
     */
    public void selecAllImages() {
        for (Map<String, List<Object>> section : items) {
            for (Object item : section.get(sectionKey(section))) {
                loku_ModelCamera jzzModel_camera = (loku_ModelCamera) item;
                if (!jzzModel_camera.getIsCamSelected()) {
                    jzzModel_camera.setIsCamSelected(true);
                    loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() + 1);
                    loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() + new File(jzzModel_camera.getCam_img_path()).length());
                    loku_LoadAllGetData.list_path.add(jzzModel_camera.getCam_img_path());
                }
            }
        }
        // The label counts the whole shared path list, which the other image grids also add to.
        loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
    }

    /**
     * Mirrors selecAllImages: only selected images are taken back out.
     */
    public void UnselectAllImages() {
        for (Map<String, List<Object>> section : items) {
            for (Object item : section.get(sectionKey(section))) {
                loku_ModelCamera jzzModel_camera = (loku_ModelCamera) item;
                if (jzzModel_camera.getIsCamSelected()) {
                    jzzModel_camera.setIsCamSelected(false);
                    loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() - 1);
                    loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() - new File(jzzModel_camera.getCam_img_path()).length());
                    loku_LoadAllGetData.list_path.remove(jzzModel_camera.getCam_img_path());
                }
            }
        }
        loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
    }
}
