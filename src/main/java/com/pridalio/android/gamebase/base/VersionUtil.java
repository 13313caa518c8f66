package com.pridalio.android.gamebase.base;

/**
 * Version util.
 */
public class VersionUtil implements Comparable {
    /**
     * Throws ClassCastException for an object of any other type.
     */
    @Override
    public int compareTo(Object object) {
        return compareVersion((VersionUtil) object);
    }

    private String version;

    /**
     * Constructor
     *
     * @param version version
     */
    public VersionUtil(String version) {
        if (version == null) {
            throw new IllegalArgumentException("VersionUtil can not be null");
        }
        // Accepts only dot-separated digit groups: "1.2.10" passes, while "1.2-beta", "v1" or "1."
        // are rejected.
        if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        }
        this.version = version;
    }

    /**
     * Get version
     *
     * @return version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Compare version
     * <pre>
     * See example.
     *
     * VersionUtil version = new VersionUtil("0.0.5");
     * VersionUtil targetVersion = new VersionUtil("0.0.4.3");
     *
     * int compareVersion = version.compareVersion(targetVersion);
     *
     * if (compareVersion < 0) {
     *     Logger.d(TAG, "version is lower than target version");
     * } else if (compareVersion == 0) {
     *     Logger.d(TAG, "version is same as target version");
     * } else {
     *     Logger.d(TAG, "version is greater than target version");
     * }
     * </pre>
     *
     * @param targetVersion target version
     * @return Returns compare version result. If -1, version is lower than target version. If 0, version is same as target version. If 1, version is greater than target version.
     */
    public int compareVersion(VersionUtil targetVersion) {
        // Segments are compared numerically, so "1.10" is greater than "1.9", and missing segments
        // count as 0, so "1.0" equals "1".
        String [] version = getVersion().split("\\.");
        String [] targetVersionNumbers = targetVersion.getVersion().split("\\.");
        int count = Math.max(version.length, targetVersionNumbers.length);
        for(int i = 0 ; i < count ; i++) {
            // A segment larger than Integer.MAX_VALUE passes the constructor check but throws
            // NumberFormatException here.
            int v1 = i < version.length ? Integer.parseInt(version[i]) : 0;
            int v2 = i < targetVersionNumbers.length ? Integer.parseInt(targetVersionNumbers[i]) : 0;
            if(v1 < v2) {
                return -1;
            } else if(v1 > v2) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) { return true; }

        if (object == null) { return false; }

        if (getClass() != object.getClass()) { return false; }

        // Equality follows numeric comparison, so "1.0" equals "1.0.0"; hashCode is not
        // overridden, so equal versions may land in different hash buckets.
        return compareVersion((VersionUtil) object) == 0;
    }

    /**
     * Version is equal to target version.
     *
     * @param targetVersion target version
     * @return Returns true if version is equal to target version.
     */
    public boolean isEqualTo(String targetVersion) {
        // An invalid or null target string throws IllegalArgumentException from the constructor,
        // and the same holds for the other string comparisons below.
        return this.equals(new VersionUtil(targetVersion));
    }


    /**
     * Version is greater than target version.
     *
     * @param targetVersion target version
     * @return Returns true if version is greater than target version.
     */
    public boolean isGreaterThan(String targetVersion) {
        return this.compareVersion(new VersionUtil(targetVersion)) > 0;
    }

    /**
     * Version is greater than or is equal to target version.
     *
     * @param targetVersion target version
     * @return Returns true if version is greater than or equal to target version.
     */
    public boolean isGreaterOrEqual(String targetVersion) {
        return this.compareVersion(new VersionUtil(targetVersion)) >= 0;
    }


    /**
     * Version is lower than target version.
     *
     * @param targetVersion target version
     * @return Returns true if version is lower than target version.
     */
    public boolean isLessThan(String targetVersion) {
        return this.compareVersion(new VersionUtil(targetVersion)) < 0;
    }

    /**
     * Version is lower than or is equal to target version.
     *
     * @param targetVersion target version
     * @return Returns true if version is lower than or equal to target version.
     */
    public boolean isLessOrEqual(String targetVersion) {
        return this.compareVersion(new VersionUtil(targetVersion)) <= 0;
    }
}
