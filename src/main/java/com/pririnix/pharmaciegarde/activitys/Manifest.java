/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant for code that references it.
 */
package com.pririnix.pharmaciegarde.activitys;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pririnix.pharmaciegarde.activitys.permission.C2D_MESSAGE";
    }
}
