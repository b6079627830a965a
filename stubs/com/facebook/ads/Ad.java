// Stand-in for the Facebook ads SDK's ad type, which its listeners receive.
package com.facebook.ads;

public interface Ad {
}
