/*
 * Fallback badger with an empty package and manufacturer; its setCount and clear do nothing.
 */
package com.elverix.aajachat.common.badge;

/**
 * Desc: 未匹配到启动器时使用，不做任何处理
 */

public class NoopBadger extends BaseBadger {

    public NoopBadger() {
        super("", "");
    }

    @Override
    public void setCount(int count) {

    }

    @Override
    public void clear() {

    }
}
