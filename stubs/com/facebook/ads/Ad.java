// Stand-in for Facebook Audience Network's Ad: not the real library; an ad that listeners are told about.
package com.facebook.ads;

public interface Ad {
}
