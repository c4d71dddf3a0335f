package org.talbedex.fpd.demo.ccf1edit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import ccfserver.SymbolServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the host's part for the app's tests: the server stand-in on a free port, the settings
 * pointing at it, and the bound service that Robolectric does not create by itself.
 */
class AppHost {

    static SymbolServer server;
    static int port;
    /** The service now bound, as the host created it. */
    static ServiceController<PropagandaService> service;

    static synchronized int serverPort() throws Exception {
        if (server == null) {
            server = new SymbolServer(new File("stubs/ccfserver"));
            port = server.start(0);
        }
        return port;
    }

    /** Fresh static state, and the settings pointing at host:port. */
    static void settings(String host, int port) {
        C.grp = 0;
        C.grpMax = 1;
        C.MAX_NEXT = 1;
        C.defLang = null;
        C.mainActivity = null;
        MainActivity.sData = null;
        PropagandaClient.myid = "";
        RuntimeEnvironment.getApplication().getSharedPreferences(C.prefsName, Context.MODE_PRIVATE).edit()
                .putString("ccfserver_host", host).putInt("ccfserver_port", port).commit();
    }

    /** Starts MainActivity against the server stand-in, as the launcher does. */
    static MainActivity startMain() throws Exception {
        settings("localhost", serverPort());
        return launch();
    }

    static MainActivity launch() {
        serviceForNextBind();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        service.create();
        main.start().resume().visible();
        idle();
        return main.get();
    }

    /** A new PropagandaService for the next bind, as Android creates one on a bind. */
    static ServiceController<PropagandaService> serviceForNextBind() {
        service = Robolectric.buildService(PropagandaService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PropagandaService.class),
                service.get().onBind(null));
        return service;
    }

    /** Stores a page: cells 0, 1, ... of group grp. */
    static void page(int grp, CcfData... cells) {
        PadDB pdb = new PadDB(RuntimeEnvironment.getApplication());
        for (int i = 0; i < cells.length; i++) {
            pdb.insert(i, grp, cells[i]);
        }
        pdb.close();
    }

    static CcfData cell(String word, String imN, int linkPage) {
        CcfData ccfd = new CcfData(imN, word, "bliss");
        ccfd.linkPage = linkPage;
        return ccfd;
    }

    /**
     * Runs the action that reconnects (it unbinds the last connection and binds again) and plays
     * the host: the old service is destroyed and a new one created for the new bind.
     */
    static void reconnecting(Runnable action) {
        ServiceController<PropagandaService> old = service;
        ServiceController<PropagandaService> next = serviceForNextBind();
        action.run();
        next.create();
        old.destroy();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for what the client's threads post. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
