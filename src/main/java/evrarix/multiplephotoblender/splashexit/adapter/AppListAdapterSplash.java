package evrarix.multiplephotoblender.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import evrarix.multiplephotoblender.R;
import evrarix.multiplephotoblender.splashexit.model.AppList;

/**
 * Shows promoted apps (icon and name); a tap opens the app's store page.
 */
public class AppListAdapterSplash extends RecyclerView.Adapter<AppListAdapterSplash.ViewHolder> {
    private Context mContext;
    private ArrayList<AppList> appList;

    public AppListAdapterSplash(Context context, ArrayList<AppList> appList) {
        this.mContext = context;
        this.appList = appList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ad_item_applist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppList app = appList.get(position);
        holder.txtAppName.setText(app.getAppName());
        // Picasso loads the icon asynchronously and cancels any earlier request into the same
        // ImageView, so a recycled item does not end up showing a stale icon.
        Picasso.with(mContext).load(app.getAppIcon()).into(holder.ivAppIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count follows the list size, so an empty list shows an empty grid.
        return appList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAppIcon;
        TextView txtAppName;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in ad_item_applist; otherwise findViewById returns null and
            // binding fails.
            ivAppIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            txtAppName = (TextView) itemView.findViewById(R.id.txt_app_name);
        }
    }
}
