/*
 * A single Flags object held in a final static field; its fields can still be changed, and views
 * read them directly.
 */
package uilib;

/**
 * Switches read by the UI library's views.
 */
public class AppSettings {

    public static final Flags flags = new Flags();

    public static class Flags {
        /** Gives every BaseTextView a shadow and bold text, not only those with force_show_shadow. */
        public boolean shadowAll;
    }
}
