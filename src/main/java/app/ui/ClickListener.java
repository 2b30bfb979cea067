/*
 * Callback that ImageButton fires when a type 2 touch lands inside it.
 */
package app.ui;

public interface ClickListener {

    void onClick();
}
