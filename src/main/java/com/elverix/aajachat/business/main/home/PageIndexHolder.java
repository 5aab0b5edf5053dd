/*
 * Mutable tab index shared by MainTabPage's show, hide and selection handlers; starts at 0.
 */
package com.elverix.aajachat.business.main.home;

/**
 * 保存当前选中tab的index
 */
public class PageIndexHolder {
    private int position = 0;

    void setPosition(int i) {
        this.position = i;
    }

    int getPosition() {
        return position;
    }
}
