/*
 * Builds the effect picker: every cell shows the same effect_thumb drawable, then hands its
 * ImageView to a fixed Effects method chosen by position, so the grid previews each effect on one
 * sample image. selectedPosition records which cell to highlight, and the highlight changes only
 * when getView runs again. Views are reused through a ViewHolder stored as the view's tag.
 */
package evrarix.multiplephotoblender.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import evrarix.multiplephotoblender.R;
import evrarix.multiplephotoblender.view.Effects;

public class EffectAdapter extends BaseAdapter {
    int width;
    /**
     * Its size sets how many cells the view asks for; the effect shown in each cell depends on the
     * position, not on the list's values.
     */
    ArrayList<Integer> frameList = new ArrayList<>();
    /**
     * Defaults to 0, so the first cell is highlighted until selectedPosition is called.
     */
    int selectedposition;
    private Activity activity;
    private static LayoutInflater inflater = null;

    public EffectAdapter(Activity activ, ArrayList<Integer> frameList) {
        activity = activ;
        this.frameList = frameList;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns its argument unchanged, so a caller can set and use the selection in one expression.
     */
    public int selectedPosition(int pos) {
        selectedposition = pos;
        return pos;

    }

    @Override
    public int getCount() {
        return frameList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than a list entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView effect_thumb;
        CardView ll_effect;
    }

    public View getView(final int position1, View convertView, ViewGroup parent) {
        width = activity.getResources().getDisplayMetrics().widthPixels;
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_effect, parent, false);
            holder = new ViewHolder();
            holder.effect_thumb = (ImageView) convertView.findViewById(R.id.effect_thumb);
            holder.ll_effect = (CardView) convertView.findViewById(R.id.ll_effect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, so a recycled view starts from the sample image before the effect for
        // its new position is applied.
        holder.effect_thumb.setImageResource(R.drawable.effect_thumb);
        // The selected cell gets an opaque white card, all others a translucent black one (alpha
        // 0x71 in ARGB).
        if (selectedposition == position1) {
            holder.ll_effect.setCardBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.ll_effect.setCardBackgroundColor(Color.parseColor("#71000000"));
        }

        // Positions 0 and 1 are tested on their own and the rest form one chain; the Effects
        // number does not always match the position, e.g. position 3 uses applyEffect22, 8 uses
        // applyEffect21, 11 uses applyEffect20 and 13 uses applyEffect19.
        if (position1 == 0) {
            Effects.applyEffectNone(holder.effect_thumb);
        }
        if (position1 == 1) {
            Effects.applyEffect1(holder.effect_thumb);
        }
        if (position1 == 2) {
            Effects.applyEffect2(holder.effect_thumb);
        } else if (position1 == 3) {
            Effects.applyEffect22(holder.effect_thumb);
        } else if (position1 == 4) {
            Effects.applyEffect4(holder.effect_thumb);
        } else if (position1 == 5) {
            Effects.applyEffect5(holder.effect_thumb);
        } else if (position1 == 6) {
            Effects.applyEffect6(holder.effect_thumb);
        } else if (position1 == 7) {
            Effects.applyEffect7(holder.effect_thumb);
        } else if (position1 == 8) {
            Effects.applyEffect21(holder.effect_thumb);
        } else if (position1 == 9) {
            Effects.applyEffect9(holder.effect_thumb);
        } else if (position1 == 10) {
            Effects.applyEffect10(holder.effect_thumb);
        } else if (position1 == 11) {
            Effects.applyEffect20(holder.effect_thumb);

        } else if (position1 == 12) {
            Effects.applyEffect12(holder.effect_thumb);
        } else if (position1 == 13) {
            Effects.applyEffect19(holder.effect_thumb);
        }

        // Positions above 13 arrive here with only the sample drawable set. A garbage collection
        // is then requested after every bind, which the VM may ignore.
        System.gc();
        return convertView;
    }

}
