package com.quanotra.basemodule.activities;

/**
 * Which ad container a screen shows.
 */
public enum AdPosition {
    NONE, ON_TOP, ON_BOTTOM
}
