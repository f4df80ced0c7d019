/*
 * Six logging levels whose declaration order fixes their ordinals, NONE being 0.
 */
package com.mivalia.move2.data.model.listeners;

public enum LogLevel {
    NONE,
    ERROR,
    WARNING,
    INFO,
    VERBOSE,
    DEBUG;
}
