package com.wellebex.mobile.hce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.melnerio.android.hceclient.CPSClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The started client keeps running in HceClientService, which the system restarts after a kill,
 * and which stops when the client is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class HceClientServiceTest {

    @Test
    public void startedClientLivesInTheServiceUntilClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HceCardManager manager = HceTestCards.freshManager(app, "user-service");
        String cardId = HceTestCards.readyCard(manager, "6212340000000081");

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HceClientService.class.getName(), started.getComponent().getClassName());
        ServiceController<HceClientService> controller = Robolectric.buildService(HceClientService.class, started).create();
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(started, 0, 1));
        assertSame(controller.get(), HceClientService.getInstance());

        // Restarted by the system with no intent: the client is running again, card and all.
        controller.destroy();
        ServiceController<HceClientService> restarted = Robolectric.buildService(HceClientService.class).create();
        restarted.get().onStartCommand(null, 0, 2);
        CPSClient client = manager.getRunningCpClient();
        assertEquals(CPSClient.ClientState.READY, client.getState());
        assertEquals(cardId, client.getDefaultPaymentCard().getCardId());

        manager.closeCpClientWhenPossible();
        assertTrue(shadowOf(restarted.get()).isStoppedBySelf());
        restarted.destroy();
        assertNull(HceClientService.getInstance());
    }
}
