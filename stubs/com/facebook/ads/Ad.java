// Stand-in for the Facebook Audience Network ad marker interface.
package com.facebook.ads;

public interface Ad {
}
