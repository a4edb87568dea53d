/*
 * Row of up to seven guess tiles plus an index label and a detail button, showing one guess
 * against the answer. bindData stores the states and answers, cuts each tile's cell from the
 * shared sheet and hides the unused tiles. Once results are due, it marks each tile through
 * computeResult. All clicks go through one listener, which reads each view's tag to tell the tiles
 * from the detail button. setTilesBmp has to run before bindData, because BoxTileView.setCell
 * reads the sheet's width.
 */
package com.galnono.android.game.guess.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class NextHolderView extends LinearLayout {

    public ImageView detailImage;
    public TextView indexText;

    public Bitmap tilesBitmap;
    public List<BoxTileView> tiles;
    public ItemClickListener itemClickListener;

    /**
     * Holds one entry per shown tile. A negative value means unset, and the tile index is the
     * value modulo 10000. A value of 10000 or more in the first slot turns on result display.
     */
    public int[] states;
    public int[] answers;

    public NextHolderView(Context context) {
        this(context, null);
    }

    public NextHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NextHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, LayoutRes.guess_view_next_holder, this);

        tiles = new ArrayList<>();
        tiles.add(findViewById(IdRes.iv_first));
        tiles.add(findViewById(IdRes.iv_second));
        tiles.add(findViewById(IdRes.iv_third));
        tiles.add(findViewById(IdRes.iv_fourth));
        tiles.add(findViewById(IdRes.iv_fifth));
        tiles.add(findViewById(IdRes.iv_sixth));
        tiles.add(findViewById(IdRes.iv_seventh));

        // Starts with four unset slots (-2), which selectFirstUnset treats as empty.
        states = new int[4];
        states[0] = -2;
        states[1] = -2;
        states[2] = -2;
        states[3] = -2;

        for (int i = 0; i < 7; i++) {
            // The tag is the tile's position, which tileClickListener reads back.
            tiles.get(i).setTag(i);
            tiles.get(i).setOnClickListener(tileClickListener);
        }

        indexText = findViewById(IdRes.tv_index);
        detailImage = findViewById(IdRes.iv_detail);
        // a negative tag marks the detail button
        detailImage.setTag(-1);
        detailImage.setOnClickListener(tileClickListener);
    }

    public OnClickListener tileClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int ind = (int) v.getTag();
            if (itemClickListener != null) {
                if (ind >= 0) {
                    // type is the raw state of that tile, offset included.
                    itemClickListener.onTileClick(NextHolderView.this, (BoxTileView) v, ind, states[ind]);
                } else {
                    itemClickListener.onDetailClick(NextHolderView.this);
                }
            }

        }
    };

    public interface ItemClickListener {
        void onTileClick(NextHolderView view, BoxTileView tileView, int index, int type);

        void onDetailClick(NextHolderView view);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }




    public void setTilesBmp(Bitmap bitmap) {
        this.tilesBitmap = bitmap;
    }

    public void setTvIndexVisibility(boolean visibility) {
        this.indexText.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }


    public enum TileResult {
        NORMAL, RIGHT, NONE, WRONG
    }

    public void refresh() {
        bindData(states, answers);
    }

    public void enableAllTiles() {
        for (BoxTileView v : tiles) {
            if (!v.isEnabled()) {
                v.setEnabled(true);
                v.setAlpha(1);
            }
        }
    }

    public BoxTileView selectTile(int index) {
        BoxTileView v = tiles.get(index);
        v.setSelected(true);
        // performClick runs tileClickListener, so the item listener sees this tile as if it had
        // been tapped.
        v.performClick();
        return v;
    }

    public int indexOfTile(BoxTileView tile) {
        return tiles.indexOf(tile);
    }

    public int[] getCellSize() {
        ViewGroup.LayoutParams params = tiles.get(0).getLayoutParams();
        return new int[]{params.width, params.height};
    }

    public int[] getStates() {
        return states;
    }

    public void selectFirstUnset() {
        // Only the first four slots are checked, and if all of them are set nothing is selected.
        if (states[0] < 0) {
            selectTile(0);
        } else if (states[1] < 0) {
            selectTile(1);
        } else if (states[2] < 0) {
            selectTile(2);
        } else if (states[3] < 0) {
            selectTile(3);
        }
    }

    public void setCellSize(int cellWidth, int cellHeight) {
        for (BoxTileView v : tiles) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            // Two pixels come off each dimension, so a 100x100 cell gives a 98x98 tile.
            params.width = cellWidth - 2;
            params.height = cellHeight - 2;
            v.setLayoutParams(params);
        }
    }

    public void setTileEnabled(int index, boolean enabled) {
        tiles.get(index).setEnabled(enabled);
        tiles.get(index).setAlpha(enabled ? 1 : 0.5f);
    }

    /**
     * Example with answers {5,8,2,9}: state 10008 at i=1 is RIGHT. At i=0 it is WRONG, since 8 is
     * in the answers but not at that slot. State 10007 is NONE. Null answers give NORMAL.
     */
    public static TileResult computeResult(int[] states, int[] answers, int i) {
        if (answers != null) {
            // the remainder of 10000 is the tile index
            int s = states[i];
            TileResult result = TileResult.NONE;
            for (int j = 0; j < answers.length; j++) {
                if (answers[j] == s % 10000) {
                    result = TileResult.WRONG;
                    break;
                }
            }
            if (answers[i] == s % 10000) {
                result = TileResult.RIGHT;
            }
            return result;
        }
        return TileResult.NORMAL;
    }

    public void bindData(int[] states, int[] answers) {
        this.states = states;
        this.answers = answers;

        int i = 0;
        for (; i < states.length; i++) {
            // states must not be longer than the seven tiles. A negative state keeps a negative
            // index, so that tile draws the question mark.
            tiles.get(i).setCell(tilesBitmap, states[i] % 10000);
            tiles.get(i).setVisibility(VISIBLE);
        }
        for (; i < tiles.size(); i++) {
            tiles.get(i).setVisibility(GONE);
        }

        // results are shown only once the first state carries the 10000 offset
        if (answers != null && states[0] >= 10000) {
            for (i = 0; i < states.length; i++) {
                tiles.get(i).setResult(computeResult(states, answers, i));
            }
            setIvDetailVisibility(true);
        }
    }

    public void setIndex(int index) {
        // Negative values leave the label and the detail button unchanged.
        if (index >= 0) {
            indexText.setText("" + index);
            indexText.setVisibility(VISIBLE);
            detailImage.setVisibility(INVISIBLE);
        }
    }

    public void setIvDetailVisibility(boolean visible) {
        detailImage.setVisibility(visible ? VISIBLE : INVISIBLE);
    }


}
