/*
 * Feeds a list-style view from a list of BgModel items, one item_bg view per entry, each showing
 * that entry's thumbnail. Item ids are simply positions, and a view is inflated only when no
 * convertView is handed in for reuse.
 */
package evrarix.multiplephotoblender.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import evrarix.multiplephotoblender.R;
import evrarix.multiplephotoblender.model.BgModel;

public class BgAdapter extends BaseAdapter {
    private ViewHolder viewholder;
    Context context;
    ArrayList<BgModel> frames;
    private LayoutInflater inflater;

    public BgAdapter(Context context, ArrayList<BgModel> frames) {
        this.context = context;
        this.frames = frames;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int i) {
        return frames.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the item root's layout params are not applied here; the
            // caller's parent decides the sizing.
            convertView = inflater.inflate(R.layout.item_bg, null);
        }

        ImageView themeImage = (ImageView) convertView.findViewById(R.id.img_theme);
        LinearLayout rL = (LinearLayout) convertView.findViewById(R.id.fram_layout);

        // The thumbnail id must be a drawable resource; it is decoded to a full Bitmap on every
        // call, recycled views included, so scrolling back to position 0 decodes its image again.
        int imgId = frames.get(position).getThumbId();
        themeImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), imgId));

        return convertView;
    }

    public class ViewHolder {
        ImageView img_gallery;
    }
}
