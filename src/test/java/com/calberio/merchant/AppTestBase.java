/*
 * Shared Robolectric base for the screen tests. Before each test it clears the RequestManager and
 * EventBus singletons, starts a MerchantServer on loopback and points RequestTask's base URL
 * property at it. After each test it waits for AsyncTask work to finish before stopping that
 * server. The helpers all build on waitFor, which runs the main looper until a condition holds.
 * They cover sign-in, typing into Login, finding dialogs and started intents, answering
 * certificate errors, catching System.exit, and one-body HTTP fixtures that take over from the
 * server for a test.
 */
package com.calberio.merchant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;


import androidx.test.platform.app.InstrumentationRegistry;

import app.api.RequestManager;
import app.api.RequestTask;
import com.utils.AppPreferences;

import de.greenrobot.event.EventBus;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import model.account.UserAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MerchantServer;

/**
 * Each test gets a fresh server stand-in on a free loopback port, the API setting pointed at it,
 * and the app's singletons cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Started fresh for each test; its state shows what the app sent.
     */
    protected MerchantServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Reflection nulls the static instances so each test builds them again against its own
        // application and server.
        clearStatic(RequestManager.class, "instance");
        clearStatic(EventBus.class, "defaultInstance");
        server = MerchantServer.start();
        // Must be set before any request is sent. everyAnswerIs overwrites it for the rest of a
        // test.
        System.setProperty(RequestTask.BASE_URL_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // a phone's screen is in touch mode: taps do not move focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void stopServer() {
        // requests still running finish against this test's server, not the next one's
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Bounded by waitFor's 15 s limit, so a task still running past that fails the test.
        waitFor(() -> pool.getActiveCount() == 0);
        server.stop();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField throws if the name is absent, so a renamed field fails every test's
        // setup.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper (100 ms of its clock a round) until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        // The 15 s limit is wall-clock time. The looper's clock moves 100 ms a round on its own.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling comes first, so work posted before the call runs before the first check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked only after the condition, so a condition that turns true in the last round
            // still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The short real sleep lets other threads, such as the server and the AsyncTask
                // pool, make progress between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs the demo account in through RequestManager and keeps it as the saved account. */
    protected void signIn() {
        // The outcome is awaited only through the token appearing in saved user info.
        RequestManager.getInstance(app).execute2(
                RequestManager.buildLoginParams(MerchantServer.DEMO_ACCOUNT, MerchantServer.DEMO_PASSWORD), null);
        waitFor(() -> AppPreferences.getUserInfo(app).has("token"));
        UserAccount account = new UserAccount();
        account.userName = MerchantServer.DEMO_ACCOUNT;
        account.pwd = MerchantServer.DEMO_PASSWORD;
        // Only the name and password are set; userType stays 0 and the other fields stay null.
        AppPreferences.saveUser(app, account);
    }

    /** Types the demo account into the Login screen and taps Log in. */
    protected static LoginActivity logInAsDemo(LoginActivity login) {
        ((EditText) login.findViewById(R.id.username_edit)).setText(MerchantServer.DEMO_ACCOUNT);
        ((EditText) login.findViewById(R.id.password_edit)).setText(MerchantServer.DEMO_PASSWORD);
        // Only clicks; callers wait for the result themselves.
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup runs create, start and resume and makes the screen visible, so its views are ready
        // on return.
        return controller.setup().get();
    }

    /** The newest dialog still showing, after the pending work has run. */
    protected Dialog shownDialog() {
        // Waits, because dialogs are often shown from posted or background work.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The newest message dialog (DialogUtils) still showing. */
    private AlertDialog shownMessage() {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            // Walks all shown dialogs and keeps the last AlertDialog still showing, so closed ones
            // are passed over.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text of the newest message dialog. */
    protected String dialogMessage() {
        return ((TextView) shownMessage().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the newest message dialog and lets its listener run. */
    protected void press(int button) {
        shownMessage().getButton(button).performClick();
        // Idles so the listener and any dismissal take effect before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the app starts the given screen (other started intents are passed over). */
    protected Intent waitForStart(Class<?> screen) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            // Each intent is taken off the queue as it is read, so intents that do not match are
            // dropped and a later call sees only newer starts.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                // Intents without a component are skipped.
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Reports a certificate error to the page's client; returns what the app told the handler: "proceed", "cancel" or null. */
    protected static String sslAnswer(WebView page) {
        String[] answer = new String[1];
        // Passes a null SslError. The client's answer is read from which handler method it calls.
        shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void proceed() {
                answer[0] = "proceed";
            }

            @Override
            public void cancel() {
                answer[0] = "cancel";
            }
        }, null);
        // Null if the client called neither method.
        return answer[0];
    }

    /** Runs an action that ends in System.exit and returns the exit status it asked for. */
    @SuppressWarnings("removal")
    protected static int exitStatusOf(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        int[] status = {-1};
        // checkPermission allows everything, so only the exit is intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops the exit, and the exception unwinds out of action.run.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
            // the app asked to exit
        } finally {
            // Restored in finally, even if the action throws something else.
            System.setSecurityManager(previous);
        }
        // -1 means the action returned without asking to exit.
        return status[0];
    }

    /** Points the app at a local server that answers every request with this body. */
    protected static HttpServer everyAnswerIs(String body) throws IOException {
        HttpServer fixture = answering(body, headers -> { });
        // Every later request in this test goes to the fixture; startServer sets the property
        // again for the next test.
        System.setProperty(RequestTask.BASE_URL_PROPERTY, "http://127.0.0.1:" + fixture.getAddress().getPort() + "/");
        return fixture;
    }

    /** A local server that answers every request with this body; it hands each request's headers on. */
    protected static HttpServer answering(String body, Consumer<Headers> requests) throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        HttpServer fixture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixture.createContext("/", exchange -> {
            // Headers are passed on before the reply is sent.
            requests.accept(exchange.getRequestHeaders());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count, not the char count, so non-ASCII bodies are sized
            // correctly.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        fixture.start();
        return fixture;
    }
}
