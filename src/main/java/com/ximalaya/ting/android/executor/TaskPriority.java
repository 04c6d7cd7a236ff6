/*
 * PriorityExecutor runs lower ordinals first, so declaration order sets precedence.
 */
package com.ximalaya.ting.android.executor;

public enum TaskPriority {
    UI_TOP,
    UI_NORMAL,
    UI_LOW,
    DEFAULT,
    BG_TOP,
    BG_NORMAL,
    BG_LOW
}
