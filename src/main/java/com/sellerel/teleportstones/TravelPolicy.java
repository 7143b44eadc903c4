/*
 * Holds fixed travel limits and two stateless checks: mayTravel decides whether a move between two
 * identified points is allowed, and cleanName turns raw text into a bounded name.
 */
package com.sellerel.teleportstones;

import java.util.Set;
import java.util.UUID;

public final class TravelPolicy {
    private TravelPolicy() { }

    public static final double MAX_USE_DISTANCE_SQUARED = 64.0D;
    public static final int COOLDOWN_TICKS = 100;
    public static final int MAX_NAME_LENGTH = 40;

    /**
     * Every condition must hold, including a finite squared distance from 0 to 64, meaning at most
     * 8 units; NaN or infinity fails.
     */
    public static boolean mayTravel(Set<UUID> discovered, UUID source, UUID target,
            boolean sameDimensionAsSource, double distanceSquared) {
        return !source.equals(target)
                && discovered.contains(source)
                && discovered.contains(target)
                && sameDimensionAsSource
                && Double.isFinite(distanceSquared)
                && distanceSquared >= 0.0D
                && distanceSquared <= MAX_USE_DISTANCE_SQUARED;
    }

    /**
     * Drops control, format and section-sign code points, keeps the first 40 survivors, then
     * strips again, since truncation can leave trailing spaces.
     */
    public static String cleanName(String input) {
        StringBuilder result = new StringBuilder();
        input.strip().codePoints()
                .filter(c -> !Character.isISOControl(c) && Character.getType(c) != Character.FORMAT && c != '\u00A7')
                .limit(MAX_NAME_LENGTH)
                .forEach(result::appendCodePoint);
        return result.toString().strip();
    }
}
