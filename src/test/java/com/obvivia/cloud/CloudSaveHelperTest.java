package com.obvivia.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sylato.UbiaApplication;
import com.sylato.bean.CloudFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A device's cloud files are listed and downloaded through the storage server, and a failure is reported. */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveHelperTest {
    private HttpServer server;
    private final List<Message> got = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles msg after handleMessage returns, so a copy is kept instead.
            got.add(Message.obtain(msg));
        }
    };

    @After
    public void tearDown() {
        // Stops the server and clears the property, so the next test starts without either.
        if (server != null) server.stop(0);
        System.clearProperty("cloud.server");
    }

    private Message await(int count) throws InterruptedException {
        // Tries at most 100 times 50 ms, about five seconds; if fewer than count messages have
        // arrived by then, got.get throws and the test fails.
        for (int i = 0; i < 100 && got.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get(count - 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsMessagesThenDownloadsOne() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress when the
        // property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/storage/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                // Answers only two paths: the day's folder gets a text body with one file path on
                // a line, and that file gets three bytes; every other path gets a 404.
                byte[] body = path.endsWith("/UID1/message/2026-12-13/") ? "UID1/message/2026-12-13/0801.amr\n".getBytes()
                        : path.endsWith("/UID1/message/2026-12-13/0801.amr") ? new byte[] {1, 2, 3} : null;
                // A length of -1 sends no body, which the 404 replies use.
                ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        System.setProperty("cloud.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // A fresh temporary directory ending in a slash, new for each run.
        UbiaApplication.collectionAlbumPath = Files.createTempDirectory("album").toString() + "/";

        CloudSaveHelper helper = CloudSaveHelper.create("UID1");
        helper.setHandler(handler);
        helper.queryFiles("UID1", "message", "2026-12-13", "");
        // The first message carries the listing in obj as a List<CloudFile>.
        Message list = await(1);
        assertEquals(7, list.what);
        // The single line of the listing becomes one CloudFile, whose name is the full path and
        // whose type is the message type.
        CloudFile file = ((List<CloudFile>) list.obj).get(0);
        assertEquals("UID1/message/2026-12-13/0801.amr", file.getFileName());
        assertEquals(CloudSaveHelper.TYPE_MESSAGE, file.getType());

        helper.downloadFile(file, null);
        // The second message follows the download; the file at getLocalPath must hold exactly the
        // three bytes served.
        Message done = await(2);
        assertEquals(3, done.what);
        assertEquals(1, file.getDownloadState());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(file.getLocalPath()).toPath()));
    }

    @Test
    public void unreachableServerGivesNoList() throws Exception {
        // Port 1 on this host, where the test expects no server, so the request fails.
        System.setProperty("cloud.server", "http://127.0.0.1:1");
        CloudSaveHelper helper = CloudSaveHelper.create("UID2");
        helper.setHandler(handler);
        helper.queryFiles("UID2", "video", "2026-12-13", "");
        // The first message from this failed query has what 2, not the listing.
        assertEquals(2, await(1).what);
    }
}
