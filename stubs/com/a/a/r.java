// Stand-in for the image loader that the app calls under this name: r.a(context).a(url).a(view)
// hands each call on to Picasso, which does the loading.
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class r {

    private final Picasso picasso;
    private RequestCreator request;

    private r(Picasso picasso) {
        this.picasso = picasso;
    }

    public static r a(Context context) {
        return new r(Picasso.with(context));
    }

    public r a(String url) {
        request = picasso.load(url);
        return this;
    }

    public void a(ImageView target) {
        request.into(target);
    }
}
