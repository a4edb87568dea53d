/*
 * Provides the base for every dialog: a window without title whose transparent background leaves
 * all the drawing to the content. createFrame must run first. It builds a root frame holding a
 * vertical panel, with the title at the top and the button row at the bottom, and sets it as the
 * content. The add methods then insert views into the panel, always above the button row, and
 * addButton fills that row from left to right. The static text, button and setIcon helpers style
 * views with the current UiTheme, and item classes use them too.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ui.UiTheme;
import util.DpUtil;
import util.ResUtil;

/**
 * The one dialog base: a window without title on a clear background, so the content draws its own
 * look. The library dialogs build theirs with {@link #createFrame}: a panel on the theme's dialog
 * background holding a title, their content and a row of buttons.
 */
public class BaseDialog extends Dialog {
    public static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
    public static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Null until createFrame runs; every add method and addCloseIcon depend on it.
     */
    protected LinearLayout panel;
    protected TextView frameTitle;
    protected LinearLayout buttonRow;
    protected ImageView closeView;
    /**
     * 0 means no override, so new buttons keep the theme text colour.
     */
    protected int buttonTextColor;

    public BaseDialog(Context context) {
        super(context);
        // The title feature must be dropped before any content is set, which is why this happens
        // in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the window background transparent, only the panel's own background drawable shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Full screen makes the window fill the screen; otherwise it wraps its content. */
    public void setFullScreenDialog(boolean fullScreen) {
        // The decor is made first: making it later would reset a floating window to wrap.
        getWindow().getDecorView();
        // The same size applies to both width and height, either filling the screen or wrapping
        // the content.
        int size = fullScreen ? MATCH : WRAP;
        getWindow().setLayout(size, size);
    }

    /** Builds the panel (with title, which may be null) and makes it the dialog's content. */
    protected void createFrame(CharSequence title) {
        Context c = getContext();
        FrameLayout root = new FrameLayout(c);
        panel = new LinearLayout(c);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setBackgroundResource(UiTheme.get().dialogBackground);
        int p = DpUtil.dp(20);
        panel.setPadding(p, p, p, p);
        // The panel sits in a FrameLayout root so addCloseIcon can later lay the icon over the
        // panel's corner.
        root.addView(panel, new FrameLayout.LayoutParams(MATCH, WRAP));
        // frameTitle is assigned before setTitle is called, so the override writes into this view
        // rather than the platform title.
        frameTitle = text(c, null, 22);
        frameTitle.setTypeface(Typeface.DEFAULT_BOLD);
        panel.addView(frameTitle);
        setTitle(title);
        buttonRow = new LinearLayout(c);
        // At this point buttonRow is not yet a child, so addContent appends it last. Every later
        // addContent call then finds it and inserts above it. Its 16 dp top margin replaces the
        // default 12 dp.
        addContent(buttonRow, MATCH).topMargin = DpUtil.dp(16);
        setContentView(root);
        // The window width is 86% of the screen width, truncated to an int. Example: 1080 px gives
        // 928 px, while the height wraps the panel.
        getWindow().setLayout((int) (c.getResources().getDisplayMetrics().widthPixels * 0.86f), WRAP);
    }

    /** Shows title in the panel; an empty title hides the title line. */
    @Override
    public void setTitle(CharSequence title) {
        // Before createFrame has run there is no panel title, so the call goes to the platform
        // Dialog.
        if (frameTitle == null) {
            super.setTitle(title);
            return;
        }
        frameTitle.setText(title);
        frameTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTitleColor(int color) {
        // Works only after createFrame, which creates frameTitle.
        frameTitle.setTextColor(color);
    }

    /** Adds v to the panel above the button row; returns its layout params for adjusting. */
    protected LinearLayout.LayoutParams addContent(View v, int width) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, WRAP);
        lp.topMargin = DpUtil.dp(12);
        int at = panel.indexOfChild(buttonRow);
        // When buttonRow is not in the panel (index -1), the view is appended at the end instead.
        panel.addView(v, at < 0 ? panel.getChildCount() : at, lp);
        return lp;
    }

    /** Adds a line of text (hidden when empty), start-aligned. */
    protected TextView addText(CharSequence s, int sp) {
        TextView t = text(getContext(), s, sp);
        t.setGravity(Gravity.START);
        // Empty text starts hidden. The view stays in the panel, so a caller can set text and show
        // it later.
        t.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        addContent(t, MATCH);
        return t;
    }

