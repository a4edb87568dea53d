/*
 * Builds the in-game menu dialog, which has a piece-style section and a background section, each a
 * row of priced tiles. Tapping a free tile stores the choice in PrefsStore and updates the
 * activity at once. Tapping a priced tile goes through tryUnlock, whose confirm button either
 * spends diamonds and zeroes the tile's cost, or opens the diamond dialog when the balance is
 * short. The constructor builds the dialog before any other method runs. The pending flag records
 * whether a setting changed since the last show().
 */
package app.guess.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.galnono.android.game.guess.App;
import com.galnono.android.game.guess.activity.GameActivity;
import com.galnono.android.game.library.background.GameBackground;

import app.guess.PrefsStore;
import app.guess.game.RewardHelper;

import piece.PieceImage;

import shop.ShopHelper;

import java.util.ArrayList;
import java.util.List;

import ui.BackgroundSection;
import ui.MenuDialog;
import ui.OnItemSelectListener;
import ui.PieceSection;
import lib.UnlockDialog;

import util.ResUtil;

import res.DimenRes;
import res.DrawableRes;
import res.PieceStyles;
import res.StringIds;

public class GameMenuDialog {
    public MenuDialog dialog;
    public GameActivity activity;
    /**
     * Set true by a piece unlock and by any background change; cleared by the constructor and by
     * show(), so it only covers changes made while the dialog was last open.
     */
    public boolean pending = false;

