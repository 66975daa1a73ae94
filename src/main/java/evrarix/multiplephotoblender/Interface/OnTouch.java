package evrarix.multiplephotoblender.Interface;

/**
 * Lets the editor take the edit border off the current sticker.
 */
public interface OnTouch {
    /**
     * Takes no argument, so the implementer has to know which sticker is current.
     */
    void removeBorder();
}