    /** Adds content that scrolls when it is taller than the room left on screen. */
    protected void addScrolling(View content) {
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(content);
        // Weight 1 makes the scroll view the child that takes or gives up the panel's spare
        // height. That lets the button row stay in place while long content scrolls.
        addContent(scroll, MATCH).weight = 1;
    }

    /** Adds a row "label [icon] value" (label may be null) and returns the value's view. */
    protected TextView addIconRow(String label, int iconRes, String value) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        if (label != null) {
            // The trailing space separates the label from the icon and value that follow it.
            row.addView(text(getContext(), label + " ", 16));
        }
        TextView valueView = text(getContext(), value, 20);
        setIcon(valueView, iconRes);
        row.addView(valueView);
        // WRAP width keeps the row only as wide as its content, and the panel's CENTER_HORIZONTAL
        // gravity centres it.
        addContent(row, WRAP);
        return valueView;
    }

    /** Adds a button to the button row; buttons stand in the order added, sharing the width. */
    protected TextView addButton(CharSequence text, int background, View.OnClickListener l) {
        TextView b = button(getContext(), text, background);
        // A colour set earlier through setButtonTextColor also applies to buttons added after it.
        if (buttonTextColor != 0) {
            b.setTextColor(buttonTextColor);
        }
        b.setOnClickListener(l);
        // Width 0 with weight 1 splits the row equally. Example: two buttons each take half the
        // width, minus their 4 dp side margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, WRAP, 1);
        lp.leftMargin = lp.rightMargin = DpUtil.dp(4);
        buttonRow.addView(b, lp);
        return b;
    }

    public void setPositiveButton(String text, View.OnClickListener l) {
        addButton(text, UiTheme.get().greenButtonBackground, l);
    }

    public void setNegativeButton(String text, View.OnClickListener l) {
        addButton(text, UiTheme.get().yellowButtonBackground, l);
    }

    /** Colours the text of the buttons, those added already and those added later. */
    protected void setButtonTextColor(int color) {
        buttonTextColor = color;
        // The cast holds because only addButton adds children to buttonRow, and they are
        // TextViews.
        for (int i = 0; i < buttonRow.getChildCount(); i++) {
            ((TextView) buttonRow.getChildAt(i)).setTextColor(color);
        }
    }

    /** Puts the theme's close icon at the panel's top right corner; a tap cancels the dialog. */
    protected void addCloseIcon() {
        // The icon is 36 dp square.
        int s = DpUtil.dp(36);
        closeView = new ImageView(getContext());
        closeView.setImageResource(UiTheme.get().closeIcon);
        // cancel rather than dismiss, so the dialog's cancel listener also runs on a tap of the
        // icon.
        closeView.setOnClickListener(v -> cancel());
        ((FrameLayout) panel.getParent()).addView(closeView, new FrameLayout.LayoutParams(s, s, Gravity.TOP | Gravity.END));
        // The panel's content starts below the icon.
        panel.setPadding(panel.getPaddingLeft(), s, panel.getPaddingRight(), panel.getPaddingBottom());
    }

    /** A centred text in the theme's text colour; size in sp. */
    public static TextView text(Context c, CharSequence s, int sp) {
        TextView t = new TextView(c);
        t.setText(s);
        // setTextSize with a bare number is in sp.
        t.setTextSize(sp);
        // UiTheme gives a colour resource id, which ResUtil turns into the colour value.
        t.setTextColor(ResUtil.getColor(UiTheme.get().textColor));
        t.setGravity(Gravity.CENTER);
        return t;
    }

    /** A button: a text on a background drawable. */
    public static TextView button(Context c, CharSequence s, int background) {
        TextView b = text(c, s, 16);
        b.setBackgroundResource(background);
        // The minimum height comes from the theme's size, so buttons keep one height whatever
        // their text.
        b.setMinHeight((int) UiTheme.get().size);
        int p = DpUtil.dp(8);
        b.setPadding(p, p, p, p);
        return b;
    }

    /** Puts an icon left of t's text, sized to the text. */
    public static void setIcon(TextView t, int iconRes) {
        Drawable d = ResUtil.getDrawable(iconRes);
        // The icon side is 1.3 times the text size in px. Example: 60 px text gives a 78 px icon.
        int s = (int) (t.getTextSize() * 1.3f);
        // Bounds must be set here, because setCompoundDrawables uses the bounds a drawable already
        // has.
        d.setBounds(0, 0, s, s);
        t.setCompoundDrawables(d, null, null, null);
        t.setCompoundDrawablePadding(DpUtil.dp(6));
    }
}
