/*
 * Holds integer resource IDs for notification backgrounds and one vector test drawable. Most
 * fields are compile-time constants, which Java copies into the classes that use them.
 */
package app.resources;

public final class NotificationRes
{
    public static final int abc_vector_test;
    public static final int notification_action_background = 2131231396;
    public static final int notification_bg = 2131231397;
    public static final int notification_bg_low = 2131231398;
    public static final int notification_bg_low_normal = 2131231399;
    public static final int notification_bg_low_pressed = 2131231400;
    public static final int notification_bg_normal = 2131231401;
    public static final int notification_bg_normal_pressed = 2131231402;
    public static final int notification_icon_background = 2131231403;
    public static final int notification_template_icon_bg = 2131231404;
    public static final int notification_template_icon_low_bg = 2131231405;
    public static final int notification_tile_bg = 2131231406;
    public static final int notify_panel_notification_icon_bg = 2131231407;

    static {
        // This value is set in a static initializer, so it is not a compile-time constant, and
        // callers read it from this class at run time.
        abc_vector_test = 2131230821;
    }
}
