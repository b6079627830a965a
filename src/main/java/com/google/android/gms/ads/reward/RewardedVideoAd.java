package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * All five methods share the names a and b and are told apart only by their parameter types.
 */
public interface b {

    void a(Context context);

    void a(c listener);

    void a(String str, AdRequest request);

    boolean a();

    void b(Context context);

}
