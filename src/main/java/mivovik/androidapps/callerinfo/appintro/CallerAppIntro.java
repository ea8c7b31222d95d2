/*
 * Holds a CloudManager reference in a final class with no other members.
 */
package mivovik.androidapps.callerinfo.appintro;

import mivovik.androidapps.callerinfo.cloud.CloudManager;

public final class CallerAppIntro {
    private CloudManager mCloud;
}
