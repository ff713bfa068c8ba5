// Stand-in for NiftyNotification (com.gitonway.lee.niftynotification.lib, an in-app notification banner), which Maven Central does not serve.
package com.gitonway.lee.niftynotification.lib;

/**
 * How the banner comes in.
 */
public enum Effects {
    slideIn
}
