/*
 * Plain holder pairing two int ids for one background choice; BackgroundAdapter passes
 * getBackground to setImageResource, so that value must be a drawable resource id.
 */
package evrarix.multiplephotoblender.model;

public class Background {
    int background, back_thumb;

    public Background(int background, int back_thumb) {
        this.background = background;
        this.back_thumb = back_thumb;
    }

    public int getBackground() {
        return background;
    }

    public int getBack_thumb() {
        return back_thumb;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setBack_thumb(int back_thumb) {
        this.back_thumb = back_thumb;
    }
}
