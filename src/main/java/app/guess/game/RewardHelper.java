/*
 * Changes the diamond count kept in PrefsStore and refreshes the on-screen counter when the caller
 * is a GameActivity; adding also shows a reward toast.
 */
package app.guess.game;

import android.app.Activity;
import android.content.Context;

import com.galnono.android.game.guess.activity.GameActivity;

import app.guess.PrefsStore;
import toast.RewardToast;

public class RewardHelper {
    public static void addDiamondsAndShow(Activity activity, String reason, long count) {
        // Adding caps the stored count at 999: 990 plus 20 stores 999, not 1010.
        PrefsStore.getInstance().setDiamondNum(Math.min(999L, PrefsStore.getInstance().getDiamondNum() + count));
        new RewardToast(activity, reason, count).show();

        // Only a GameActivity counter is refreshed; any other activity gets just the toast.
        if (activity instanceof GameActivity) {
            ((GameActivity) activity).updateDiamondCount();
        }
    }

    public static void deductDiamonds(Context context, long count) {
        // No floor is applied here: deducting 30 from 20 stores -10.
        long num = PrefsStore.getInstance().getDiamondNum() - count;
        PrefsStore.getInstance().setDiamondNum(num);

        if (context instanceof GameActivity) {
            ((GameActivity) context).updateDiamondCount();
        }
    }
}
