/*
 * Backs a GridView of frame bitmaps in which a tap toggles a cell's selection, marked by a delete
 * icon. Selection is kept in two stores that change together: selectionStates holds 1 or 0 per
 * position, and the static selectedBitmaps list holds the chosen bitmaps. getView inflates a new
 * cell on every call and attaches the touch listener. That listener maps the displayed bitmap back
 * to its position by looking it up in the list. selectAll and deselectAll rewrite both stores and
 * refresh the grid.
 */
package com.velradex.gif.maker.editor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velradex.gif.maker.editor.R;

import java.util.ArrayList;

/**
 * CUstome Selectable Adapter
 */

public class SelectableFrameAdapter extends BaseAdapter {


    /**
     * There is one entry per bitmap, sized once in the constructor from the list's size at that
     * moment; 1 means selected and 0 means not.
     */
    private int[] selectionStates;
    private ArrayList<Bitmap> bitmaps;
    private LayoutInflater inflater;

    /**
     * Because the list is static, each new adapter replaces it with an empty list, and every
     * reader of the class field sees the latest one.
     */
    public static ArrayList<Bitmap> selectedBitmaps;
    private ImageView currentImage;
    private ImageView deleteIcon;
    /**
     * Remembers the view that received ACTION_DOWN, so a tap counts only when ACTION_UP arrives on
     * that same view.
     */
    private View pressedView = null;

    /**
     * Instantiates a new Selectable frame adapter.
     *
     * @param context the context
     * @param bitmaps the bitmaps
     */
    public SelectableFrameAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        selectionStates = new int[this.bitmaps.size()];
        selectedBitmaps = new ArrayList<Bitmap>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Has selection boolean.
     *
     * @return the boolean
     */
    public boolean hasSelection() {
        // A linear scan that returns true at the first 1 and false for an empty grid.
        for(int state : selectionStates) {
            if(state == 1) return true;
        }
        return false;
    }

    /**
     * Selects all frames in the grid view
     * @param gridView the grid view we are using
     */
    public void selectAll(GridView gridView) {
        // The list is cleared first so selected bitmaps are not added twice, then refilled in grid
        // order. Here deleteIcon is the icon of the cell bound last, and the notify call rebinds
        // every cell so each icon follows its state.
        selectedBitmaps.clear();
        for (int i=0;i<selectionStates.length;i++) {
            selectedBitmaps.add(bitmaps.get(i));
            selectionStates[i]=1;
            if (gridView.getChildAt(i) !=null){
                deleteIcon.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Deselects all frames in the grid view
     * @param gridView the grid view we are using
     */
    public void deselectAll(GridView gridView) {
        for (int i=0;i<selectionStates.length;i++) {
            // removeAll drops every bitmap of this adapter from the selection, so after the first
            // pass the list holds none of them.
            selectedBitmaps.removeAll(bitmaps);
            selectionStates[i]=0;
            if (gridView.getChildAt(i) !=null) {
                deleteIcon.setVisibility(View.INVISIBLE);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Gets selected bitmaps.
     *
     * @return the selected bitmaps
     */
    public ArrayList<Bitmap> getSelectedBitmaps() {
        return selectedBitmaps;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates a new cell and sets its delete icon's
        // visibility from selectionStates.
        View v = inflater.inflate(R.layout.intervel_adapter,null);
        currentImage = (ImageView) v.findViewById(R.id.effect);
        ImageView dDelete = (ImageView) v.findViewById(R.id.v_del);
        if (selectionStates[position] == 1) {
            dDelete.setVisibility(View.VISIBLE);
        } else {
            dDelete.setVisibility(View.INVISIBLE);
        }
        attachTouchListener(currentImage);
        currentImage.setImageBitmap(bitmaps.get(position));
        // Leaves deleteIcon pointing at the icon of the most recently bound cell; the touch
        // handler and the select methods toggle that icon.
        deleteIcon = dDelete;
        return v;
    }

    /**
     * Attaches a touch listener that toggles the selection of the touched image
     * @param currentImage the image view were you're clicking
     */
    private void attachTouchListener(ImageView currentImage) {
        currentImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                Log.i("Action", "" + m.getAction());
                if (m.getAction() == MotionEvent.ACTION_DOWN)
                    pressedView = v;
                if (m.getAction() == MotionEvent.ACTION_UP) {
                    if (v.equals(pressedView)) {
                        // The drawable's bitmap is mapped back to a position with indexOf, which
                        // returns the first list entry equal to it.
                        Bitmap bitmap = ((BitmapDrawable) ((ImageView)v).getDrawable()).getBitmap();
                        int i = bitmaps.indexOf(bitmap);
                        // A selected frame becomes 0 and leaves selectedBitmaps, while an
                        // unselected frame becomes 1 and joins it. The notify call that follows
                        // rebinds the cells, so their icons follow selectionStates.
                        if (selectionStates[i] == 1) {
                            if (deleteIcon.getVisibility() == View.VISIBLE) {
                                deleteIcon.setVisibility(View.INVISIBLE);
                            } else {
                                deleteIcon.setVisibility(View.VISIBLE);
                            }
                            selectionStates[i] = 0;
                            selectedBitmaps.remove(bitmaps.get(i));
                        } else {
                            if (deleteIcon.getVisibility() != View.VISIBLE) {
                                deleteIcon.setVisibility(View.VISIBLE);
                            } else {
                                deleteIcon.setVisibility(View.INVISIBLE);
                            }
                            selectionStates[i] = 1;
                            selectedBitmaps.add(bitmaps.get(i));
                        }
                        notifyDataSetChanged();
                    }
                    pressedView = null;
                }
                // Returning true consumes every event, so the view keeps receiving the gesture
                // through ACTION_UP.
                return true;
            }
        });
    }
}
