/* Stand-in for com.daasuu.ei (not served by any registry here): written from what the served ShineButton 1.0.0 calls. */
package com.daasuu.ei;

/**
 * The easing curves used (ShineButton's animators use QUART_OUT).
 */
public enum Ease {
    /** Quartic ease-out: 1 - (1 - t)^4, fast at first and slowing to the end. */
    QUART_OUT
}
