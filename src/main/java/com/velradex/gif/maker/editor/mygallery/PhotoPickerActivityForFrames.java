/*
 * Multi-photo picker screen: a folder list and a photo grid hosted by PhotoPickerFragment, plus a
 * horizontal strip showing the current selection. Selections from the grid arrive through
 * MultiPhotoAdapter's listener and the strip's remove callback takes them out; both paths update
 * selectedCount and the counter button. Shared state lives in AppSession and MainActivity: in
 * frame mode the photos already in MainActivity.photoItems count toward the 20-image limit and the
 * result goes back to the caller, otherwise the picked paths open MainActivity after an
 * interstitial ad. SelectedPhotoAdapter is built over the photo adapter's selected-items list, and
 * both are refreshed after each change.
 */
package com.velradex.gif.maker.editor.mygallery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velradex.gif.maker.editor.R;
import com.velradex.gif.maker.editor.AppSession;
import com.velradex.gif.maker.editor.activities.MainActivity;
import com.velradex.gif.maker.editor.ads.AdDisplayHelper;

import java.util.ArrayList;

public class PhotoPickerActivityForFrames extends android.support.v7.app.AppCompatActivity {
    ListView gridView;
    int selectionOffset;
    DisplayMetrics displayMetrics;
    private MultiPhotoAdapter selectionAdapter;
    public SelectedPhotoAdapter selectedAdapter;
    public RecyclerView selectedPhotosView;
    private Button doneButton, selectedCountButton;
    private PhotoPickerFragment pickerFragment;
    private FolderPanel folderPanel;
    /**
     * maxCount, from the MAX_COUNT extra with default 5, is shown in the counter and caps photos
     * added in onActivityResult; maxImageLimit caps selectedCount for grid selections.
     */
    private int maxCount = 5,maxImageLimit =20;
    private boolean multiChoose = false;
    /**
     * Static, so the paths picked on Done are readable without an instance; it is set just before
     * finishSelection.
     */
    public static ArrayList<String> selectedPaths;
    private PhotoPathHolder photoPathHolder;
    private LinearLayout dotsLayout;
    /**
     * Counts toward maxImageLimit; in frame mode it starts from the photos already in
     * MainActivity.photoItems, so it can exceed the adapter's own selection count.
     */
    int selectedCount =0;

    @SuppressLint("StringFormatMatches")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // MULTI_CHOOSE decides, in onActivityResult, whether a returned photo is added to the
        // selection or, when maxCount is 1 or less, replaces it.
        multiChoose = intent.getBooleanExtra("MULTI_CHOOSE", false);
        setContentView(R.layout.activity_photo_picker);

