/*
 * Binds an array of colour strings to swatch rows. Each row's background is set from
 * Color.parseColor of its entry, and a click passes that same string to the listener given to
 * setOnItemClickListener. That listener must be set before any swatch is tapped, because the click
 * handler calls it directly.
 */
package evrarix.multiplephotoblender.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import evrarix.multiplephotoblender.R;

/**
 * Shows a swatch of each colour of the text dialog; a tap hands the colour to the listener.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    private String[] colors;
    private Context context;
    private OnRecyclerViewItemClickListener listener;

    public ColorAdapter(String[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String color = colors[position];
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException on any other string, so every entry must use such a form.
        holder.itemView.setBackgroundColor(Color.parseColor(color));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the original string entry, not the parsed colour int.
                listener.onItemClick(v, color);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the array length, so an empty array shows no swatches.
        return colors.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String color);
    }
}
