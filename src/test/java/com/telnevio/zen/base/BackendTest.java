/*
 * Runs presenter calls against a local MockWebServer on the port the app is set up to use. The
 * first test checks that addDisposable sends GET /banner/list with the fieldId query and parses
 * the JSON envelope into a BaseBean. It also checks that the result reaches the consumer on the
 * main looper's thread. The second test checks that an HTTP 500 reaches neither the consumer nor
 * the main thread's uncaught-exception handler. Each test shuts the server down in finally, so the
 * fixed port is free for the next test.
 */
package com.telnevio.zen.base;

import static com.telnevio.zen.AppHost.idle;
import static org.junit.Assert.*;

import android.os.Looper;

import com.telnevio.zen.ui.launch.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.functions.Consumer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Test
    public void presenterCallReachesTheConfiguredServerAndAnswersOnTheMainThread() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":\"[1,2]\"}"));
        // The manifest's configAppUrl names this port on this machine.
        server.start(18080);
        try {
            // The presenter comes from a real LaunchActivity, so it carries the apiService the app
            // itself builds.
            BasePresenter<?> presenter = Robolectric.buildActivity(LaunchActivity.class).setup().get().mPresenter;
            AtomicReference<BaseBean<String>> reply = new AtomicReference<>();
            AtomicReference<Thread> thread = new AtomicReference<>();
            presenter.addDisposable(presenter.apiService.getBannerList(7), (Consumer<BaseBean<String>>) bean -> {
                thread.set(Thread.currentThread());
                reply.set(bean);
            });
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("GET /banner/list?fieldId=7 HTTP/1.1", request.getRequestLine());
            // Polls up to 500 times at 10 ms, about five seconds in all, and idles the main looper
            // on each pass so a result posted there can be delivered.
            for (int i = 0; i < 500 && reply.get() == null; i++) {
                Thread.sleep(10);
                idle();
            }
            assertEquals(200, (int) reply.get().getCode());
            assertEquals("[1,2]", reply.get().getData());
            assertSame(Looper.getMainLooper().getThread(), thread.get());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aFailedCallLeavesTheAppRunning() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start(18080);
        // Robolectric runs the test on its main thread, so swapping this thread's handler records
        // an error rethrown there instead of failing the run; the finally block puts the original
        // handler back.
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler host = main.getUncaughtExceptionHandler();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        main.setUncaughtExceptionHandler((thread, error) -> crash.set(error));
        try {
            BasePresenter<?> presenter = Robolectric.buildActivity(LaunchActivity.class).setup().get().mPresenter;
            AtomicReference<Object> reply = new AtomicReference<>();
            presenter.addDisposable(presenter.apiService.getBannerList(7), reply::set);
            server.takeRequest(10, TimeUnit.SECONDS);
            // Stops early once a crash is recorded; otherwise it waits about one second before
            // checking that nothing arrived.
            for (int i = 0; i < 100 && crash.get() == null; i++) {
                Thread.sleep(10);
                idle();
            }
            assertNull(crash.get());
            assertNull(reply.get());
        } finally {
            main.setUncaughtExceptionHandler(host);
            server.shutdown();
        }
    }
}
