/*
 * Turns a list of mixed items (apps, photos, audio and videos) into rows with a thumbnail, a name
 * and a selection badge. Tapping a row toggles the item's own selected flag and adds or removes
 * its path in the shared loku_LoadAllGetData.list_path. getFilter narrows the rows by name: it
 * rebuilds the static listStorage from filterlist, the full copy kept at construction. getView and
 * getCount read only listStorage. Because listStorage and the selection list are static, the
 * newest adapter replaces them for every reader.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_PhotoItems;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_GetSetAllFiles;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class loku_AllAdapter extends BaseAdapter {
    public static int OVERLAY_PERMISSION_CODE = 2525;
    public static boolean overlay_permision;
    /**
     * This is static and is replaced with a copy of the caller's list on every construction, so
     * clearing it in getFilter leaves that caller's list whole.
     */
    public static List<loku_GetSetAllFiles> listStorage = new ArrayList<>();
    public static List<File> mSelectedfiles = new ArrayList<File>();
    public static ArrayList<loku_PhotoItems> appLists_selected_items;
    public static List<File> testlist = new ArrayList<File>();
    /**
     * Full copy of the constructor's list. getFilter always filters from this list, never from
     * listStorage, so a narrower query can widen again.
     */
    public ArrayList<loku_GetSetAllFiles> filterlist;
    Context context;
    boolean list_back_color = true;
    loku_MediaItem jzzMediaItem = new loku_MediaItem();
    private LayoutInflater layoutInflater;

    public loku_AllAdapter(Context context, List<loku_GetSetAllFiles> customizedListView) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        filterlist = new ArrayList<loku_GetSetAllFiles>();
        filterlist.addAll(customizedListView);
        listStorage = new ArrayList<>(customizedListView);
        this.context = context;
        // Static but reset on every construction, so it holds nothing from an earlier adapter.
        appLists_selected_items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Counts the filtered rows, not filterlist.
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the item; a caller wanting the item must index
        // listStorage.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder listViewHolder;
        // A new row looks up its views once and stores them in its tag; a recycled row reuses
        // them.
        if (convertView == null) {
            listViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.loku_adapter_allitems, parent, false);
            listViewHolder.ivAllPhoto = convertView.findViewById(R.id.img_allpic);
            listViewHolder.btnSelected = convertView.findViewById(R.id.btn_selecteditem);
            listViewHolder.relAllItems = convertView.findViewById(R.id.rel_allitems);
            listViewHolder.tvAllItemsName = convertView.findViewById(R.id.tv_allitems);

            convertView.setTag(listViewHolder);
        } else {
            listViewHolder = (ViewHolder) convertView.getTag();
        }

        loku_GetSetAllFiles allfiles = listStorage.get(position);
        listViewHolder.tvAllItemsName.setText(listStorage.get(position).getAllfiles_name());

        // Types other than these four leave the recycled row's old image in place. The apps and
        // audio branches clear a pending load of the row's earlier photo or video first.
        if (allfiles.getType().equals(loku_GetSetAllFiles.t_apps)) {

            Glide.clear(listViewHolder.ivAllPhoto);
            listViewHolder.ivAllPhoto.setImageDrawable(listStorage.get(position).getIcon());

        } else if (allfiles.getType().equals(loku_GetSetAllFiles.t_photo)) {

            // thumbnail(0.1f) first shows a copy at a tenth of the size, and the full
            // centre-cropped image then replaces it.
            Glide.with(context).load(listStorage.get(position).getAllfiles_path()).asBitmap().thumbnail(0.1f).centerCrop().into(listViewHolder.ivAllPhoto);


        } else if (allfiles.getType().equals(loku_GetSetAllFiles.t_audio)) {

            Glide.clear(listViewHolder.ivAllPhoto);
            listViewHolder.ivAllPhoto.setImageResource(R.drawable.loku_audio);

        } else if (allfiles.getType().equals(loku_GetSetAllFiles.t_video)) {

            // Videos go through the same Glide load as photos, using the item's path.
            Glide.with(context).load(listStorage.get(position).getAllfiles_path()).asBitmap().thumbnail(0.1f).centerCrop().into(listViewHolder.ivAllPhoto);
        }


        // The badge follows the item's stored flag, not the row view, so a recycled row never
        // keeps the previous item's badge.
        if (listStorage.get(position).isallfilesSelected()) {
            listViewHolder.btnSelected.setVisibility(View.VISIBLE);
        } else {
            listViewHolder.btnSelected.setVisibility(View.GONE);
        }


        // A fresh listener is set on each bind, replacing the one from the row's previous
        // position.
        listViewHolder.relAllItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("iamins", " loku_audio photo");

                Log.i("iamins", " app name  = " + listStorage.get(position).getAllfiles_path());

                loku_GetSetAllFiles getSetAllfiles = listStorage.get(position);

                // A selected item is unselected and its path removed from list_path; otherwise it
                // is selected and its path appended. Only the flag, the badge and list_path change
                // here; no count or button label is updated.
                if (getSetAllfiles.isallfilesSelected()) {

                    getSetAllfiles.setIsallfilesSelected(false);
                    listViewHolder.btnSelected.setVisibility(View.GONE);
                    loku_LoadAllGetData.list_path.remove(getSetAllfiles.getAllfiles_path());

                    Log.i("iamins", " list_size path  = " + loku_LoadAllGetData.list_path.size());

                    // Logging only: prints every path left in list_path after the removal.
                    for (int a = 0; loku_LoadAllGetData.list_path.size() > a; a++) {

                        Log.i("iamins", "if remove list items = " + a + "  path = " + loku_LoadAllGetData.list_path.get(a));

                    }

                } else {

                    getSetAllfiles.setIsallfilesSelected(true);
                    loku_LoadAllGetData.list_path.add(getSetAllfiles.getAllfiles_path());

                    listViewHolder.btnSelected.setVisibility(View.VISIBLE);

                    Log.i("iamins", " list_size path  = " + loku_LoadAllGetData.list_path.size());

                    // Logging only: prints every path in list_path after the addition.
                    for (int a = 0; loku_LoadAllGetData.list_path.size() > a; a++) {

                        Log.i("iamins", "else add list items = " + a + "  path = " + loku_LoadAllGetData.list_path.get(a));

                    }
                }
            }
        });


        return convertView;
    }

    /**
     * Matches a case-insensitive substring of the name using the default locale. Empty text
     * restores every item. An item whose name is null shows a toast and is left out; the rest are
     * still matched.
     */
    public void getFilter(String filtertext) {

        // Lowered once here, and each name is lowered the same way below. For example, "Pic"
        // becomes "pic" and matches "MyPicture.jpg".
        String charSequence = filtertext.toLowerCase(Locale.getDefault());
        // Cleared first, so the rows are rebuilt from filterlist rather than narrowed further.
        listStorage.clear();
        if (charSequence.length() == 0) {

            listStorage.addAll(filterlist);

        } else {

            for (loku_GetSetAllFiles files : filterlist) {

                String allfiles_name = files.getAllfiles_name();

                if (allfiles_name == null) {

                    Toast.makeText(context, "null ", Toast.LENGTH_SHORT).show();
                    continue;
                }

                if (allfiles_name.toLowerCase(Locale.getDefault()).contains(charSequence)) {

                    listStorage.add(files);
                }
            }
        }

        // Tells the list view to redraw from the new listStorage.
        notifyDataSetChanged();

    }


    /**
     * Holds a row's looked-up views so a recycled row skips findViewById.
     */
    static class ViewHolder {


        ImageView ivAllPhoto;
        Button btnSelected;
        RelativeLayout relAllItems;
        TextView tvAllItemsName;


    }
}
