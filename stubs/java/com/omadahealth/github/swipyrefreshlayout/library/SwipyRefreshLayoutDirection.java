/*
 * Stand-in for SwipyRefreshLayout's SwipyRefreshLayoutDirection (com.omadahealth, not served by any reachable
 * registry). Written from this app's callers: the edges a SwipyRefreshLayout takes a pull from (TOP, BOTTOM or
 * BOTH), and the edge a refresh came from (TOP or BOTTOM).
 */
package com.omadahealth.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    TOP,
    BOTTOM,
    BOTH
}
