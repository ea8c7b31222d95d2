/*
 * Holds the MIME-type lists that ContactDataLinks uses to filter contacts data rows. One list
 * covers all supported profile, voice and video entries; the other covers only messaging and
 * profile entries.
 */
package mivovik.androidapps.callerinfo.helper;

import java.util.Arrays;
import java.util.List;

public class OpsSupported {

    /**
     * Matched with List.contains, so a row's type must equal an entry exactly. Arrays.asList gives
     * a fixed-size list, so calling add or remove on it throws.
     */
    public static List<String> sMimeTypeSupported = Arrays.asList("vnd.android.cursor.item/vnd.com.whatsapp.profile",
            "vnd.android.cursor.item/vnd.com.whatsapp.voip.call",
            "vnd.android.cursor.item/vnd.com.whatsapp.video.call",
            "vnd.android.cursor.item/vnd.com.whatsapp.w4b.profile",
            "vnd.android.cursor.item/vnd.com.whatsapp.w4b.voip.call",
            "vnd.android.cursor.item/vnd.com.whatsapp.w4b.video.call",
            "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message",
            "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call",
            "vnd.android.cursor.item/com.google.android.apps.fireball.profile",
            "vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile",
            "vnd.android.cursor.item/com.google.android.apps.tachyon.phone",
            "vnd.android.cursor.item/com.google.android.apps.tachyon.phone.audio"
            );

    /**
     * Every entry here also appears in sMimeTypeSupported; getMessageOnlyApps filters with this
     * list.
     */
    public static List<String> sMimeTypeSupportedMsg = Arrays.asList(
            "vnd.android.cursor.item/vnd.com.whatsapp.profile",
            "vnd.android.cursor.item/vnd.com.whatsapp.w4b.profile",
            "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message",
            "vnd.android.cursor.item/com.google.android.apps.fireball.profile",
            "vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile"
    );
}
