// Stand-in for the Facebook ads SDK's error type, which its listeners receive.
package com.facebook.ads;

public class AdError {
}
