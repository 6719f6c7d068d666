/*
 * Stand-in for the YouTube initialization result (the YouTube service is not rebuilt here).
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING
}
