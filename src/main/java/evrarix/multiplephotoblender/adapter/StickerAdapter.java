/*
 * Shows stickers in a list-style view: each cell's ImageView gets the drawable resource id stored
 * at that index of frameList. Views are reused through a ViewHolder kept as the view's tag, and
 * both item and id lookups return the position itself.
 */
package evrarix.multiplephotoblender.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import evrarix.multiplephotoblender.R;

public class StickerAdapter extends BaseAdapter {
    int width;
    /**
     * Holds drawable resource ids, one per sticker; its size is the number of cells.
     */
    ArrayList<Integer> frameList = new ArrayList<>();
    int selectedposition;
    private Activity activity;
    private static LayoutInflater inflater=null;

    public StickerAdapter(Activity a,ArrayList<Integer> frameList){
        activity=a;
        this.frameList= frameList;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Stores the index and returns it unchanged.
     */
    public int selectedPosition(int pos){
        selectedposition=pos;
        return pos;

    }

    @Override
    public int getCount() {
        return frameList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder{

        ImageView item_sticker;

    }

    public View getView(final int position1, View convertView, ViewGroup parent) {
        width = activity.getResources().getDisplayMetrics().widthPixels;
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_sticker, parent, false);
            holder = new ViewHolder();
            holder.item_sticker = (ImageView) convertView.findViewById(R.id.item_sticker);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getCount returns the list size, so positions passed in stay within the list; a list
        // changed without the view refreshing could still give an out-of-range index.
        holder.item_sticker.setImageResource(frameList.get(position1));

        System.gc();
        return convertView;
    }


}
