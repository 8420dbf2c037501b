/*
 * Declares one permission-name string constant, nested in a permission class.
 */
package com.obtetra;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.obtetra.permission.C2D_MESSAGE";
    }
}
