/*
 * Shows one overlay image per grid cell from an array of drawable ids, with getItem and getItemId
 * both returning the position.
 */
package destiny.jsnposter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class OverlayGridAdapter extends BaseAdapter {

    Context context;
    int[] imageIds;
    /**
     * This adapter's own inflater, from the activity that created it.
     */
    private LayoutInflater inflater = null;

    public OverlayGridAdapter(Activity contx, int[] imageIds) {
        context = contx;
        this.imageIds = imageIds;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class OverlayViewHolder {
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OverlayViewHolder holder = new OverlayViewHolder();
        View view;
        // Inflates a new over_item cell on every call; the view passed in is not reused and the
        // holder is not kept as a tag.
        view = inflater.inflate(R.layout.over_item, null);
        holder.image = (ImageView) view.findViewById(R.id.ivimg);
        holder.image.setImageResource(imageIds[position]);
        return view;
    }
}
