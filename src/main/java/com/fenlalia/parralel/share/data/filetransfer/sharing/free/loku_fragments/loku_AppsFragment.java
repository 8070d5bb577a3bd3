/*
 * Shows the installed apps in a grid with a select-all toggle. Loading runs as an AsyncTask:
 * PreMethod shows a progress dialog on the main thread, backgroundMethod copies
 * loku_LoadAllGetData.installedApps and builds the adapter on a worker thread, and PostMethod
 * binds the adapter, marks apps already in loku_LoadAllGetData.list_path as selected and dismisses
 * the dialog. The static flag apps_createview, set after the first load, lets a later
 * onActivityCreated bind the adapter at once. isChecked only tracks which state the toggle button
 * shows.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_fragments;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_AppList;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_adapter.loku_AppAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class loku_AppsFragment extends Fragment {
    /**
     * True after a click selected everything; it flips on each click and is cleared by
     * ResetSelectAll.
     */
    private boolean isChecked = false;
    private static final String ARG_POSITION = "position";
    /**
     * Static, so once any instance reaches onActivityCreated it stays true for all of them.
     */
    public static boolean app_onActivityShown;

    /**
     * Built once from installedApps and then kept, so later loads reuse this copy.
     */
    List<loku_AppList> jzzAppLists_array_obj;
    public loku_AppsFragment jzzAppsFragment_obj;
    public loku_AppAdapter jzzAppAdapter_obj;
    GridView appsGrid;
    ProgressDialog progressDialog;
    Button btnSelectedAll;
    TextView tvSelected;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Posting to the main looper holds back the task's start until the current main-thread
        // work ends; onPreExecute then runs on the main thread.
        new Handler(getActivity().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of
                // waiting in the serial queue.
                new LoadAllData(loku_AppsFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }


    /**
     * Stores the position in the arguments bundle under ARG_POSITION.
     */
    public static loku_AppsFragment newInstance(int position) {
        loku_AppsFragment frag = new loku_AppsFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        frag.setArguments(b);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.i("iamin", " App view");

        return inflater.inflate(R.layout.loku_fragment_apps, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        jzzAppsFragment_obj = this;
        app_onActivityShown= true;
        // These views are looked up through the activity rather than through this fragment's own
        // view.
        tvSelected = getActivity().findViewById(R.id.text_AppSelectAll);
        btnSelectedAll = getActivity().findViewById(R.id.checkbox_AppSelectAll);
        appsGrid = getActivity().findViewById(R.id.gridview_appslist);

        if (isChecked == true)
        {
            btnSelectedAll.setBackgroundResource(R.drawable.loku_cbchk_blue);
            tvSelected.setText("UnSelect All");
        } else
        {
            btnSelectedAll.setBackgroundResource(R.drawable.loku_cbunchk_blue);
            tvSelected.setText("Select All");
        }


        // Binds at once when an earlier load has finished; otherwise PostMethod binds the adapter
        // and shows the button later.
        if(loku_LoadAllGetData.apps_createview)
        { appsGrid.setAdapter(jzzAppAdapter_obj);

        btnSelectedAll.setVisibility(View.VISIBLE);}

        btnSelectedAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("iamin", " Audio clicked");

                // Each click flips the state, applies it to every adapter item and redraws the
                // grid.
                if (isChecked == true) {

                    isChecked = false;
                    btnSelectedAll.setBackgroundResource(R.drawable.loku_cbunchk_blue);

                    jzzAppAdapter_obj.unselectAll();

                    jzzAppAdapter_obj.notifyDataSetChanged();
                    tvSelected.setText("Select All");

                }
                else
                {
                    isChecked = true;
                    btnSelectedAll.setBackgroundResource(R.drawable.loku_cbchk_blue);
                    jzzAppAdapter_obj.selectAll();
                    jzzAppAdapter_obj.notifyDataSetChanged();
                    tvSelected.setText("UnSelect All");

                }





            }
        });



    }


    /**
     * Static, holding only a WeakReference, so the running task does not keep a destroyed fragment
     * alive; each callback skips its work once the fragment is gone.
     */
    private static class LoadAllData extends AsyncTask<Void, Void, Void> {
        private WeakReference<loku_AppsFragment> fragmentRef;


        @Override
        protected void onPreExecute() {

            if (fragmentRef.get() != null) {
                fragmentRef.get().PreMethod();
            }
        }

        public LoadAllData(loku_AppsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Void doInBackground(Void... params) {


            loku_AppsFragment fragment = fragmentRef.get();
            if (fragment != null) {

                fragment.backgroundMethod();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            loku_AppsFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.PostMethod();
            }

        }

    }

    private void PreMethod()
    {
        // Needs a context, so the fragment must still be attached when the task starts.
        progressDialog = new ProgressDialog(getContext(), R.style.AppTheme);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressDialog.setTitle("processing");
        progressDialog.setMessage("plz wait....");
        progressDialog.show();

    }

    private void PostMethod()
    {
        // Set before binding, so any fragment created afterwards takes the immediate path in
        // onActivityCreated.
        loku_LoadAllGetData.apps_createview = true;

        appsGrid.setAdapter(jzzAppAdapter_obj);


        // Reapplies selections from the shared list_path once both it and the adapter exist.
        if(loku_LoadAllGetData.list_path!=null&&jzzAppAdapter_obj!=null)
        { apps_refresh(); }

        // The isShowing check avoids dismissing a dialog that is already closed.
        if(progressDialog.isShowing())
        { progressDialog.dismiss(); }

        btnSelectedAll.setVisibility(View.VISIBLE);
    }

    private void backgroundMethod()
    {
        try {
            // Both null checks make this work run only once per fragment instance, so a repeated
            // load keeps the existing list and adapter.
            if (jzzAppLists_array_obj == null) {
                jzzAppLists_array_obj = new ArrayList<>(loku_LoadAllGetData.installedApps);
            }

            if (jzzAppAdapter_obj == null) {
                // The application context is passed so the adapter does not hold the activity;
                // getContext() is null after detach, and the exception that follows is caught and
                // printed below, leaving the adapter null.
                jzzAppAdapter_obj = new loku_AppAdapter(getContext().getApplicationContext(), jzzAppLists_array_obj, this);
            }

        }
        catch (Exception e)
        { e.printStackTrace(); }
    }


    /**
     * Clears every selection, then marks each app whose path equals any entry of list_path: with
     * apps at paths a, b and c and list_path [c, x], only c ends up selected and x is ignored. If
     * list_path is null, the exception is caught and printed after the clearing pass.
     */
    public void apps_refresh()
    {

        try {
            if (jzzAppLists_array_obj != null && jzzAppLists_array_obj.size() > 0) {
                for (int i = 0; i < jzzAppLists_array_obj.size(); i++) {
                    jzzAppLists_array_obj.get(i).setIsAppSelected(false);
                }

                for (int i = 0; i < jzzAppLists_array_obj.size(); i++) {

                    Log.i("iamini", " jzzAppLists_array_obj path = " + jzzAppLists_array_obj.get(i).getApp_path());
                    for (int j = 0; j < loku_LoadAllGetData.list_path.size(); j++) {

                        if (loku_LoadAllGetData.list_path.get(j).equals(jzzAppLists_array_obj.get(i).getApp_path())) {
                            jzzAppLists_array_obj.get(i).setIsAppSelected(true);
                        }

                    }

                }

                // Redraws only when the list had items; an empty app list leaves the grid
                // untouched.
                if (jzzAppAdapter_obj != null) { jzzAppAdapter_obj.notifyDataSetChanged(); }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the self reference set in onActivityCreated, or null before that.
     */
    public loku_AppsFragment getJzzAppsFragment_obj() {
        return jzzAppsFragment_obj;
    }

    /**
     * Resets only the button and its label, while the adapter's item selections stay as they are;
     * the views must exist, so call it only after onActivityCreated.
     */
    public void ResetSelectAll() {
        isChecked = false;
        btnSelectedAll.setBackgroundResource(R.drawable.loku_cbunchk_blue);
        tvSelected.setText("Select All");
    }
}
