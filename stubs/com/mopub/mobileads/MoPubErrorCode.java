/*
 * Stand-in for the MoPub ads SDK (not served): the stand-in never fails, so it has no error codes.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
