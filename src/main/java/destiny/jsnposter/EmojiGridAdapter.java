/*
 * Shows one image per grid cell from an array of drawable ids; getItem and getItemId both return
 * the position, so the id must be read from imageIds by that position.
 */
package destiny.jsnposter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class EmojiGridAdapter extends BaseAdapter {

    Context context;
    int[] imageIds;
    /**
     * Static, so each new adapter replaces the inflater that every instance uses.
     */
    private static LayoutInflater inflater = null;

    public EmojiGridAdapter(Activity contx, int[] imageIds) {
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

    public class EmogieViewHolder {
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmogieViewHolder holder = new EmogieViewHolder();
        View view;
        // Inflates a new cell on every call; convertView is not reused and the holder is not
        // stored as a tag.
        view = inflater.inflate(R.layout.emogies_item, null);
        holder.image = (ImageView) view.findViewById(R.id.ivimg);
        holder.image.setImageResource(imageIds[position]);
        return view;
    }
}
