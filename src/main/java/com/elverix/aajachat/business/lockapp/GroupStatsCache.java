/*
 * Generates a percent and a count once per group name and keeps them in a static map, so repeated
 * lookups for the same name return the same object for the life of the process.
 */
package com.elverix.aajachat.business.lockapp;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Caches randomly generated join stats for each group, keyed by group name.
 */
public class GroupStatsCache {

    private static Map<String, GroupStats> cache = new HashMap<>();

    static GroupStats statsFor(String groupName) {
        if (!cache.containsKey(groupName)) {
            GroupStats stats = createRandomStats();
            cache.put(groupName, stats);
        }
        return cache.get(groupName);
    }

    private static GroupStats createRandomStats() {
        Random random = new Random();
        // The percent falls in 30..79 and the count in 10..99, because nextInt(n) returns 0..n-1.
        int percent = 30 + random.nextInt(50);
        int count = 10 + random.nextInt(90);
        GroupStats stats = new GroupStats();
        stats.percent = percent;
        stats.count = count;
        return stats;
    }
}