        overridePendingTransition(R.anim.style_right,
                R.anim.slide_up1);
        displayMetrics = getResources().getDisplayMetrics();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.my_color)));
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>GIF MAKER EDITOR</font>"));
        AppSession.sourceType =AppSession.PickModeType.FROMGALLERY;
        dotsLayout = (LinearLayout) findViewById(R.id.dotsysmbol);
        gridView = (ListView) findViewById(R.id.gridview);
        photoPathHolder = new PhotoPathHolder(getActivity());
        maxCount = getIntent().getIntExtra("MAX_COUNT", 5);
        // Outside frame mode the shared list starts empty; in frame mode it is kept and existing
        // photos count, e.g. 3 photoItems leave room for 17 more selections before the limit of
        // 20.
        if(!AppSession.frameMode){
            AppSession.selectedImages.clear();
            selectedCount =0;
        }else{
            selectedCount = MainActivity.photoItems.size();
        }
        doneButton = (Button) findViewById(R.id.done);
        // Stays disabled until updateSelectedCount() sees at least one selected photo.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppSession.frameMode){
                    if (maxImageLimit > 20) {
                        Toast.makeText(PhotoPickerActivityForFrames.this, "Maximum " + maxImageLimit + " images only", Toast.LENGTH_SHORT).show();
                    } else if (selectedCount >= 1 || maxImageLimit <= 20) {
                        if (dotsLayout.getVisibility() == View.INVISIBLE) {
                            dotsLayout.setVisibility(View.VISIBLE);
                        }

                        selectedPaths = pickerFragment.getPhotoAdapter().getSelectedPaths();
                        finishSelection(AppSession.frameMode);
                    }

                }else {


                    // Outside frame mode at least two photos are needed; with 0 or 1 only a toast
                    // is shown and the screen stays open.
                    if (selectedCount == 0) {

                        Toast.makeText(getApplicationContext(), "please select the images", Toast.LENGTH_SHORT).show();
                    } else if (selectedCount == 1) {
                        Toast.makeText(getApplicationContext(), "please select atleast two images", Toast.LENGTH_SHORT).show();

                    }else if (selectedCount >= 2 ){
                        if (dotsLayout.getVisibility() == View.INVISIBLE){
                            dotsLayout.setVisibility(View.VISIBLE);
                        }
                        selectedPaths = pickerFragment.getPhotoAdapter().getSelectedPaths();

                        finishSelection(AppSession.frameMode);
                    }
                }

            }
        });

        selectedCountButton = (Button) findViewById(R.id.button);
        pickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment);
        pickerFragment.setChoiceMode(AppSession.ChoiceMode.MULTIPLE);
        pickerFragment.setPickerType(AppSession.PickerType.PhotoPickerActivity2);
        // The counter starts at 0 of maxCount, and updateSelectedCount() updates it after every
        // change.
        selectedCountButton.setText(getString(R.string.selectedone, 0, maxCount));
        selectedCountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The fragment is declared in the layout, and this relies on its onCreateView having
        // already created the adapters; otherwise getPhotoAdapter() gives null.
        selectionAdapter = pickerFragment.getPhotoAdapter();
        // Each call adds another selection entry without checking whether the photo is already
        // selected, so two calls for the same photo raise its selectionOrder to 2 and fill two
        // slots.
        selectionAdapter.setClickListener(new OnPhotoSelectListener() {
            @Override
            public void onPhotoSelected(int position, Photo photo, int selectionSize, int selectionOrder) {
                // The limit uses selectedCount rather than the adapter's count, so in frame mode
                // earlier photos use up slots; the toast shows how many remain, e.g. 20 - 3 = 17.
                if (selectedCount == maxImageLimit) {
                    if (AppSession.frameMode){
                        Toast.makeText(PhotoPickerActivityForFrames.this, "already " + MainActivity.photoItems.size() +
                                " added, now You have only " + (maxImageLimit - MainActivity.photoItems.size()) + " Images select", Toast.LENGTH_SHORT).show();
                    }else{

                        Toast.makeText(PhotoPickerActivityForFrames.this, "Maximum " + maxImageLimit + " images only", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    selectionAdapter.addSelectedPhoto(photo);
                    selectionAdapter.notifyItemChanged(position);
                    selectedCount++;
                    // selectedAdapter is assigned further down in onCreate; it must exist before
                    // the first selection arrives.
                    selectedAdapter.notifyDataSetChanged();
                    updateSelectedCount();
                }
            }
        });
        selectedAdapter = new SelectedPhotoAdapter(getActivity(),
                selectionAdapter.getSelectedItems());
        selectedPhotosView = (RecyclerView) findViewById(R.id.selected_photos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PhotoPickerActivityForFrames.this, LinearLayoutManager.HORIZONTAL, false);
        selectedPhotosView.setLayoutManager(linearLayoutManager);
        selectedPhotosView.setAdapter(selectedAdapter);
        selectedPhotosView.setItemAnimator(new DefaultItemAnimator());
        selectedAdapter.setItemListener(new OnSelectedPhotosChangedListener() {
        });
// removes a photo from the selection shown in the selected strip
        selectedAdapter.setSelectionListener(new OnSelectedItemRemovedListener() {
            @Override
            public void onSelectedItemRemoved(int position, SelectedItem item) {
                // Lowers the photo's counter before removing the entry, because after
                // remove(position) the index would point to the next item.
                selectionAdapter.getSelectedItems().get(position).getPhoto()
                        .decrementSelection();
                selectionAdapter.getSelectedItems().remove(position);
                // Guarded so the count never goes negative.
                if (selectedCount > 0) {
                    selectedCount--;
                }
                selectionAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                updateSelectedCount();
                selectionOffset--;
            }
        });
        gridView.setAdapter(pickerFragment.getFolderAdapter());
        // Marks row 0 as chosen, matching the adapter's default currentAlbumIndex of 0.
        gridView.setItemChecked(0, true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both adapters are built from the fragment's albums list, so a folder row's
                // position is used directly as the album index.
                pickerFragment.getPhotoAdapter().setCurrentAlbum(position);
                pickerFragment.getPhotoAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Hides the folder list and hands the selection on: to a new editor, or back to the editor in
     * frame mode. A back press while the list is hidden brings it back instead of leaving.
     */
    private void finishSelection(boolean frameMode) {
        if (gridView.getVisibility() == View.VISIBLE) {
            gridView.setVisibility(View.INVISIBLE);
        }
        if (!frameMode){
            // MainActivity is started only once the interstitial is dismissed, and the selection
            // is copied into AppSession.selectedImages at that moment.
            AdDisplayHelper.showInterstitial(this, new AdDisplayHelper.AdDisplayCallback() {
                @Override
                public void onAdDismissed() {
                    Intent intent = new Intent(PhotoPickerActivityForFrames.this, MainActivity.class);
                    AppSession.selectedImages.addAll(selectionAdapter.getSelectedPaths());
                    intent.putExtra("selectedpics",selectedCount);
                    startActivity(intent);
                    finish();
                    System.gc();
                }
            });
        }else{
            Intent intent = new Intent();
            // In frame mode paths are appended to the list kept from before, and selectedpics
            // includes earlier photos, e.g. 3 existing plus 2 picked gives 5.
            AppSession.selectedImages.addAll(selectionAdapter.getSelectedPaths());
            System.out.println("imagesizeeeeeeeeeeeeeeeeeeeeeee"+AppSession.selectedImages.size());
            intent.putExtra("selectedpics",selectedCount);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @SuppressLint("StringFormatMatches")
    private void updateSelectedCount() {
        int count = selectionAdapter.getSelectedCount();
        doneButton.setEnabled(count > 0);
        selectedCountButton.setText(getString(R.string.selected, count, maxCount));
    }

    @Override
    public void onBackPressed() {
        if (folderPanel != null && folderPanel.isOpen()) {
            // After the panel closes, any pending fragment back-stack entry is popped; the
            // folder-list check below runs regardless.
            folderPanel.close(new Runnable() {
                @Override
                public void run() {
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                }
            });
        }
        if (gridView.getVisibility() == View.INVISIBLE) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
            // This exit animation pairs with the enter animation set in onCreate.
            overridePendingTransition(R.anim.slide_up1, R.anim.style_left);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request code 1: the file at photoPathHolder's path, restored after recreation if
        // needed, is scanned and then inserted as a new Photo at the front of album 0 and of the
        // first album whose path equals Environment.DIRECTORY_PICTURES.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            photoPathHolder.scanPhoto(null);
            // Skipped entirely while no albums are loaded yet.
            if (selectionAdapter.getAlbums().size() > 0) {
                String pickedPhotoLocation = photoPathHolder.getPhotoPath();
                Album cameraAlbum = selectionAdapter.getAlbums().get(0);
                // The id is the path's hash, and Photo equality uses only the id, so two photos
                // with the same path compare equal.
                Photo photo = new Photo(pickedPhotoLocation.hashCode(), pickedPhotoLocation);
                int selectedBefore = selectionAdapter.getSelectedCount();
                cameraAlbum.getPhotos().add(0, photo);
                cameraAlbum.setName(pickedPhotoLocation);
                for (Album album : selectionAdapter.getAlbums()) {
                    if (album.getPath().equals(Environment.DIRECTORY_PICTURES)) {
                        album.getPhotos().add(0, photo);
                        album.setName(pickedPhotoLocation);
                        break;
                    }
                }
                // Both branches check maxCount, not maxImageLimit; at the cap the photo stays in
                // the albums but is not selected.
                if (multiChoose) {
                    if (selectionAdapter.getSelectedCount() >= maxCount) {
                        Toast.makeText(getActivity(),
                                getString(R.string.over_max_count_tips, maxCount),
                                Toast.LENGTH_LONG).show();
                    } else {
                        selectionAdapter.addSelectedPhoto(photo);
                    }
                } else {
                    if (maxCount <= 1) {
                        // Single choice with maxCount at most 1 replaces the selection: with 3
                        // selected before, the count drops to 1 and selectedCount changes by 1 - 3
                        // = -2.
                        selectionAdapter.clearSelection();
                        selectionAdapter.addSelectedPhoto(photo);
                    } else {
                        if (selectionAdapter.getSelectedCount() >= maxCount) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.over_max_count_tips,
                                            maxCount), Toast.LENGTH_LONG).show();
                        } else {
                            selectionAdapter.addSelectedPhoto(photo);
                        }
                    }
                }
                // selectedCount follows the change to the selection, as it does for a tap.
                selectedCount += selectionAdapter.getSelectedCount() - selectedBefore;
                selectedAdapter.notifyDataSetChanged();
                updateSelectedCount();
                selectionAdapter.notifyDataSetChanged();
                // The folder list is refreshed because album names and contents changed above.
                pickerFragment.getFolderAdapter().notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the pending photo path so that onActivityResult can still find the file if the
        // activity is recreated first.
        photoPathHolder.savePhotoPath(outState);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        photoPathHolder.restorePhotoPath(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;
        switch (item.getItemId()) {
            // The home button goes through onBackPressed, so it gets the same folder-list handling
            // and animation; other items return false for default handling.
            case android.R.id.home:
                onBackPressed();
                status = true;
                break;
            default:
                status = false;
                break;
        }
        return status;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns this activity; used where the code needs a Context.
     */
    public PhotoPickerActivityForFrames getActivity() {
        return this;
    }
}
