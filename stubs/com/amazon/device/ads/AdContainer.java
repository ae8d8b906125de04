// Stand-in for a type of the Amazon ads SDK (AdContainer) that the SDK files carried here use; nothing
// in the app calls them.
package com.amazon.device.ads;

class AdContainer {
}
