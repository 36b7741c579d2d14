/*
 * Exposes the app's custom read permission name as a compile-time string constant.
 */
package kr.co.mivovex.RetailMode.Galaxy_A5_RMS;

/** Manifest 클래스 */
public final class Manifest {
    public static final class permission {
        /**
         * Android compares permission names exactly, so this must match the declared name.
         */
        public static final String READ="kr.co.mivovex.RetailMode.permission.READ";
    }
}
