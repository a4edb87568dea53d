/*
 * MenuDialog calls isSelected while drawing each tile and onSelect on a tap, then redraws.
 */
package ui;

/**
 * Decides which tile of a menu section is selected and receives the taps on its tiles.
 */
public interface OnItemSelectListener {

    boolean isSelected(int index);

    void onSelect(int index);
}
