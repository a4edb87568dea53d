/*
 * Shows one four-tile guess in a dialog, with each tile's result below it. `setTileBitmap` has to
 * come before `bindResults`, because every `setCell` call passes the stored bitmap. `bindResults`
 * draws each tile from its guess value modulo 10000. Only when an answer is given and the first
 * value is 10000 or more does it also compute and label each tile's result through
 * `NextHolderView.computeResult`.
 */
package app.guess.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import res.IdRes;
import res.LayoutRes;
import res.StringIds;
import app.ui.BaseDialog;
import util.ResUtil;

import com.galnono.android.game.guess.view.BoxTileView;
import com.galnono.android.game.guess.view.NextHolderView;

public class GuessDetailDialog extends BaseDialog {
    public BoxTileView firstTile;
    public BoxTileView secondTile;
    public BoxTileView thirdTile;
    public BoxTileView fourthTile;
    public TextView firstResult;
    public TextView secondResult;
    public TextView thirdResult;
    public TextView fourthResult;
    /**
     * Null until `setTileBitmap` is called.
     */
    public Bitmap tileBitmap;
    public Context context;

    public GuessDetailDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(LayoutRes.guess_detail_dialog);

        firstTile = findViewById(IdRes.iv_first);
        secondTile = findViewById(IdRes.iv_second);
        thirdTile = findViewById(IdRes.iv_third);
        fourthTile = findViewById(IdRes.iv_fourth);

        firstResult = findViewById(IdRes.tv_first);
        secondResult = findViewById(IdRes.tv_second);
        thirdResult = findViewById(IdRes.tv_third);
        fourthResult = findViewById(IdRes.tv_fourth);

    }

    public void setTileBitmap(Bitmap bitmap) {
        tileBitmap = bitmap;
    }

    /**
     * `guess` needs at least four entries. With a null answer only the tiles are drawn. Example: a
     * first value of 10005 draws cell 5 and shows results; a first value of 5 draws cell 5 without
     * results. Only the first value is checked.
     */
    public void bindResults(int[] guess, int[] answer) {
        firstTile.setCell(tileBitmap, guess[0] % 10000);
        secondTile.setCell(tileBitmap, guess[1] % 10000);
        thirdTile.setCell(tileBitmap, guess[2] % 10000);
        fourthTile.setCell(tileBitmap, guess[3] % 10000);
        if (answer == null) return;

        // results are only shown for values of 10000 and above
        if (guess[0] >= 10000) {

            // WRONG maps to the wrong text and RIGHT to the right text; any other result maps to
            // the none text, and the other three tiles repeat this.
            NextHolderView.TileResult tileResult = NextHolderView.computeResult(guess, answer, 0);
            firstTile.setResult(tileResult);
            firstResult.setText(ResUtil.getString(tileResult == NextHolderView.TileResult.WRONG ? StringIds.guess_wrong : (tileResult == NextHolderView.TileResult.RIGHT ? StringIds.guess_right : StringIds.guess_none)));

            tileResult = NextHolderView.computeResult(guess, answer, 1);
            secondTile.setResult(tileResult);
            secondResult.setText(ResUtil.getString(tileResult == NextHolderView.TileResult.WRONG ? StringIds.guess_wrong : (tileResult == NextHolderView.TileResult.RIGHT ? StringIds.guess_right : StringIds.guess_none)));

            tileResult = NextHolderView.computeResult(guess, answer, 2);
            thirdTile.setResult(tileResult);
            thirdResult.setText(ResUtil.getString(tileResult == NextHolderView.TileResult.WRONG ? StringIds.guess_wrong : (tileResult == NextHolderView.TileResult.RIGHT ? StringIds.guess_right : StringIds.guess_none)));

            tileResult = NextHolderView.computeResult(guess, answer, 3);
            fourthTile.setResult(tileResult);
            fourthResult.setText(ResUtil.getString(tileResult == NextHolderView.TileResult.WRONG ? StringIds.guess_wrong : (tileResult == NextHolderView.TileResult.RIGHT ? StringIds.guess_right : StringIds.guess_none)));
        }
    }
}
