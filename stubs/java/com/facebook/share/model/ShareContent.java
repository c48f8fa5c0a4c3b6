// Stand-in for the Facebook Android SDK (only what this project calls): the base of what a share dialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
}
