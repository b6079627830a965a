/*
 * Fills one grid cell per label, showing the label text beside the drawable whose resource id sits
 * at the same index in a parallel array.
 */
package destiny.jsnposter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CollageGridAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final String[] labels;
    private final Integer[] thumbIds;

    public CollageGridAdapter(Activity activity, String[] labels,
                              Integer[] thumbIds) {
        // The superclass takes the row count from labels, so thumbIds needs at least that many
        // entries or getView throws ArrayIndexOutOfBoundsException.
        super(activity, R.layout.poster_collage_grid_layout, labels);
        this.activity = activity;
        this.labels = labels;
        this.thumbIds = thumbIds;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call, and the view passed in is not reused.
        View rowView = inflater.inflate(R.layout.poster_collage_grid_layout,
                null, true);
        ImageView image = (ImageView) rowView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.item);

        txtTitle.setText(labels[position]);

        image.setImageResource(thumbIds[position]);
        return rowView;
    }
}
