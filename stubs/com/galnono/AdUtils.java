/* Stand-in for the ad module's build checks: this is a release build. */
package com.galnono;

public class AdUtils {

    public static boolean isDebugOrInnerTest() {
        return false;
    }
}