    public GameMenuDialog(GameActivity activity) {
        this.activity = activity;
        initItems();
        pending = false;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Prices, owned styles and icons are read once here, so the dialog shows a snapshot from
     * construction time; only the cost fields changed by the unlock actions update later.
     */
    public final void initItems() {
        List<MenuDialog.Section> sections = new ArrayList<>();
        PieceSection pieceSection = new PieceSection();
        pieceSection.setId(1);
        pieceSection.setTitle(ResUtil.getString(StringIds.lib_piece));
        pieceSection.setBgRes(DrawableRes.guess_button_bg_yellow);
        pieceSection.setHeaderRes(DrawableRes.guess_theme_select);
        final List<PieceSection.Item> pieces = new ArrayList<>();
        final List<Integer> pieceIds = new ArrayList<>();
        // pieceIds and pieces are filled in the same loop order, so index i means the same style
        // in both lists; isSelected relies on this.
        pieceIds.addAll(PieceStyles.getAllIds());
        for (Integer id : pieceIds) {
            PieceSection.Item item = new PieceSection.Item();
            item.id = id;
            // One bitmap is decoded per style, and that same object backs all six PieceImage
            // entries (indices 0 to 5) for the tile.
            Bitmap b = BitmapFactory.decodeResource(App.appContext.getResources(), PieceStyles.getResId(id));
            item.images = new ArrayList<>();
            item.images.add(new PieceImage(b, 0, true));
            item.images.add(new PieceImage(b, 1, true));
            item.images.add(new PieceImage(b, 2, true));
            item.images.add(new PieceImage(b, 3, true));
            item.images.add(new PieceImage(b, 4, true));
            item.images.add(new PieceImage(b, 5, true));
            item.cost = PieceStyles.getCost(id);
            item.lockIcon = DrawableRes.guess_icon_lock;
            pieces.add(item);
        }
        pieceSection.setItems(pieces);

        // Read once, then shared by both branches below, which append to this same list. Only the
        // unlock branch writes it back with setPieceStyles; an id added in the free branch stays
        // in memory until a later unlock saves the list.
        final List<Integer> ownedPieces = PrefsStore.getInstance().getPieceStyles();
        pieceSection.setListener(new OnItemSelectListener() {
            @Override
            public boolean isSelected(int index) {
                // Reads the stored style on every call, so the highlight follows setPieceStyle
                // without rebuilding the items.
                int p = PrefsStore.getInstance().getPieceStyle();
                return p == pieceIds.get(index);
            }

            @Override
            public void onSelect(int index) {
                if (index < 0 || index >= pieces.size())
                    return;

                final PieceSection.Item item = pieces.get(index);
                // A cost of 0 or less means free or already unlocked; the unlock path sets cost to
                // 0 so later taps land here. Selecting here keeps the owned list and adds this id
                // if it is missing.
                if (item.cost <= 0) {
                    PrefsStore.getInstance().setPieceStyle(item.id);
                    if (!ownedPieces.contains(item.id))
                        ownedPieces.add(item.id);
                    activity.refreshBoard();
                } else {
                    tryUnlock(item, new Runnable() {
                        @Override
                        public void run() {
                            // Unlocking does not select the piece. The order here is: record the
                            // unlock flag, deduct diamonds, save the owned list, then set cost to
                            // 0 and refresh, so the next tap takes the free branch and selects it.
                            // Example: cost 50 with 80 diamonds shows "-50"; confirming leaves 30
                            // and an unlocked tile.
                            PrefsStore.getInstance().putBoolean("KEY_UNLOCKED_PIECE" + item.id, true);
                            RewardHelper.deductDiamonds(activity, item.cost);
                            ownedPieces.add(item.id);
                            PrefsStore.getInstance().setPieceStyles(ownedPieces);
                            pending = true;

                            item.cost = 0;
                            dialog.refresh();
                        }
                    });
                }
            }
        });

        BackgroundSection backgroundSection = new BackgroundSection();
        backgroundSection.setTitle(ResUtil.getString(StringIds.lib_background));
        backgroundSection.setBgRes(DrawableRes.guess_button_bg_yellow);
        // Tiles appear in this list's order. The PICTURE entry must stay last, because the scale
        // types below give only the final item CENTER_INSIDE.
        List<Integer> bgs = new ArrayList<>();
        bgs.add(1);
        bgs.add(15);
        bgs.add(12);
        bgs.add(16);
        bgs.add(14);
        bgs.add(53);
        bgs.add(29);
        bgs.add(31);
        bgs.add(4);
        bgs.add(3);
        bgs.add(7);
        bgs.add(30);
        bgs.add(32);
        bgs.add(25);
        bgs.add(33);
        bgs.add(34);

        // PICTURE marks the extra entry at the end of the list
        bgs.add(GameBackground.PICTURE);
        final List<BackgroundSection.Item> bgItems = new ArrayList<>();
        // Each id gets its cost from PieceStyles and a shared lock icon; the PICTURE id uses the
        // toolbar icon, not a background icon.
        for (Integer e : bgs) {
            BackgroundSection.Item item = new BackgroundSection.Item();
            item.id = e;
            if (e == GameBackground.PICTURE)
                item.icon = DrawableRes.guess_toolbar_new;
            else
                item.icon = GameBackground.getIconRes(e);
            item.cost = PieceStyles.getBackgroundCost(e);
            item.lockIcon = DrawableRes.guess_icon_lock;
            // Only animated or dynamic backgrounds get the play overlay; other items leave
            // playable unset.
            if (GameBackground.isAnimated(e) || GameBackground.isDynamic(e)) {
                item.playable = true;
                item.playIcon = DrawableRes.lib2_theme_play;
            }
            bgItems.add(item);
        }
        // Gives FIT_CENTER to every item except the last. With the 17 entries above, that is 16
        // FIT_CENTER values followed by one CENTER_INSIDE for PICTURE, keeping the two lists the
        // same length.
        List<ImageView.ScaleType> scaleTypes = new ArrayList<>();
        for (int i = 0; i < bgItems.size() - 1; i++) {
            scaleTypes.add(ImageView.ScaleType.FIT_CENTER);
        }
        scaleTypes.add(ImageView.ScaleType.CENTER_INSIDE);

        backgroundSection.setItems(bgItems);
        backgroundSection.setScaleTypes(scaleTypes);
        backgroundSection.setListener(new OnItemSelectListener() {
            @Override
            public boolean isSelected(int index) {
                int p = PrefsStore.getInstance().getBackground();
                // the VIDEO background is shown as the PICTURE entry
                if (p == GameBackground.VIDEO)
                    p = GameBackground.PICTURE;
                BackgroundSection.Item item = bgItems.get(index);
                return item.id == p;
            }

            @Override
            public void onSelect(int index) {
                // A negative index is ignored here.
                if (index < 0)
                    return;

                final BackgroundSection.Item item = bgItems.get(index);
                if (item.cost <= 0) {
                    // The PICTURE entry opens the shop instead of changing the stored background,
                    // and does not set pending.
                    if (item.id == GameBackground.PICTURE) {
                        ShopHelper.open(activity);
                    } else {
                        PrefsStore.getInstance().setBackground(item.id);
                        activity.applyBackground();
                        pending = true;
                    }
                } else {
                    tryUnlock(item, new Runnable() {
                        @Override
                        public void run() {
                            PrefsStore.getInstance().putBoolean("KEY_UNLOCKED_BG" + item.id, true);
                            RewardHelper.deductDiamonds(activity, item.cost);
                            // After unlocking, the PICTURE entry opens the shop, while any other
                            // background is stored and applied at once.
                            if (item.id == GameBackground.PICTURE) {
                                ShopHelper.open(activity);

                                // Both branches zero the cost and refresh, so an unlocked tile
                                // loses its lock icon and later taps take the free branch.
                                item.cost = 0;
                                dialog.refresh();
                            } else {
                                PrefsStore.getInstance().setBackground(item.id);
                                activity.applyBackground();
                                pending = true;

                                item.cost = 0;
                                dialog.refresh();
                            }
                        }
                    });
                }
            }
        });

        sections.add(pieceSection);
        sections.add(backgroundSection);

        // Sections appear in the order they were added: pieces first, then backgrounds.
        dialog = new MenuDialog(activity, sections);
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /**
     * Clearing pending here starts a fresh change record for this showing.
     */
    public void show() {
        pending = false;
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (!landscape) {
            // In portrait the dialog gets an explicit height: two 48dp parts, one 16dp gap and 5.5
            // rows of 16dp+72dp. In dp terms that is 48+16+48+88×5.5 = 596, truncated by the int
            // cast. Landscape uses the dialog's default size.
            dialog.show((int) (ResUtil.getDimension(DimenRes.dp48) +
                    ResUtil.getDimension(DimenRes.dp16) +
                    ResUtil.getDimension(DimenRes.dp48) +
                    (ResUtil.getDimension(DimenRes.dp16) + ResUtil.getDimension(DimenRes.dp72)) * 5.5));
        } else {
            dialog.show();
        }
    }

    /**
     * Works for either section because both item types are passed as MenuDialog.Entry, which
     * carries cost.
     */
    public final void tryUnlock(final MenuDialog.Entry item, final Runnable action) {
        // The balance is checked once, when the dialog is built; clicking does not check again.
        // Example: cost 30 with 20 diamonds sets this true, the button reads the get-diamond text
        // and opens the diamond dialog, and action never runs.
        final boolean diamondNotEnough = PrefsStore.getInstance().getDiamondNum() < item.cost;

        final UnlockDialog unlockDialog = new UnlockDialog(activity, ResUtil.getString(StringIds.lib_unlock),
                ResUtil.getString(StringIds.lib_current), PrefsStore.getInstance().getDiamondNum(),
                diamondNotEnough ? ResUtil.getString(StringIds.lib_not_enough_diamonds) : "");
        unlockDialog.setPositiveButton(diamondNotEnough ? ResUtil.getString(StringIds.lib_get_diamond) : "-" + item.cost, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (diamondNotEnough) {
                    activity.showDiamondDialog();

                } else {
                    action.run();
                }
                // Runs after either branch, so the unlock dialog closes on every confirm click.
                unlockDialog.dismiss();
            }
        });


        unlockDialog.setNegativeButton(ResUtil.getString(StringIds.lib_button_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockDialog.dismiss();
            }
        });
        unlockDialog.show();
    }
}
