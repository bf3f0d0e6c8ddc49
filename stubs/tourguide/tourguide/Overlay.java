package tourguide.tourguide;

/**
 * Stand-in for the TourGuide library's Overlay (the library is not served by any registry; see
 * TourGuide): the dimmed layer over the screen, with a hole over the target view.
 */
public class Overlay {
    int mBackgroundColor = 0x99000000;
    boolean mDisableClickThroughHole = false;

    /** When true, taps on the hole are kept by the overlay instead of reaching the target view. */
    public Overlay disableClickThroughHole(boolean disable) {
        mDisableClickThroughHole = disable;
        return this;
    }
}
