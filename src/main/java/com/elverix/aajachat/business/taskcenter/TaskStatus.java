package com.elverix.aajachat.business.taskcenter;

/**
 * State of one task row. A stored progress value maps to it: 0 is NORMAL (do it), an odd value is
 * RECEIVE (collect), an even value below the total is NORMAL again (next round) and a value at or
 * above the total is DONE. For example, with total 6, 3 is RECEIVE, 4 is NORMAL and 6 is DONE.
 */
public enum TaskStatus {
    NORMAL, RECEIVE, DONE;

    public static TaskStatus fromProgress(int progress, int total) {
        if (progress >= total) {
            return DONE;
        }
        return progress % 2 == 1 ? RECEIVE : NORMAL;
    }
}
