// Stand-in for the Google ads SDK's rewarded video listener, with the methods the app implements.
package com.google.android.gms.ads.reward;

public interface c {

    void a();

    void b();

    void c();

    void d();

    void e();

    void a(int errorCode);

    void a(a_2 reward);
}
