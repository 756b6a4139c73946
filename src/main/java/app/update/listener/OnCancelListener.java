package app.update.listener;

/**
 * Called when the update dialog is cancelled (or dismissed, as the dismiss listener).
 */
public interface OnCancelListener {

    /**
     * @return true keeps the dialog open after the cancel button; the dismiss listener's result
     * is not used
     */
    boolean onUpdateCancel();
}
