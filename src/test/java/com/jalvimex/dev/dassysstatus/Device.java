package com.jalvimex.dev.dassysstatus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import android.support.v4.content.FileProvider;

import com.karumi.dexter.Dexter;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** The phone the start and the tests run the app on: storage, permissions, database, picture server. */
final class Device {

  private Device() {
  }

  /** Mounted storage with the public folders in it, as on a phone; the database file is the given one. */
  static void phone(File database, boolean storageGranted) throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // The public folders sit under the storage root, so
    // getExternalStoragePublicDirectory("JeeviLe") lands there.
    ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    // Read and write are granted or denied together.
    String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    if (storageGranted) {
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
    } else {
      shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
    }
    // The database stub reads this property on every addValueEventListener, so set it before any
    // activity starts.
    System.setProperty("firebase.database.file", database.getAbsolutePath());
    // Frames only when the clock moves: idling would otherwise run the progress dots' endless pulse.
    ShadowChoreographer.setPaused(true);
    // Dexter keeps its instance, with any request still open, and FileProvider its roots, from one
    // test's storage to the next.
    Field instance = Dexter.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    Field roots = FileProvider.class.getDeclaredField("sCache");
    roots.setAccessible(true);
    ((Map<?, ?>) roots.get(null)).clear();
  }

  /** Serves the files of a folder on loopback; port 0 takes a free one. */
  static HttpServer serve(final File folder, int port) throws Exception {
    // A backlog of 0 takes the system default.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      // The request path is resolved inside the folder, so "/p.png" serves folder/p.png.
      File file = new File(folder, exchange.getRequestURI().getPath());
      byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
      // A length of -1 sends no body. A missing file gets 404, and an empty file still gets 200.
      exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    return server;
  }

  /** Runs the main looper, a few frames on, as the screen does while the user looks at it. */
  static void frames() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }

  /** Runs the main looper until the background work posted to it has made done true. */
  static void await(BooleanSupplier done) throws InterruptedException {
    // This gives up after 500 rounds of 10 ms, about 5 s, without failing; callers assert
    // afterwards.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      frames();
    }
  }

  /** Runs the main looper until the downloads started so far have handed their results to it. */
  static void tasksDone() throws InterruptedException {
    AtomicBoolean done = new AtomicBoolean();
    // Queued behind the tasks already on the serial executor, so it runs only after they have
    // finished.
    AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
    await(done::get);
    // One more run for results posted just before done was set.
    frames();
  }

  /**
   * Only fields declared on the owner's own class are found, not inherited ones.
   */
  static Object field(Object owner, String name) throws Exception {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }
}
