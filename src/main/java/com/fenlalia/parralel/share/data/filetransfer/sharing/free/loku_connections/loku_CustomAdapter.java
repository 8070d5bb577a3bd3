/*
 * Backs a ListView of received files, where each loku_recevingModel row shows its three texts and
 * an icon, and tapping the row opens the file in another app. getView treats getText3 as the file
 * path, picks the icon by the file's kind through VideoTypesLogic, and wires the click handler.
 * The click handler checks APKs against installed packages before calling openRespectiveFile,
 * which builds an ACTION_VIEW chooser with a MIME type taken from the same kind checks. The row
 * list is held in a static field, so every adapter instance reads the list given to the most
 * recent constructor.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_AppList;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_recevingModel;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.VideoTypesLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class loku_CustomAdapter extends BaseAdapter {
    public static List<loku_recevingModel> listStorage = new ArrayList<>();
    static ArrayList<loku_AppList> jzzAppLists_selected_items;
    Context context;
    private LayoutInflater layoutInflater;

    public loku_CustomAdapter(Context context, List<loku_recevingModel> customizedListView) {
        this.context = context;


        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Replaces the static list for all instances; the list is kept by reference, so later
        // changes to it show after notifyDataSetChanged.
        listStorage = customizedListView;
        // The selection list is static too and is emptied on every construction.
        jzzAppLists_selected_items = new ArrayList<>();
    }


    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model, so callers that need the row must index
        // listStorage.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder listViewHolder;
        // Child views are inflated and looked up only for a new row; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            listViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.loku_program_list, parent, false);
            listViewHolder.tv = convertView.findViewById(R.id.textView1);
            listViewHolder.progressBar = convertView.findViewById(R.id.received_progress_lv);
            listViewHolder.tv2 = convertView.findViewById(R.id.textView2);
            listViewHolder.tv3 = convertView.findViewById(R.id.textView3);
            listViewHolder.img = convertView.findViewById(R.id.imageView1);
            listViewHolder.linearLayoutItems = convertView.findViewById(R.id.linear_items);


            convertView.setTag(listViewHolder);
        } else {
            listViewHolder = (ViewHolder) convertView.getTag();
        }

        listViewHolder.tv.setText(listStorage.get(position).getText1());
        listViewHolder.tv2.setText(listStorage.get(position).getText2());
        listViewHolder.tv3.setText(listStorage.get(position).getText3());

        File file = new File(listStorage.get(position).getText3());

        // Order matters: a file is tested first as an image, then audio, then video. Images get a
        // bitmap thumbnail at 0.1 of full size, center-cropped, while audio and video get a fixed
        // drawable.
        if (VideoTypesLogic.isImageSupported(file)) {
            Glide.with(context).load(file.getAbsolutePath()).asBitmap().thumbnail(0.1f).centerCrop().into(listViewHolder.img);
        } else if (VideoTypesLogic.isAudioSupported(file)) {
            Glide.with(context).load(R.drawable.loku_audio).into(listViewHolder.img);
        } else if (VideoTypesLogic.isVideoSupported(file)) {
            Glide.with(context).load(R.drawable.video_type_icon).into(listViewHolder.img);
        } else {
            // Any other kind shows the row's getImg drawable as the placeholder.
            Glide.with(context).load("")
                    .placeholder(listStorage.get(position).getImg()).
                    thumbnail(0.1f).
                    centerCrop().into(listViewHolder.img);
        }

        // A new listener is set on every bind, so a recycled row opens the file of its current
        // position.
        listViewHolder.linearLayoutItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    File file = new File(listStorage.get(position).getText3());
                    if (file.getName().endsWith(".apk")) {
                        Log.i("wifiAppCheck", "onItemClick: Valid APK File ");
                        // getPackageArchiveInfo parses the APK; null means the file can't be read
                        // as a package, and then nothing opens.
                        PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                        if (pi != null) {
                            Log.i("wifiAppCheck", "onItemClick: Valid APK ");
                            // Only APKs whose package name isn't installed are opened; an
                            // installed one gets a toast instead.
                            if (!JUriCompat.isAppInstalled(context, pi.packageName)) {
                                openRespectiveFile(file, context);
                            } else {
                                Toast.makeText(context.getApplicationContext(), "App already installed", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Log.i("wifiAppCheck", "onItemClick: Not Valid APK ");
                        }
                    } else {
                        openRespectiveFile(file, context);
                    }

                } catch (Exception e) {
                    Log.i("senderCheckClick", "onClick: nottt exception  " + e.toString());
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    /**
     * Reads the DATA column from the first row the provider returns for contentUri, or returns the
     * URI's own path when the query gives no cursor.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            cursor.close();
            return path;
        }
    }

    private void openRespectiveFile(File file, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Grants the chosen viewer read access to the content URI built below.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String type = "*/*";

            if (VideoTypesLogic.isImageSupported(file)) {
                type = "image/*";
                intent.setType(type);
            } else if (VideoTypesLogic.isAudioSupported(file)) {
                type = "audio/*";
                intent.setType(type);
            } else if (VideoTypesLogic.isVideoSupported(file)) {
                type = "video/*";
                intent.setType("video/*");
            } else {
                intent.setType(type);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setDataAndType(JUriCompat.fromFile(context, file), type);
            } else {
                intent.setDataAndType(Uri.fromFile(file), type);
            }
            // Checking for a handler first avoids ActivityNotFoundException and shows a toast when
            // no app can view the type.
            if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
                context.startActivity(Intent.createChooser(intent, "Open With"));
            } else {
                Toast.makeText(context.getApplicationContext(), "No app found in this device to view this file", Toast.LENGTH_SHORT).show();
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches one row's child views so that getView skips findViewById on reused rows.
     */
    static class ViewHolder {
        LinearLayout linearLayoutItems;
        TextView tv, tv2, tv3;
        ImageView img;
        ProgressBar progressBar;
    }


}
