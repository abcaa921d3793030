/*
 * Tests the two push paths. The first is a Baidu notification click broadcast that opens
 * PushActivity and saves an appointment from its payload. The second is the app's own UDP client,
 * run by the push service that sign-in asks Android to start, which receives messages the server
 * queues and screens incoming packets. setUp resets UdpClient's static instance by reflection and
 * inits MandalaTPush with this test's application. The UDP tests keep a fixed order: register a
 * receiver, sign in, run the service until the client is connected, then trigger or send messages.
 */
package com.DorroRix.WXJW;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dorrorix.dlibrary.Bean.Make_Oppointment;
import com.dorrorix.dlibrary.Bean.User;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Push.MandalaTPush;
import com.dorrorix.dlibrary.Service.Push.PushActivity;
import com.dorrorix.dlibrary.Service.Push.config.PushConfig;
import com.dorrorix.dlibrary.Service.Push.protool.client.UdpClient;
import com.dorrorix.dlibrary.Service.Push.service.PushService;
import com.dorrorix.dlibrary.Service.Push.util.PushUtil;
import com.dorrorix.dlibrary.a_star.Activity.GuideActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: a Baidu notification click reaches PushActivity; the app's own UDP push client gets a message the server queues. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final AppHost.Server server = new AppHost.Server();
    /**
     * The Robolectric application of the running test, used for broadcasts, receivers and saved
     * objects.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test is a new process: the push client singleton starts anew with this application.
        java.lang.reflect.Field ins = UdpClient.class.getDeclaredField("instance");
        ins.setAccessible(true);
        ins.set(null, null);
        MandalaTPush.getIns().init(app);
    }

    @Test
    public void baiduNotificationOpensPushActivityAndSavesTheRegistration() {
        // Launching GuideActivity fills PublicData.channelId, and the test waits up to 5000 ms for
        // it to be non-empty.
        AppHost.launch(GuideActivity.class);
        AppHost.waitFor(() -> !PublicData.channelId.isEmpty(), 5000);
        AppHost.signIn("13800000001", "abc123");
        // The saved user's guid goes into BeepMsgUGuid, so the message is addressed to this user.
        String uguid = ((User) PublicMethod.getObject(PublicData.USER, app)).getUguid();

        Intent click = new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName());
        click.putExtra(PushMessageReceiver.EXTRA_TITLE, "检查完成");
        // The description is JSON whose BeepMsgContent is itself a JSON string, hence the double
        // escaping. Its BizCode, MZ0001, is what ends up saved.
        click.putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "{\"BeepMsgContent\":\"{\\\"spcode\\\":\\\"WXEY\\\",\\\"BizCode\\\":\\\"MZ0001\\\","
                + "\\\"CardNo\\\":\\\"C0001\\\",\\\"RegDate\\\":\\\"2026-12-17\\\",\\\"Reportno\\\":\\\"R1\\\"}\",\"BeepMsgUGuid\":\"" + uguid
                + "\",\"BeepMsgType\":\"BeepCheckFinish\"}");
        // The broadcast is limited to the app's own package, and awaitStarted gives the intent
        // that the click started.
        app.sendBroadcast(click);
        Activity push = AppHost.launch(AppHost.awaitStarted());

        assertTrue(push instanceof PushActivity);
        assertTrue(AppHost.texts(push).contains("检查完成"));
        Make_Oppointment saved = (Make_Oppointment) PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT, app);
        assertEquals("MZ0001", saved.getCLINIC_CODE());
    }

    @Test
    public void queuedMessageReachesTheAppThroughTheUdpClient() throws Exception {
        List<String> received = new ArrayList<>();
        // The receiver is registered before sign-in, so no message can arrive before it is in
        // place.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra(MandalaTPush.MANDALAT_DATA));
            }
        }, new IntentFilter(MandalaTPush.MANDALAT_ACTION_RECEIVED_MSG));
        AppHost.signIn("13800000001", "abc123");
        runPushService();
        // HEADSTRING holds the token saved at sign-in, which appoint sends in the Bear header.
        String token = (String) PublicMethod.getObject(PublicData.HEADSTRING, app);
        // The client has logged in and sent its first heartbeat once the server has answered it.
        AppHost.waitFor(() -> ShadowLog.getLogsForTag("ReceiveTask").stream().anyMatch(l -> "正常响应包".equals(l.msg)), 10000);

        appoint(token);
        AppHost.waitFor(() -> !received.isEmpty(), 10000);
        assertTrue(received.get(0).contains("预约成功"));

        // The next pull starts after this one: the same message doesn't come again.
        appoint(token);
        AppHost.waitFor(() -> received.size() == 2, 10000);
        // Splitting on messageId gives one more part than there are matches, so length − 1 = 1
        // means the second broadcast carries just one message.
        assertEquals(1, received.get(1).split("messageId").length - 1);
    }

    @Test
    public void packetsForAnotherClientOrWithABadSignatureAreIgnored() throws Exception {
        List<Integer> logouts = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logouts.add(intent.getIntExtra("outType", 0));
            }
        }, new IntentFilter("cn.com.mandalat.intranet.receiver.action.logout_forced"));
        AppHost.signIn("13800000001", "abc123");
        runPushService();
        // The packets go to the client's own local UDP port.
        int port = UdpClient.getIns().getUdpSocket().getLocalPort();
        try (DatagramSocket out = new DatagramSocket()) {
            // "device changed" for another client, then with a bad signature: both ignored
            out.send(packet(0, 3, 19, true, port));
            out.send(packet(0, 3, 18, false, port));
            // "token invalid" (state 252) for this client is still read and logs out
            out.send(packet(252, 1, 18, true, port));
        }
        AppHost.waitFor(() -> !logouts.isEmpty(), 10000);
        // The first logout has outType 1, so neither of the earlier packets caused a logout before
        // it.
        assertEquals(Integer.valueOf(1), logouts.get(0));
    }

    /**
     * Builds a 71-byte packet. Byte 0 is 1, byte 1 the state and byte 2 the command, and bytes 3
     * to 6 stay zero. Bytes 7 to 10 hold the client id and bytes 11 to 62 a 52-byte body: "u", a
     * NUL and 50 digits. Bytes 63 to 70 take the first 8 bytes of PushUtil's SHA-1 of the body
     * plus either the push password or "x".
     */
    private static DatagramPacket packet(int state, int cmd, int clientId, boolean signed, int port) throws Exception {
        byte[] p = new byte[71];
        p[0] = 1;
        p[1] = (byte) state;
        p[2] = (byte) cmd;
        System.arraycopy(PushUtil.intToBytes(clientId), 0, p, 7, 4);
        String d = "u\0" + "01234567890123456789012345678901234567890123456789";
        System.arraycopy(d.getBytes("UTF-8"), 0, p, 11, 52);
        byte[] sig = PushUtil.bytesOfHexString(PushUtil.computeHashSHA1(d + (signed ? PushConfig.getIns().getPwd() : "x")));
        System.arraycopy(sig, 0, p, 63, 8);
        return new DatagramPacket(p, p.length, InetAddress.getByName("127.0.0.1"), port);
    }

    /** The host runs the service the login asked Android to start. */
    private static void runPushService() {
        // The next started service must be PushService. It is created and given a start command,
        // then the test waits until the UdpClient reports it is connected.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        AppHost.waitFor(() -> UdpClient.getIns().isConnected(), 10000);
    }

    /** An appointment made for the user on the server, as from another device: the server queues a message. */
    private void appoint(String token) throws Exception {
        // The hospital API shares the base url's host, minus the SC_CenterWeb/ segment.
        HttpURLConnection c = (HttpURLConnection) new URL(PublicData.url.replace("SC_CenterWeb/", "") + "hosp/WXEY/api/BizHospNew/Appoint").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Bear", token);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The form body books schedule S101, not for today, with an empty sub-period.
            out.write("HospCode=WXEY&ScheduleID=S101&SubPeriodID=&IsToday=false".getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }
}
