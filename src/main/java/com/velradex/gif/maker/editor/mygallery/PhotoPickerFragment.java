/*
 * Loads albums through GalleryLoadTask and shares one albums list with a photo adapter and a
 * folder adapter, which the activity reads through the getters. The loader refills the shared list
 * in place, so the adapters only need a refresh rather than new data. The instance is retained
 * across configuration changes, so the list survives while the view and adapters are rebuilt.
 */
package com.velradex.gif.maker.editor.mygallery;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velradex.gif.maker.editor.AppSession;
import com.velradex.gif.maker.editor.R;
import com.velradex.gif.maker.editor.adapters.DirectoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends android.support.v4.app.Fragment {
    private MultiPhotoAdapter photoAdapter;
    private DirectoryAdapter folderAdapter;
    private List<Album> albums;
    private AppSession.ChoiceMode choiceMode;
    private AppSession.PickerType pickerType;
    public PhotoPickerFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albums = new ArrayList<Album>();
        // Retaining keeps this instance and its albums list across activity recreation, so
        // onCreate and the load do not run again.
        setRetainInstance(true);
        Bundle query = new Bundle();
        new GalleryLoadTask(getActivity(), query,
                new AlbumsListener() {
                    @Override
                    public void onAlbumsLoaded(List<Album> albums) {
// refresh both adapters with the loaded albums
                        PhotoPickerFragment.this.albums.clear();
                        PhotoPickerFragment.this.albums.addAll(albums);
                        photoAdapter.notifyDataSetChanged();
                        folderAdapter.notifyDataSetChanged();
                    }
                }).execute(new String[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_picker,
                container, false);
        // Adapters are rebuilt on every view creation but always wrap the same albums list; the
        // photo adapter gets the application context.
        photoAdapter = new MultiPhotoAdapter(getActivity().getApplicationContext(), albums);
        folderAdapter = new DirectoryAdapter(getActivity(), albums);

        RecyclerView mPhotosGrid = (RecyclerView) rootView
                .findViewById(R.id.rv_photos);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        // Lets the staggered layout move items between the two columns to close gaps.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mPhotosGrid.setLayoutManager(mLayoutManager);
        mPhotosGrid.setAdapter(photoAdapter);
        mPhotosGrid.setItemAnimator(new DefaultItemAnimator());
        photoAdapter.setSelectionListener(new OnPhotoItemListener() {
        });
        return rootView;
    }

    public MultiPhotoAdapter getPhotoAdapter() {
        return photoAdapter;
    }

    public DirectoryAdapter getFolderAdapter() {
        return folderAdapter;
    }

    public void setChoiceMode(AppSession.ChoiceMode mode) {
        choiceMode = mode;
    }
    public void setPickerType(AppSession.PickerType type) {
        pickerType = type;
    }
}
