/*
 * Hosts a five-tab picker (video, images, apps, audio, files) in which the user marks files to
 * send, then hands them to loku_SenderActivitySec. A ViewPager and a MaterialTabHost are kept in
 * step with each other, and the pager adapter stores each fragment it creates in a field so that
 * back handling and search can reach it. Selection lives in static state on loku_LoadAllGetData:
 * list_path holds the chosen paths, and flags record which nested list each tab is showing. Back
 * presses use those flags to step out of nested lists before leaving. The search view shows a flat
 * list of every file with the current picks marked, and closing it refreshes the open tab's list.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_adapter.loku_AllAdapter;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes.loku_GetVideosFiles;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_fragments.loku_AppsFragment;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_fragments.loku_FileFragment;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_fragments.loku_ImagesFragment;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_fragments.loku_VideoFragment;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial.loku_CameraImagesGetting;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial.loku_GetPhotoFolders;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_musicFiles.loku_MusicActivity;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class loku_SendingMainActivity extends AppCompatActivity implements MaterialTabListener {
    /**
     * Static so that onClose and onResume can look it up again after onDestroy has cleared it; its
     * label shows the count of selected paths.
     */
    public static Button btnMorph1;
    /**
     * Set to true just before the sender screen is launched.
     */
    public static boolean filecheck;
    /**
     * Filled by SendData from list_path; it is static, so it still holds the File objects after
     * this activity finishes and the selected paths have been cleared.
     */
    public static List<File> Allfiles = new ArrayList<>();
    loku_AppsFragment appsFragment;
    loku_AllAdapter jzzAllDataAdapter_obj;
    public loku_SendingMainActivity jzzAllItemsActivity_ob;
    loku_ImagesFragment jzzImagesFragment;
    ListView lvAllData;

    loku_FileFragment fileFragment;
    loku_MusicActivity musicActivity;
    /**
     * Preferences file holding the "counterInterstitial2nd" counter that is read and bumped when
     * sending.
     */
    SharedPreferences sharedPref;
    SearchView searchView;
    RelativeLayout relMenu;
    private ViewPager pager;

    MaterialTabHost tabHost;
    loku_VideoFragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loku_jzz_activity_all_items);
        sharedPref = this.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        jzzAllItemsActivity_ob = this;
        btnMorph1 = findViewById(R.id.btnMorph1);
        handel_condition();
        loku_MediaItem.setSelectCount(0);
        initialization();
        pager_adapter();
        pager.setCurrentItem(2);
        sending_button();
    }

    @Override
    public void onTabSelected(MaterialTab materialTab) {
        pager.setCurrentItem(materialTab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab materialTab) {
    }

    @Override
    public void onTabUnselected(MaterialTab tab) {
    }

    /**
     * Maps a page index to its tab icon in the same order as PagerAdapter.getItem: 0 video, 1
     * images, 2 apps, 3 audio, 4 files. Any other index gives null.
     */
    private Drawable getIcon(int position) {
        switch (position) {
            case 0:
                return ContextCompat.getDrawable(getBaseContext(), R.drawable.loku_video_tabs_icon);
            case 1:
                return ContextCompat.getDrawable(getBaseContext(), R.drawable.loku_pic_tabs_icon);
            case 2:
                return ContextCompat.getDrawable(getBaseContext(), R.drawable.loku_apk_tabs_icon);
            case 3:
                return ContextCompat.getDrawable(getBaseContext(), R.drawable.loku_audio_tabs_icon);
            case 4:
                return ContextCompat.getDrawable(getBaseContext(), R.drawable.loku_file_tabs_icon);
            default:
                break;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            // Reset on every press, whichever branch runs.
            loku_CameraImagesGetting.inCameraFolder = false;

            if (loku_LoadAllGetData.isSearched_open) {
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                loku_LoadAllGetData.isSearched_open = false;
            } else if (loku_VideoFragment.getJzzVideoFragment_obj().isVideoFragment
                    || loku_LoadAllGetData.isImageFragment || loku_LoadAllGetData.music_isMusicFragment) {
                if (loku_VideoFragment.getJzzVideoFragment_obj().isVideoFragment
                        && loku_LoadAllGetData.isVideoFilesOpen) {
                    Log.i("iaminc", " loku_LoadAllGetData.isVideoFilesOpen true ");
                    loku_VideoFragment.getJzzVideoFragment_obj().lvVideoFiles.setVisibility(View.GONE);
                    loku_VideoFragment.getJzzVideoFragment_obj().lvVideoFolder.setVisibility(View.VISIBLE);
                    loku_VideoFragment.getJzzVideoFragment_obj().makeVideoFolderVisible();
                    loku_VideoFragment.getJzzVideoFragment_obj().selectAll.setVisibility(View.GONE);
                    loku_LoadAllGetData.isVideoFilesOpen = false;
                    // Both flags are cleared, so the next press no longer takes this branch.
                    loku_VideoFragment.getJzzVideoFragment_obj().isVideoFragment = false;

                } else if (loku_LoadAllGetData.isPhotoFilesOpen && loku_LoadAllGetData.isImageFragment) {
                    Log.i("iaminc", " loku_LoadAllGetData.isPhotoFilesOpen true ");
                    try {
                        jzzImagesFragment.getimageFrament_obj().gvFolderImages.setVisibility(View.GONE);
                        jzzImagesFragment.getimageFrament_obj().gvFolder.setVisibility(View.VISIBLE);
                        if (jzzImagesFragment.getimageFrament_obj().progressDialog.isShowing()) {
                            jzzImagesFragment.getimageFrament_obj().progressDialog.dismiss();
                        }
                        jzzImagesFragment.getimageFrament_obj().selectAll.setVisibility(View.GONE);
                        // The folder grid gets its folder adapter back in place of the images
                        // adapter.
                        jzzImagesFragment.getimageFrament_obj().gvFolder.setAdapter(jzzImagesFragment.jzzPhotoFolderAdapter_obj);
                        loku_LoadAllGetData.isPhotoFilesOpen = false;
                        loku_LoadAllGetData.isImageFragment = false;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else if (loku_LoadAllGetData.music_isMusicAlbumOpen && loku_LoadAllGetData.music_isMusicFragment) {
                    Log.i("iaminc", " loku_LoadAllGetData.music_isMusicAlbumOpen true ");
                    musicActivity.getJzzMusicActivity_obj().lvSongs.setVisibility(View.GONE);
                    musicActivity.getJzzMusicActivity_obj().lvAlbum.setVisibility(View.VISIBLE);
                    musicActivity.getJzzMusicActivity_obj().selectAllMusic.setVisibility(View.GONE);
                    loku_LoadAllGetData.music_isMusicAlbumOpen = false;
                    loku_LoadAllGetData.music_isMusicFragment = false;
                } else {
                    // This repeats the documents check below, because this branch is taken
                    // whenever one of the media flags is set.
                    if (loku_LoadAllGetData.isDocsFilesOpen && fileFragment.getFileFragment() != null) {
                        loku_LoadAllGetData.isDocsFilesOpen = false;
                        fileFragment.getFileFragment().mainLayout.setVisibility(View.VISIBLE);
                        fileFragment.getFileFragment().layoutList.setVisibility(View.GONE);
                    } else {
                        Log.i("iaminc", " loku_LoadAllGetData.music_isMusicAlbumOpen else ");
                        empty_paths();
                        super.onBackPressed();
                    }
                }
            } else if (loku_LoadAllGetData.isDocsFilesOpen && fileFragment.getFileFragment() != null) {
                loku_LoadAllGetData.isDocsFilesOpen = false;
                fileFragment.getFileFragment().mainLayout.setVisibility(View.VISIBLE);
                fileFragment.getFileFragment().layoutList.setVisibility(View.GONE);
            } else {
                empty_paths();
                Log.i("iaminc", " onback || else");
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds Allfiles from the current selection and leaves for the sender screen. SendData must
     * run before empty_paths, since empty_paths clears list_path. With nothing selected, only a
     * toast is shown.
     */
    private void onMorphButton1Clicked(final Button btnMorph) {
        try {
            Allfiles.clear();
            SendData();
            if (Allfiles.isEmpty()) {
                Toast.makeText(getApplicationContext(), "No file is selected",
                        Toast.LENGTH_SHORT).show();

            } else {
                // When sending again, the activity just finishes and the selection is kept in
                // list_path.
                if (loku_GetVideosFiles.isSendingAgain) {
                    finish();
                } else {
                    loku_CameraImagesGetting.inCameraFolder = false;
                    empty_paths();
                    // If the stored count is a multiple of 3 it is left as it is; otherwise it is
                    // incremented (for example 4 becomes 5). Either way the sender is started with
                    // extra "user" = "loku_sender", and this activity finishes.
                    int counterInter = sharedPref.getInt("counterInterstitial2nd", 0);
                    if (counterInter % 3 == 0) {
                        Intent intent = new Intent(getBaseContext(), loku_SenderActivitySec.class);
                        filecheck = true;
                        intent.putExtra("user", "loku_sender");
                        startActivity(intent);
                        finish();

                    } else {
                        sharedPref.edit().putInt("counterInterstitial2nd", counterInter + 1).apply();
                        Intent intent = new Intent(getBaseContext(), loku_SenderActivitySec.class);
                        filecheck = true;
                        intent.putExtra("user", "loku_sender");
                        startActivity(intent);
                        finish();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end method

    /**
     * Returns the resource dimension in pixels, truncated to an int (12.7 gives 12).
     */
    public int dimen(int id) {
        return (int) getResources().getDimension(id);
    }

    public int integer(int integer_id) {
        return getResources().getInteger(integer_id);
    }

    // create optionmenu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Wires the action-bar search: filtering the all-files list, marking selected entries when
        // search opens, and restoring the tabs when it closes.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getComponentName()));

            final ImageView icon = searchView.findViewById(R.id.search_button);
            // A tap anywhere on the toolbar is forwarded to the search icon, so it opens the
            // search as well.
            findViewById(R.id.toolbar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (icon != null)
                        icon.performClick();
                }
            });

        }
        SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    if (jzzAllDataAdapter_obj != null && newText != null) {
                        jzzAllDataAdapter_obj.getFilter(newText);
                    }
                    if (lvAllData != null) {
                        lvAllData.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (jzzAllDataAdapter_obj != null) {
                    jzzAllDataAdapter_obj.getFilter(query);
                }
                return true;
            }
        };
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                try {
                    loku_LoadAllGetData.isSearched_open = false;
                    if (btnMorph1 == null) {
                        btnMorph1 = findViewById(R.id.btnMorph1);
                    }
                    if (btnMorph1 != null) {
                        btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
                    }
                    if (loku_LoadAllGetData.apps_createview) {
                        if (loku_LoadAllGetData.list_path != null) {
                            if (appsFragment != null) {
                                appsFragment.apps_refresh();
                            }

                        }
                    }
                    if (loku_LoadAllGetData.music_createview) {
                        if (loku_LoadAllGetData.list_path != null) {
                            Log.i("iamins", " close searchview  loku_LoadAllGetData.list_path!=null  loku_LoadAllGetData.photo_createview");
                            // Only one music list is refreshed: the all-songs list if that mode is
                            // on, otherwise the open album's songs.
                            if (loku_LoadAllGetData.music_isAllSong
                                    && musicActivity.getJzzMusicActivity_obj().jzzSongAllAdapter_ob != null) {
                                musicActivity.getJzzMusicActivity_obj().allsongs_refresh();
                            } else if (loku_LoadAllGetData.music_isMusicAlbumOpen
                                    && musicActivity.getJzzMusicActivity_obj().jzzSongAdapter_obj != null) {
                                musicActivity.getJzzMusicActivity_obj().album_songs_refresh();
                            }

                        }
                    }
                    if (loku_LoadAllGetData.photo_createview) {
                        if (loku_LoadAllGetData.list_path != null) {
                            Log.i("iamins", " close searchview  loku_LoadAllGetData.list_path!=null  loku_LoadAllGetData.photo_createview");
                            if (loku_LoadAllGetData.photo_isCamera
                                    && jzzImagesFragment.genadapter != null) {
                                jzzImagesFragment.Camera_Refersh();
                            } else if (loku_LoadAllGetData.isPhotoFilesOpen
                                    && jzzImagesFragment.gvFolderImages != null) {
                                jzzImagesFragment.photo_files_refresh();
                            }
                        }
                    }
                    if (loku_LoadAllGetData.isVideoFilesOpen) {
                        if (loku_LoadAllGetData.list_path != null) {
                            if (videoFragment.jzzVideoFilesAdapter_obj != null) {
                                loku_VideoFragment.getJzzVideoFragment_obj().video_refresh();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the all-files list is hidden and the tab menu shown
                // again even if a refresh failed. Returning false lets SearchView carry out its
                // default close.
                lvAllData.setVisibility(View.GONE);
                relMenu.setVisibility(View.VISIBLE);
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set first so that a back press collapses the search even when there
                // is no path list to sync.
                try {
                    loku_LoadAllGetData.isSearched_open = true;
                    if (loku_LoadAllGetData.list_path == null) {
                        return;
                    }
                    check_appsfragment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        searchView.setOnQueryTextListener(listener);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Brings the all-files list's checkmarks in line with list_path: every entry is cleared, and
     * then each entry whose path equals a selected path is marked. This takes files × paths
     * comparisons (500 files and 3 paths make 1500). It then hides the tab menu so the list is
     * seen.
     */
    public void check_appsfragment() {
        try {
            if (loku_LoadAllGetData.arrayList_allfiles != null) {
                if (loku_LoadAllGetData.arrayList_allfiles != null && loku_LoadAllGetData.arrayList_allfiles.size() > 0) {
                    if (loku_LoadAllGetData.arrayList_allfiles != null) {
                        for (int i = 0; i < loku_LoadAllGetData.arrayList_allfiles.size(); i++) {
                            loku_LoadAllGetData.arrayList_allfiles.get(i).setIsallfilesSelected(false);
                        }
                    }

                    if (loku_LoadAllGetData.arrayList_allfiles != null && loku_LoadAllGetData.list_path != null) {
                        for (int i = 0; i < loku_LoadAllGetData.arrayList_allfiles.size(); i++) {
                            for (int j = 0; j < loku_LoadAllGetData.list_path.size(); j++) {
                                if (loku_LoadAllGetData.list_path.get(j).equals(loku_LoadAllGetData.arrayList_allfiles.get(i).getAllfiles_path())) {
                                    loku_LoadAllGetData.arrayList_allfiles.get(i).setIsallfilesSelected(true);
                                }
                            }
                        }
                    }
                    if (jzzAllDataAdapter_obj != null) {
                        jzzAllDataAdapter_obj.notifyDataSetChanged();
                    }
                    relMenu.setVisibility(View.GONE);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // send data
    public void SendData() {
        if (loku_LoadAllGetData.list_path != null) {
            for (int j = 0; j < loku_LoadAllGetData.list_path.size(); ++j) {
                Allfiles.add(new File(loku_LoadAllGetData.list_path.get(j)));
                Log.i("iamins", " loku_LoadAllGetData.list_path.get(i) = " + loku_LoadAllGetData.list_path.get(j));
            }
        }

    }



    /**
     * Removes the selection and restores the photo and music defaults (camera view and all-songs
     * view). Afterward list_path is empty, because of the final clear().
     */
    public void empty_paths() {

        for (int i = 0; i < loku_LoadAllGetData.list_path.size(); i++) {
            loku_LoadAllGetData.list_path.remove(i);
        }
        loku_GetPhotoFolders.folderAlreadyListed = false;
        loku_LoadAllGetData.photo_isCamera = true;
        loku_LoadAllGetData.music_isAllSong = true;
        loku_LoadAllGetData.list_path.clear();

    }

    /**
     * The all-files adapter is only attached when the shared list already has entries; otherwise
     * jzzAllDataAdapter_obj stays null and the search listeners skip filtering. The pager and
     * relMenu must be found here before pager_adapter and the search callbacks use them.
     */
    public void initialization() {
        lvAllData = findViewById(R.id.lv_alldata);
        if (loku_LoadAllGetData.arrayList_allfiles != null) {
            if (!loku_LoadAllGetData.arrayList_allfiles.isEmpty()) {
                jzzAllDataAdapter_obj = new loku_AllAdapter(this, loku_LoadAllGetData.arrayList_allfiles);
                lvAllData.setAdapter(jzzAllDataAdapter_obj);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1500);
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1500);
        }
        pager = findViewById(R.id.pager);
        relMenu = findViewById(R.id.rel_menu);
    }

    private void handleNullArrayCondition() {
        if (!this.isFinishing()) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setTitle("processing");
            progressDialog.setMessage("plz wait....");
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    startActivity(getIntent());
                    finish();
                }
            }, 4000);

        }
    }

    /**
     * These flags are static, so values left from an earlier visit to this screen would otherwise
     * steer back handling and search refresh.
     */
    public void handel_condition() {
        loku_LoadAllGetData.isVideoFilesOpen = false;
        loku_LoadAllGetData.isPhotoFilesOpen = false;
        loku_LoadAllGetData.music_isMusicAlbumOpen = false;
        loku_LoadAllGetData.music_createview = false;
        loku_LoadAllGetData.photo_createview = false;
    }

    /**
     * With five pages and an offscreen limit of 5, every fragment is kept alive, so the fragment
     * fields set in getItem stay usable while swiping.
     */
    public void pager_adapter() {
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(5);

        tabHost = this.findViewById(R.id.tabHost);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The tab highlight follows the left-hand page while a swipe is in progress, not
                // just when it settles.
                tabHost.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // One tab per page, with icons from getIcon; this activity is the listener, so tapping a
        // tab moves the pager.
        for (int i = 0; i < adapter.getCount(); i++) {
            tabHost.addTab(tabHost.newTab()
                            .setIcon(getIcon(i))
                            .setTabListener(this)
            );
        }

    }

    @Override
    protected void onResume() {
        // The static button may have been nulled by an onDestroy, so it is looked up again before
        // use.
        if (btnMorph1 == null) {
            btnMorph1 = findViewById(R.id.btnMorph1);
        }
        super.onResume();
    }

    // to Destroy btnMorph1 button
    @Override
    protected void onDestroy() {
        // Drops the static reference to this activity's view so it is not kept after destruction.
        btnMorph1 = null;
        super.onDestroy();
    }

    private void sending_button() {
        btnMorph1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMorphButton1Clicked(btnMorph1);
            }
        });
    }

    /**
     * Supplies the five tab fragments. Each one is also recorded in the matching activity field,
     * which onBackPressed and the search close handler read.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        int mNumOfTabs = 5;

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    videoFragment = loku_VideoFragment.newInstance(position);
                    return videoFragment;
                case 1:
                    jzzImagesFragment = loku_ImagesFragment.newInstance(position);
                    return jzzImagesFragment;
                case 2:
                    appsFragment = loku_AppsFragment.newInstance(position);
                    return appsFragment;
                case 3:
                    musicActivity = loku_MusicActivity.newInstance(position);
                    return musicActivity;
                case 4:
                    // Unlike the other tabs, which use static factories, this one calls
                    // newInstance on a fresh instance.
                    fileFragment = new loku_FileFragment().newInstance(position);
                    return fileFragment;

                default:
                    // Not reached while getCount is 5.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }// end pageradaapter class


}
