/*
 * Binds an array of font asset paths to text rows. Each row is drawn in the typeface loaded from
 * its path, and a click passes that path to the listener given to setOnItemClickListener. The root
 * of the item_font layout must be a TextView, because the bound view is cast to one.
 */
package evrarix.multiplephotoblender.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import evrarix.multiplephotoblender.R;

/**
 * Shows a sample drawn in each font of the text dialog (asset paths such as "fonts/x.ttf"); a tap
 * hands the font's path to the listener.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    private String[] fonts;
    private Context context;
    private OnRecyclerViewItemClickListener listener;

    public FontAdapter(String[] fonts, Context context) {
        this.fonts = fonts;
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The final copy is what the click handler captures, so a recycled row reports the font it
        // was last bound to. Each bind loads the typeface from the assets again.
        final String font = fonts[position];
        ((TextView) holder.itemView).setTypeface(Typeface.createFromAsset(context.getAssets(), font));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the asset path, not the Typeface object built from it.
                listener.onItemClick(v, font);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the array length, so an empty array shows no samples.
        return fonts.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String font);
    }
}
