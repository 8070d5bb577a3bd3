/*
 * Lists installed apps with name, size, icon and a selection badge, and keeps several shared
 * selection records in step as apps are picked. A tap, selectAll and unselectAll all change the
 * same records together: the app's flag, this adapter's selected list, the static count and total
 * size in loku_MediaItem, the path in loku_LoadAllGetData.list_path, and the count shown on
 * loku_SendingMainActivity.btnMorph1. A tap also asks the owning fragment, held weakly, to reset
 * its select-all state before toggling. listStorage is static and points at the caller's list
 * itself, so flags set here land on the caller's own objects.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_AppList;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_SendingMainActivity;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes.loku_AppsBounceInterpolator;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes.loku_FileSizesGetting;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_fragments.loku_AppsFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class loku_AppAdapter extends BaseAdapter {
    /**
     * Static and recreated empty by each constructor, so it tracks only selections made through
     * the newest adapter.
     */
    public static ArrayList<loku_AppList> jzzAppLists_selected_items;
    /**
     * Holds the caller's list itself, not a copy.
     */
    private static List<loku_AppList> listStorage = new ArrayList<loku_AppList>();
    /**
     * Set to the last app selected by a tap; selectAll does not change it.
     */
    private static loku_AppList jzzAppList_selected_inde;
    private static List<File> testlist = new ArrayList<File>();

    private static List<File> mSelectedfiles = new ArrayList<File>();
    private LayoutInflater layoutInflater;
    /**
     * Weak, so the adapter does not keep the fragment alive; the click checks get() for null
     * before using it.
     */
    WeakReference<loku_AppsFragment> jzz_appsFragmentWeakReference;
    private Context context;
    public loku_AppAdapter(Context context, List<loku_AppList> customizedListView, loku_AppsFragment appsFragment) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage = customizedListView;
        this.context = context;
        jzzAppLists_selected_items = new ArrayList<>();
        jzz_appsFragmentWeakReference = new WeakReference<>(appsFragment);
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ViewHolder listViewHolder;
        if (convertView == null) {
            listViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.loku__installed_app_list, parent, false);
            listViewHolder.textInListView = convertView.findViewById(R.id.list_app_name);
            listViewHolder.imageInListView = convertView.findViewById(R.id.app_icon);
            listViewHolder.txtAppSize = convertView.findViewById(R.id.list_app_size);
            listViewHolder.btnSelected = convertView.findViewById(R.id.btn_selectedapp);
            listViewHolder.relItems = convertView.findViewById(R.id.rel_items);

            convertView.setTag(listViewHolder);
        } else {
            listViewHolder = (ViewHolder) convertView.getTag();
        }

        listViewHolder.textInListView.setText(listStorage.get(position).getName());
        listViewHolder.txtAppSize.setText(loku_FileSizesGetting.getHumanReadableSize(listStorage.get(position).getApp_size(),context));

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The icon is drawn onto a 50 by 50 bitmap and PNG-encoded so Glide can load it as bytes.
        // PNG is lossless, so the quality value 50 has no effect.
        Bitmap bitmap = convertToBitmap(listStorage.get(position).getIcon(), 50, 50);
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);

        Glide.with(context).load(stream.toByteArray()).asBitmap().thumbnail(0.1f).centerCrop().into(listViewHolder.imageInListView);


        // The badge follows the app's stored flag, so a recycled row shows the right state.
        if (listStorage.get(position).isAppSelected()) {
            listViewHolder.btnSelected.setVisibility(View.VISIBLE);
        } else {
            listViewHolder.btnSelected.setVisibility(View.GONE);
        }


        listViewHolder.relItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Before any toggle, the fragment, if still alive, resets its select-all
                    // state.
                    if(jzz_appsFragmentWeakReference.get()!=null){
                        jzz_appsFragmentWeakReference.get().ResetSelectAll();
                    }

                    loku_AppList appList = listStorage.get(position);

                    // Unselecting subtracts one from the count and this app's size from the total.
                    // For example, count 3 and total 500 with an app of size 120 give 2 and 380.
                    if (appList.isAppSelected()) {

                        appList.setIsAppSelected(false);
                        listViewHolder.btnSelected.setVisibility(View.GONE);
                        jzzAppLists_selected_items.remove(appList);


                        loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() - 1);
                        loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() - appList.getApp_size());

                        loku_LoadAllGetData.list_path.remove(appList.getApp_path());

                        // The label counts every entry in list_path, which other adapters also
                        // fill; three entries give "Send Files  (3)".
                        loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");


                    } else {

                        // Selecting reverses the branch above and also starts the bounce on the
                        // icon.
                        loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() + appList.getApp_size());

                        appList.setIsAppSelected(true);
                        jzzAppList_selected_inde = appList;
                        loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() + 1);

                        jzzAppLists_selected_items.add(appList);

                        listViewHolder.btnSelected.setVisibility(View.VISIBLE);

                        SlideToDown(listViewHolder.relItems, listViewHolder.imageInListView);

                        loku_LoadAllGetData.list_path.add(appList.getApp_path());
                        loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");

                    }
                }
                catch (NullPointerException e){
                    e.printStackTrace();
                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();

                }
            }
        });

        return convertView;
    }

    /**
     * Draws the drawable stretched to fill widthPixels by heightPixels on a new ARGB_8888 bitmap,
     * whatever its own size. setBounds changes the drawable that was passed in.
     */
    private Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mutableBitmap);

        drawable.setBounds(0, 0, widthPixels, heightPixels);

        drawable.draw(canvas);

        return mutableBitmap;
    }

    /**
     * Only the icon is animated. The bounce interpolator is given 0.2 and 50, and the 4000 ms
     * duration set here replaces the one from the animation resource.
     */
    public void SlideToDown(RelativeLayout itemRow, ImageView imageView) {
        Animation slide = AnimationUtils.loadAnimation(context, R.anim.loku_bounce);

        slide.setInterpolator(new loku_AppsBounceInterpolator(0.2, 50));
        slide.setDuration(4000);
        imageView.startAnimation(slide);
    }

    /**
     * Selects each unselected app with the same bookkeeping as a tap, without the animation or the
     * fragment reset. Apps already selected are skipped, so nothing is counted twice. With five
     * apps of which two are selected, the count rises by three and three paths are added.
     */
    public void selectAll() {

        for (int a = 0; listStorage.size() > a; a++) {

            loku_AppList jzzAppList = listStorage.get(a);

            if (!jzzAppList.isAppSelected()) {

                loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() + 1);

                Log.i("iamina", " Audio = Select All");

                jzzAppList.setIsAppSelected(true);

                jzzAppLists_selected_items.add(jzzAppList);

                loku_LoadAllGetData.list_path.add(jzzAppList.getApp_path());

                // Rewritten for each newly selected app; the last write shows the final list_path
                // size.
                loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");


                loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() + jzzAppList.getApp_size());

            }
        }

    }

    /**
     * The mirror of selectAll: only selected apps change, each lowering the count and total size
     * and losing its path, while unselected ones are just logged.
     */
    public void unselectAll() {

        for (int a = 0; listStorage.size() > a; a++) {

            loku_AppList jzzAppList = listStorage.get(a);

            if (jzzAppList.isAppSelected()) {

                loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() - 1);

                jzzAppList.setIsAppSelected(false);

                jzzAppLists_selected_items.remove(jzzAppList);

                loku_LoadAllGetData.list_path.remove(jzzAppList.getApp_path());

                loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");


                loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() - jzzAppList.getApp_size());

            } else {
                Log.i("iamina", " Audio = already UnSelect All = " + jzzAppList.getName());
            }

        }
    }


    /**
     * Caches a row's looked-up views in its tag.
     */
    static class ViewHolder {

        private Button btnSelected;
        private TextView textInListView;
        private TextView txtApp_pkg;
        private ImageView imageInListView;
        private TextView txtAppSize;
        private RelativeLayout relItems;

    }
}
