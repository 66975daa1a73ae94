/*
 * Mutable holder of int ids for one background entry; BgAdapter decodes getThumbId as a drawable
 * resource. The constructor sets only thumbId and FrmId, so effectId, effect_thumb, Img1 and Img2
 * stay 0 until their setters are called.
 */
package evrarix.multiplephotoblender.model;

public class BgModel {

    private int thumbId;
    private int FrmId;
    private int effectId,effect_thumb;
    private int Img1;
    private int Img2;
    public int getEffect_thumb() {
        return effect_thumb;
    }

    public void setEffect_thumb(int effect_thumb) {
        this.effect_thumb = effect_thumb;
    }

    /**
     * Takes the thumbnail id first and the frame id second; swapping them would make BgAdapter
     * show the frame id as the thumbnail.
     */
    public BgModel(int thumbId, int frmId) {
        this.thumbId = thumbId;
        FrmId = frmId;
    }

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public void setThumbId(int thumbId) {
        this.thumbId = thumbId;
    }

    public int getFrmId() {
        return FrmId;
    }

    public void setFrmId(int frmId) {
        FrmId = frmId;
    }

    public int getImg1() {
        return Img1;
    }

    public void setImg1(int img1) {
        Img1 = img1;
    }

    public int getImg2() {
        return Img2;
    }

    public void setImg2(int img2) {
        Img2 = img2;
    }
}
