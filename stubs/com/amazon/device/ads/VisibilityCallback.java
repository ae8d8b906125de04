// Stand-in for the Amazon ads SDK's visibility callback type; nothing in the app calls it.
package com.amazon.device.ads;

interface VisibilityCallback {
}
