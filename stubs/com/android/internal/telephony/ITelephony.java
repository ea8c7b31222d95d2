// Stand-in for Android's hidden ITelephony, for compiling only: this copy, with endCall(), wins
// over android-all's at compile time; at run time the platform's copy is used.
package com.android.internal.telephony;

public interface ITelephony {
    void endCall();
}
