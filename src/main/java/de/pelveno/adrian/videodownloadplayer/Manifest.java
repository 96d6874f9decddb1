/*
 * Exposes the app's own permission name as a string constant for code to reference.
 */
package de.pelveno.adrian.videodownloadplayer;

/**
 * The same package's simple name Manifest resolves here, so platform permissions must be written
 * as android.Manifest.
 */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="de.pelveno.adrian.videodownloadplayer.permission.C2D_MESSAGE";
    }
}
