/*
 * Shows a list of background images in a RecyclerView, each row an ImageView inflated from
 * background_list_row and filled from its Background's getBackground resource id. Tapping a row
 * stores its index in the static pos, opens EditActivity and closes the hosting MainActivity, so
 * the adapter must be built with a MainActivity as its context.
 */
package evrarix.multiplephotoblender.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import evrarix.multiplephotoblender.R;
import evrarix.multiplephotoblender.activity.EditActivity;
import evrarix.multiplephotoblender.activity.MainActivity;
import evrarix.multiplephotoblender.model.Background;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.MyViewHolder> {

    private List<Background> backgroundList;
    /**
     * Static, so the last tapped index outlives the adapter and can be read through the class
     * alone; it stays 0 until a row is tapped.
     */
    public static int pos = 0;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivBackground;

        public MyViewHolder(View view) {
            super(view);
            ivBackground = (ImageView) view.findViewById(R.id.ivBackground);
        }
    }

    public BackgroundAdapter(Context context,List<Background> backgroundList) {

        this.backgroundList = backgroundList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.background_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.ivBackground.setImageResource(backgroundList.get(position).getBackground());

        holder.ivBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the index captured when the row was bound, e.g. tapping the third
                // row sets pos to 2.
                pos = position;
                // The context is cast to MainActivity below, so any other context throws
                // ClassCastException on tap; the new activity is started before the current one is
                // finished.
                context.startActivity(new Intent(context,EditActivity.class));
                ((MainActivity)context).finish();
                ((MainActivity)context).showAdmobIntrestitial();
            }
        });
    }

    @Override
    public int getItemCount() {
        return backgroundList.size();
    }
}
