/*
 * Shows the device's images in three views that replace one another: a grid of photo folders, a
 * grid of one folder's images, and a list of camera images grouped by date, three to a row.
 * onCreate starts LoadAllData, which first builds the camera groups and a progress dialog on the
 * main thread. It then fills the folder list from the shared cached list or a fresh scan, and
 * finally dismisses the dialog and marks the camera images already chosen. The chosen files live
 * in the shared path list on loku_LoadAllGetData. The refresh methods clear every model's flag,
 * set it again for paths found in that list, and then start a small task that redraws the
 * select-all checkbox. Static flags on the same class remember which view was open, so a recreated
 * view reopens it.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.VideoTypesLogic;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_SendingMainActivity;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial.loku_CameraImagesGetting;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial.loku_GenericModelAdapter;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial.loku_GetFolderImages;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial.loku_GetPhotoFolders;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial.loku_ModelCamera;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial.loku_ModelPhoto;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial.loku_Photo_Files_Adapter;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial.loku_Photo_Folder_Adapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View fields are looked up from the host activity in onActivityCreated, so they are null until
 * then. LoadAllData, started in onCreate, sets genadapter and progressDialog before that point.
 */
public class loku_ImagesFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the position argument.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Columns per row handed to the camera adapter, so each date group is laid out three images to
     * a row.
     */
    private static final int NUMBER_OF_COLS = 3;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult reacts to
     * results carrying only this code.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Images of the folder currently open, replaced by all_images_adapter. It is static, so every
     * instance of the fragment shares it.
     */
    public static ArrayList<loku_ModelPhoto> folder_images_list;
    public loku_GenericModelAdapter genadapter;
    public GridView gvFolder;
    public GridView gvFolderImages;
    /**
     * Set to this in onActivityCreated and returned by getimageFrament_obj; null before that
     * callback runs.
     */
    public loku_ImagesFragment imageFrament_obj;
    public loku_Photo_Files_Adapter jzzPhotoFilesAdapter_obj;
    public RelativeLayout selectAll;
    public ProgressDialog progressDialog;
    public loku_Photo_Folder_Adapter jzzPhotoFolderAdapter_obj;
    public ProgressBar progressBar;
    ListView lvCameraImages;
    Button btnCameraImages, btnFolders;
    /**
     * Folder list filled by LoadAllData on a background thread. It stays null until a load has
     * run, which is the state folder_adapter waits on.
     */
    ArrayList<loku_ModelPhoto> jzzModel_photoArrayList;
    Button check_boxSelectAllImage;
    TextView text_SelectAllImage;
    /**
     * Camera images grouped by date. Each map holds one date key mapped to the loku_ModelCamera
     * objects of that date, and camera_adapter replaces the whole list.
     */
    List<Map<String, List<Object>>> items = new ArrayList<>();
    /**
     * Maps each date to its header title, which here is the date itself. It is never cleared, so
     * dates from earlier runs stay in it.
     */
    Map<String, String> sectionHeaderTitles = new HashMap<>();
    /**
     * Select-all state. The checkbox click writes it, and so do the two check tasks, on both the
     * main and the background thread.
     */
    private boolean isChecked = false;
    /**
     * Handles a tap on a camera cell. The row and col tags set on the cell locate its model, the
     * select-all box is reset, and the image path is shown in a toast.
     */
    View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int row = (int) v.getTag(R.id.row);
            int col = (int) v.getTag(R.id.col);


            // The adapter's item for the row is a date map; the value getItemTypeAtPosition
            // returns for that row is used as the key into it to get that row's images.
            List<Object> rowItems = genadapter.getItem(row).get(genadapter.getItemTypeAtPosition(row));

            unselectFromAdapter();

            loku_ModelCamera jzzModel_camera = (loku_ModelCamera) rowItems.get(col);

            jzzModel_camera.getIsCamSelected();
            Toast.makeText(getActivity(), "" + jzzModel_camera.getCam_img_path(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Puts the position in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static loku_ImagesFragment newInstance(int position) {
        loku_ImagesFragment f = new loku_ImagesFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(false);
        // executeOnExecutor runs onPreExecute at once on this thread, so camera_adapter and
        // PreMethod have already run when this returns. genadapter and progressDialog therefore
        // exist before onActivityCreated.
        new LoadAllData(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; the views are found later through the activity in onActivityCreated.
        return inflater.inflate(R.layout.loku_images_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageFrament_obj = this;

        // Views are searched in the activity's whole hierarchy, so the first view with each id in
        // the activity is used.
        gvFolder = getActivity().findViewById(R.id.gv_folder);
        gvFolderImages = getActivity().findViewById(R.id.gv_folder_images);
        lvCameraImages = getActivity().findViewById(R.id.lv_camera_images);
        btnCameraImages = getActivity().findViewById(R.id.btn_camera);
        btnFolders = getActivity().findViewById(R.id.btn_folder);
        text_SelectAllImage = getActivity().findViewById(R.id.text_SelectAllImage);
        check_boxSelectAllImage = getActivity().findViewById(R.id.check_boxSelectAllImage);
        selectAll = getActivity().findViewById(R.id.relImage);
        // photo_createview becomes true once PostMethod has run, and the stored flags then pick
        // the view to reopen. For example, photo_isCamera false and isPhotoFilesOpen true reopen
        // the folder images grid with its current adapter.
        if (loku_LoadAllGetData.photo_createview == true) {


            if (loku_LoadAllGetData.photo_isCamera == true) {
                hide_all_lv();
                lvCameraImages.setVisibility(View.VISIBLE);
                lvCameraImages.setAdapter(genadapter);
            } else {
                if (loku_LoadAllGetData.isPhotoFilesOpen == true) {
                    hide_all_lv();
                    gvFolderImages.setVisibility(View.VISIBLE);
                    gvFolderImages.setAdapter(jzzPhotoFilesAdapter_obj);
                } else {
                    hide_all_lv();
                    gvFolder.setVisibility(View.VISIBLE);
                    gvFolder.setAdapter(jzzPhotoFolderAdapter_obj);

                }
            }
        }

        // isChecked keeps its value while this instance lives, so a recreated view shows the
        // checkbox as it was.
        if (isChecked) {
            check_boxSelectAllImage.setBackgroundResource(R.drawable.loku_cbchk_blue);
            text_SelectAllImage.setText("Unselect All");
        } else {
            check_boxSelectAllImage.setBackgroundResource(R.drawable.loku_cbunchk_blue);
            text_SelectAllImage.setText("Select All");
        }
        // Flips isChecked and updates the icon and label. The change applies to the camera list
        // when that list is shown, otherwise to the folder images grid. While the folder grid is
        // shown, only the icon and label change.
        check_boxSelectAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isChecked) {
                    isChecked = false;
                    check_boxSelectAllImage.setBackgroundResource(R.drawable.loku_cbunchk_blue);
                    if (!gvFolder.isShown()) {
                        if (lvCameraImages.isShown()) {

                            genadapter.UnselectAllImages();
                            genadapter.notifyDataSetChanged();
                        } else {
                            jzzPhotoFilesAdapter_obj.UnselectAllPhotoFiles();
                            jzzPhotoFilesAdapter_obj.notifyDataSetChanged();
                        }
                    }
                    text_SelectAllImage.setText("Select All");
                } else {
                    isChecked = true;
                    check_boxSelectAllImage.setBackgroundResource(R.drawable.loku_cbchk_blue);
                    if (!gvFolder.isShown()) {
                        if (lvCameraImages.isShown()) {
                            genadapter.selecAllImages();
                            genadapter.notifyDataSetChanged();
                        } else {
                            jzzPhotoFilesAdapter_obj.selectAllPhotoFiles();
                            jzzPhotoFilesAdapter_obj.notifyDataSetChanged();
                        }
                    }
                    text_SelectAllImage.setText("Unselect All");
                }
            }
        });

        // A long press on a folder selects every supported image in that folder's directory. The
        // directory is the parent of the folder's picture path. Each new path is added to the
        // shared list with its length added to the total size. Example: 5 images, 2 already
        // chosen, so 3 are added and the send count rises by 3.
        gvFolder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    File file = new File(jzzModel_photoArrayList.get(position).getFolder_pic());
                    File folder = file.getParentFile();
                    if (folder != null && folder.exists() && folder.isDirectory()) {
                        File[] files = folder.listFiles();
                        if (files != null) {
                            for (File jzzClsFile_obj : files) {
                                // Skipping paths already in the list keeps a file from being
                                // counted twice in the size total.
                                if (loku_LoadAllGetData.list_path.contains(jzzClsFile_obj.getAbsolutePath())) {
                                    continue;
                                }
                                if (VideoTypesLogic.isImageSupported(jzzClsFile_obj)) {

                                    loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() + jzzClsFile_obj.length());

                                    loku_LoadAllGetData.list_path.add(jzzClsFile_obj.getAbsolutePath());
                                }
                            }
                        }
                        // The count shown is the size of the whole shared path list, so files
                        // picked in other views are included.
                        loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
                        jzzModel_photoArrayList.get(position).setIsImageSel(true);
                        jzzPhotoFolderAdapter_obj.setPhotoFolders(jzzModel_photoArrayList);
                        jzzPhotoFolderAdapter_obj.notifyDataSetChanged();
                    }


                } catch (Exception e) {
                    // A failure in the file walk is only logged, and the long press is still
                    // consumed.
                    e.printStackTrace();
                }

                // Returning true marks the long click as consumed, so no ordinary click follows
                // it.
                return true;
            }
        });

        gvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // These flags let a recreated view reopen this folder's image grid.
                loku_LoadAllGetData.isPhotoFilesOpen = true;
                loku_LoadAllGetData.isImageFragment = true;
                // all_images_adapter must run before photo_files_refresh, which reads
                // folder_images_list and jzzPhotoFilesAdapter_obj as set here.
                all_images_adapter(jzzModel_photoArrayList.get(position).getFloder_name());
                gvFolder.setVisibility(View.GONE);
                selectAll.setVisibility(View.VISIBLE);
                lvCameraImages.setVisibility(View.GONE);
                gvFolderImages.setVisibility(View.VISIBLE);
                photo_files_refresh();

            }
        });

        btnFolders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Swaps the two buttons' styles so the folders button looks active.
                btnCameraImages.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_backgound_button_simple));
                btnFolders.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_backgound_button));
                btnFolders.setTextColor(getActivity().getResources().getColor(R.color.white));
                btnCameraImages.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));

                // Clearing both flags makes a recreated view reopen the folder grid;
                // folder_adapter then rebuilds and shows it.
                loku_LoadAllGetData.photo_isCamera = false;
                loku_LoadAllGetData.isPhotoFilesOpen = false;
                folder_adapter();
            }
        });
        btnCameraImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // progressDialog is created in onCreate through PreMethod, so it is non-null
                // here.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Swaps the button styles so the camera button looks active.
                btnFolders.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_backgound_button_simple));
                btnCameraImages.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_backgound_button));
                btnFolders.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                btnCameraImages.setTextColor(getActivity().getResources().getColor(R.color.white));

                loku_LoadAllGetData.photo_isCamera = true;
                gvFolder.setVisibility(View.GONE);
                selectAll.setVisibility(View.VISIBLE);
                lvCameraImages.setVisibility(View.VISIBLE);
                gvFolderImages.setVisibility(View.GONE);
                // Camera_Refersh marks the images already chosen before the list is given the
                // adapter again.
                Camera_Refersh();
                lvCameraImages.setAdapter(genadapter);
            }
        });
        // When neither storage permission is granted, both are requested together under
        // REQUEST_PERMISSIONS through the host activity, unless a rationale is due for both. When
        // either permission is granted, only a log line is written.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSIONS);
            }
        } else {
            Log.e("Else", "Else");

        }

    }

    /**
     * Builds a new folder adapter from the current folder list and shows only the folder grid,
     * with the select-all bar hidden, since select-all does not apply to folders.
     */
    public void folder_adapter() {
        jzzPhotoFolderAdapter_obj = new loku_Photo_Folder_Adapter(getActivity(), jzzModel_photoArrayList);
        gvFolder.setAdapter(jzzPhotoFolderAdapter_obj);
        lvCameraImages.setVisibility(View.GONE);
        gvFolderImages.setVisibility(View.GONE);
        gvFolder.setVisibility(View.VISIBLE);
        selectAll.setVisibility(View.GONE);

        // A load that has run leaves a folder list, which is empty on a device with no image
        // folders.
        if (jzzModel_photoArrayList != null) {
            // The dialog is dismissed only if it is still showing, so a repeated call does nothing
            // to it.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            // With no folder list yet, as the scan has not finished, this starts another load and
            // calls itself again after 1000 ms while the fragment is still added. It keeps
            // repeating until a load has left a folder list.
            new LoadAllData(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) folder_adapter();
                    Log.i("ShareActivity", "runing is fun: ");
                }
            }, 1000);

        }

    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        // When this page becomes the visible one, the shared flags mark the image fragment as
        // active and the video and music fragments as inactive.
        super.setMenuVisibility(visible);
        if (visible) {

            // The flag is written on the object that loku_VideoFragment.getJzzVideoFragment_obj
            // returns.
            loku_VideoFragment.getJzzVideoFragment_obj().isVideoFragment = false;
            loku_LoadAllGetData.isImageFragment = true;

            loku_LoadAllGetData.music_isMusicFragment = false;

        }
    }


    /**
     * Groups camera images by date, using the index-aligned lists arrayList_images and
     * arrayList_date, which must be the same length. Example: dates [A, A, B] with images [p1, p2,
     * p3] give [{A: [p1, p2]}, {B: [p3]}]. Each model's selected flag starts as check. The work
     * grows with the square of the image count.
     */
    public void camera_adapter(boolean check) {
        List<String> dates = new ArrayList<>();
        dates.clear();
        // A new list, so a second run does not append the groups again to the list the current
        // adapter shows.
        items = new ArrayList<>();

        for (int i = 0; i < loku_CameraImagesGetting.arrayList_images.size(); i++) {
            // Only the first index of each date starts a group; the inner loop then gathers every
            // image with that date, in list order.
            if (!dates.contains(loku_CameraImagesGetting.arrayList_date.get(i))) {
                Map<String, List<Object>> map = new HashMap<>();
                List<Object> newList = new ArrayList<>();
                dates.add(loku_CameraImagesGetting.arrayList_date.get(i));
                sectionHeaderTitles.put(loku_CameraImagesGetting.arrayList_date.get(i), loku_CameraImagesGetting.arrayList_date.get(i));

                for (int j = 0; j < loku_CameraImagesGetting.arrayList_images.size(); j++) {
                    if (loku_CameraImagesGetting.arrayList_date.get(i).equals(loku_CameraImagesGetting.arrayList_date.get(j))) {
                        newList.add(new loku_ModelCamera(loku_CameraImagesGetting.arrayList_images.get(j), check));
                    }
                }
                map.put(loku_CameraImagesGetting.arrayList_date.get(i), newList);
                items.add(map);
            }
        }

        // A fresh adapter is built each time, so lists showing the old one must be given this one;
        // PostMethod and the camera button do that.
        genadapter = new loku_GenericModelAdapter(getActivity(), R.layout.loku_list_item, items, sectionHeaderTitles, NUMBER_OF_COLS, mItemClickListener, this);

    }

    /**
     * Resets the select-all box, copies the named folder's images into a new static list, and
     * shows them through a new adapter.
     */
    public void all_images_adapter(String folder_name) {
        unselectFromAdapter();
        folder_images_list = new ArrayList(loku_GetFolderImages.photo_folder_path(getActivity(), folder_name));
        jzzPhotoFilesAdapter_obj = new loku_Photo_Files_Adapter(getActivity(), folder_images_list, this);
        gvFolderImages.setAdapter(jzzPhotoFilesAdapter_obj);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            for (int grantResult : grantResults) {
                if (grantResults.length > 0 && grantResult == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(getActivity(), "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
            }

        }
    }


    /**
     * Static, and holding the fragment only through a WeakReference, so a pending load does not
     * keep a destroyed fragment in memory. Each step checks that the fragment is still there.
     */
    private static class LoadAllData extends AsyncTask<Void, Void, Void> {
        WeakReference<loku_ImagesFragment> jzzImagesFragment;

        LoadAllData(loku_ImagesFragment fragment) {
            jzzImagesFragment = new WeakReference<loku_ImagesFragment>(fragment);
        }

        @Override
        protected void onPreExecute() {
            try {
                loku_ImagesFragment fragment = jzzImagesFragment.get();
                if (fragment != null) {
                    // On the main thread before the work: camera groups are built with nothing
                    // selected, and then the progress dialog is shown.
                    fragment.camera_adapter(false);
                    fragment.PreMethod();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                loku_ImagesFragment fragment = jzzImagesFragment.get();
                if (fragment != null) {
                    // A non-empty cached folder list is reused as is, with no copy.
                    if (!loku_LoadAllGetData.jzzModel_photoArrayListBack.isEmpty()) {
                        fragment.jzzModel_photoArrayList = loku_LoadAllGetData.jzzModel_photoArrayListBack;
                    }
                }
                if (loku_LoadAllGetData.jzzModel_photoArrayListBack.isEmpty()) {
                    // With an empty cache, the folder scan runs here on the background thread, and
                    // its result is copied into a new list.
                    fragment.jzzModel_photoArrayList = new ArrayList(new loku_GetPhotoFolders().allimages_path(fragment.getActivity()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                loku_ImagesFragment fragment = jzzImagesFragment.get();
                if (fragment != null) {
                    // PostMethod runs on the main thread, so it may touch views.
                    fragment.PostMethod();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends a load: dismisses the dialog and records that data exists, so restored views reattach
     * adapters. It then attaches the camera adapter and marks the images already chosen.
     */
    private void PostMethod() {
        progressDialog.dismiss();
        loku_LoadAllGetData.photo_createview = true;
        lvCameraImages.setAdapter(genadapter);
        Camera_Refersh();


    }

    private void PreMethod() {
        // Themed dialog with a transparent window background that the user can cancel with back or
        // by tapping outside. The window is changed before show.
        progressDialog = new ProgressDialog(getContext(), R.style.AppTheme);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);


        // The styled dialog above is the one shown and later dismissed.
        progressDialog.setTitle("processing");
        progressDialog.setMessage("plz wait....");
        progressDialog.show();
    }

    /**
     * Works in two passes over every camera image. The first clears each selected flag. The second
     * sets it for each image whose path is in the shared list, so with [p2] chosen only p2 ends up
     * marked. The cost is images times chosen paths. It then redraws the list and starts
     * CheckIfAllSelected.
     */
    public void Camera_Refersh() {

        /*For Iterating all the camera Images and selecting to false*/
        for (Map<String, List<Object>> row : items) {
            for (String key : row.keySet()) {
                List<Object> value = row.get(key);
                for (int i = 0; i < value.size(); ++i) {

                    loku_ModelCamera jzzModel_camera = (loku_ModelCamera) value.get(i);
                    jzzModel_camera.setIsCamSelected(false);
                }
            }
        }

        for (Map<String, List<Object>> row : items) {
            for (String key : row.keySet()) {
                List<Object> value = row.get(key);
                for (int i = 0; i < value.size(); ++i) {

                    loku_ModelCamera jzzModel_camera = (loku_ModelCamera) value.get(i);

                    for (int j = 0; j < loku_LoadAllGetData.list_path.size(); j++) {
                        if (jzzModel_camera.getCam_img_path().equals(loku_LoadAllGetData.list_path.get(j))) {
                            jzzModel_camera.setIsCamSelected(true);
                        }
                    }

                }

            }
        }

        genadapter.notifyDataSetChanged();
        new CheckIfAllSelected().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Resets the select-all box, then runs the same two passes over the open folder's images. Each
     * comparison is logged. It then redraws the grid and starts CheckImagesSelectedAll to set the
     * box again.
     */
    public void photo_files_refresh() {


        isChecked = false;
        check_boxSelectAllImage.setBackgroundResource(R.drawable.loku_cbunchk_blue);
        text_SelectAllImage.setText("Select All");

        /*For Iterating all the folder Images and selecting to false*/
        for (int j = 0; j < folder_images_list.size(); j++) {
            folder_images_list.get(j).setIsImageSel(false);
        }

        for (int j = 0; j < folder_images_list.size(); j++) {
            Log.i("iamini", " jzzAppLists_array_obj path = " + folder_images_list.get(j).getImages_path());
            for (int i = 0; i < loku_LoadAllGetData.list_path.size(); i++) {
                Log.i("iamini", " jzzAppLists_array_obj path = " + loku_LoadAllGetData.list_path.get(i));
                if (loku_LoadAllGetData.list_path.get(i).equals(folder_images_list.get(j).getImages_path())) {
                    folder_images_list.get(j).setIsImageSel(true);
                }
            }
        }
        jzzPhotoFilesAdapter_obj.notifyDataSetChanged();


        new CheckImagesSelectedAll().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public loku_ImagesFragment getimageFrament_obj() {
        return imageFrament_obj;
    }

    /**
     * Hides all three image views and shows the select-all bar; callers then make one view
     * visible.
     */
    public void hide_all_lv() {
        lvCameraImages.setVisibility(View.GONE);
        gvFolder.setVisibility(View.GONE);
        gvFolderImages.setVisibility(View.GONE);
        selectAll.setVisibility(View.VISIBLE);
    }

    /*Checks whether all camera images are selected and updates the select-all checkbox*/
    private class CheckIfAllSelected extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Starts as true on the main thread. The background pass sets it to false at the first
            // unselected image.
            isChecked = true;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With no groups at all the box is shown unchecked, so an empty list never reads as
            // all selected.
            if (genadapter.getItems() != null && genadapter.getItems().size() > 0) {
                for (Map<String, List<Object>> row : genadapter.getItems()) {
                    for (String key : row.keySet()) {
                        List<Object> value = row.get(key);
                        for (int i = 0; i < value.size(); ++i) {

                            loku_ModelCamera jzzModel_camera = (loku_ModelCamera) value.get(i);
                            if (!jzzModel_camera.getIsCamSelected()) {
                                isChecked = false;
                                // break leaves only the innermost loop; the outer loops keep
                                // going, but isChecked stays false.
                                break;

                            }
                        }
                    }
                }
            } else {
                isChecked = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Runs on the main thread after the scan and draws the box from the result.
            if (isChecked) {
                check_boxSelectAllImage.setBackgroundResource(R.drawable.loku_cbchk_blue);
                text_SelectAllImage.setText("Unselect All");
            } else {
                check_boxSelectAllImage.setBackgroundResource(R.drawable.loku_cbunchk_blue);
                text_SelectAllImage.setText("Select All");
            }

        }
    }


    /**
     * Does the same check as CheckIfAllSelected, but for the open folder's image grid.
     */
    private class CheckImagesSelectedAll extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts as true; the scan below sets it to false at the first unselected image.
            isChecked = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (jzzPhotoFilesAdapter_obj.getPhotos() != null && jzzPhotoFilesAdapter_obj.getPhotos().size() > 0) {
                for (loku_ModelPhoto jzzModel_photo : jzzPhotoFilesAdapter_obj.getPhotos()) {
                    if (!jzzModel_photo.getisImageSel()) {
                        isChecked = false;
                        break;
                    }
                }
            } else {
                // An empty folder is shown as not all selected.
                isChecked = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (isChecked) {
                check_boxSelectAllImage.setBackgroundResource(R.drawable.loku_cbchk_blue);
                text_SelectAllImage.setText("Unselect All");
            } else {
                check_boxSelectAllImage.setBackgroundResource(R.drawable.loku_cbunchk_blue);
                text_SelectAllImage.setText("Select All");
            }

        }
    }

    /*Resets the select-all checkbox to its unchecked state*/
    public void unselectFromAdapter() {
        // Called when a folder's images are loaded and when a camera cell is tapped, so the box
        // and label match an unchecked state.
        isChecked = false;
        check_boxSelectAllImage.setBackgroundResource(R.drawable.loku_cbunchk_blue);
        text_SelectAllImage.setText("Select All");
    }


}
