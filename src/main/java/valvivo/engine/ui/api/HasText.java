package valvivo.engine.ui.api;

/**
 * The basic interface for a UI object that can hold/output text.
 */
public interface HasText {
    /**
     * Get the current text for the UI object.
     * @return the current text for the UI object.
     */
    String getText();

    /**
     * Set the current text for a UI object.
     * @param text the new text.
     */
    void setText(String text);
}
