/*
 * Mutable holder for one group's percent figure and member count.
 */
package com.elverix.aajachat.business.lockapp;

public class GroupStats {

    public int percent;

    public int count;
}
