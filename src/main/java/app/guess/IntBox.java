/*
 * Holds one public int that callers can read and change in place.
 */
package app.guess;

public class IntBox {

    public int value;

    public IntBox(int value) {
        this.value = value;
    }
}
