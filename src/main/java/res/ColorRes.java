/*
 * Re-exports the generated colour ids from R as constants in one class, so callers refer to
 * res.ColorRes instead of the app's R. Each field equals its R counterpart, so renaming a resource
 * means updating both sides.
 */
package res;

import com.galnono.android.game.guess.R;

/** Colour resource ids. */
public final class ColorRes {
    public static final int guess_button_text = R.color.guess_button_text;
    public static final int guess_native_ad_btn_txt_color = R.color.guess_native_ad_btn_txt_color;
    public static final int guess_native_ad_txt2_color = R.color.guess_native_ad_txt2_color;
    public static final int guess_native_ad_txt_color = R.color.guess_native_ad_txt_color;
    public static final int guess_reset_text_color = R.color.guess_reset_text_color;
    public static final int guess_setting_dlg_btn_txt_color = R.color.guess_setting_dlg_btn_txt_color;
    public static final int guess_text_dialog_desc = R.color.guess_text_dialog_desc;
    public static final int guess_window_text_color = R.color.guess_window_text_color;
    public static final int white = R.color.white;
}
