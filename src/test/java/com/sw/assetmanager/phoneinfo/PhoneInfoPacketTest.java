/*
 * Checks under Robolectric that a PhoneInfoPacket filled from the application context puts the
 * shadowed device id and a battery value into the "data" object of its JSON. It also checks that
 * getSSID strips the quotes around an SSID, and that getInitring turns the ringer mode into a ring
 * description.
 */
package com.sw.assetmanager.phoneinfo;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoPacketTest {

    @Test
    public void packsPhoneInfo() {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow TelephonyManager hands back this id, so the packet's deviceid can be compared
        // with a known value.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("35000");
        PhoneInfoPacket packet = new PhoneInfoPacket();
        packet.initMoreInfo(context);
        JsonObject data = JsonParser.parseString(packet.toJson()).getAsJsonObject().getAsJsonObject("data");
        assertEquals("35000", data.get("deviceid").getAsString());
        assertEquals("100", data.get("battery").getAsString());
        assertEquals("home", packet.getSSID("\"home\""));

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        // Ring volume stays 0 through all three modes and only the ringer mode changes, while the
        // expected text goes from "vibrator,mute" to "mute" to empty.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertEquals("vibrator,mute", packet.getInitring(context));
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertEquals("mute", packet.getInitring(context));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertEquals("", packet.getInitring(context));
    }
}
