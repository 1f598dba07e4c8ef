/*
 * Exercises FileDownloader against a local HttpServer on a free port that serves a 20000-byte
 * pattern. The flags ranges and length change how serve answers. The hold latch lets a test pause
 * a ranged response after its first 5000 bytes, so the download can be stopped mid-transfer. Each
 * test starts a download, polls its status or byte count with waitFor, and then checks the status
 * and the file contents.
 */
package com.fenvalio.maps.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 下载地图文件：本机 HTTP 服务提供文件 */
public class FileDownloaderTest {
	private final byte[] data = new byte[20000];
	private HttpServer server;
	private File file;
	private boolean ranges = true;  // 按 Range 回答 206
	private boolean length = true;  // 给出 Content-Length
	private volatile CountDownLatch hold; // 下载请求发出一部分后等它放行

	@Before
	public void startServer() throws Exception {
		for (int i = 0; i < data.length; i++) {
			// A repeating byte pattern makes any data copied from the wrong offset differ from the
			// expected array.
			data[i] = (byte) (i * 7);
		}
		file = File.createTempFile("map", ".dat");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/map.dat", this::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
		file.delete();
	}

	private void serve(HttpExchange ex) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		// Every non-digit is stripped, so a header such as bytes=10000- yields 10000. With ranges
		// off the offset stays 0 and the full body is sent.
		int from = ranges && range != null ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
		// With length off the length argument is 0, which HttpServer sends as a chunked body
		// without Content-Length.
		ex.sendResponseHeaders(ranges && range != null ? 206 : 200, length ? data.length - from : 0);
		OutputStream out = ex.getResponseBody();
		out.write(data, from, 5000);
		out.flush();
		try {
			// The pause applies only to requests carrying a Range header, and only while a test
			// has set hold.
			if (range != null && hold != null) {
				hold.await();
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		out.write(data, from + 5000, data.length - from - 5000);
		ex.close();
	}

	private FileDownloader downloader() {
		return new FileDownloader(file.getPath(), "http://127.0.0.1:" + server.getAddress().getPort() + "/map.dat");
	}

	/** 下载到结束 */
	private FileDownloader download(int mode) throws Exception {
		FileDownloader d = downloader();
		assertTrue(d.start(mode));
		waitFor(d, false);
		return d;
	}

	/** 等到下载结束（started 为 true 时等到已下载一部分） */
	private void waitFor(FileDownloader d, boolean started) throws Exception {
		// Polls up to 500 times at 20 ms intervals, about 10 s, before failing. The 5000-byte
		// threshold matches the first block that serve flushes before any pause.
		for (int i = 0; i < 500; i++) {
			if (started ? d.getDownloadedBytes() >= 5000 : d.getStatus() != FileDownloader.STATUS_STARTED) {
				return;
			}
			Thread.sleep(20);
		}
		fail("等待超时");
	}

	/** 服务器既不给长度也不认 Range：新下载和续传都得到完整文件 */
	@Test
	public void serverWithoutLengthOrRanges() throws Exception {
		ranges = false;
		length = false;
		assertEquals(FileDownloader.STATUS_SUCCESS, download(FileDownloader.MODE_NEW).getStatus());
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));

		// Cutting the file to 10000 bytes mimics a partial download. Since the server ignores
		// Range, resuming must still leave exactly the 20000 bytes rather than appending to the
		// half.
		RandomAccessFile half = new RandomAccessFile(file, "rw");
		half.setLength(data.length / 2);
		half.close();
		assertEquals(FileDownloader.STATUS_SUCCESS, download(FileDownloader.MODE_RESUME).getStatus());
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
	}

	/** 下载中途停下不算完成 */
	@Test
	public void stopIsNoSuccess() throws Exception {
		hold = new CountDownLatch(1);
		FileDownloader d = downloader();
		assertTrue(d.start(FileDownloader.MODE_NEW));
		waitFor(d, true);
		d.stop();
		// The server is released only after stop, so the rest of the body arrives after the
		// downloader has been told to stop.
		hold.countDown();
		waitFor(d, false);
		Thread.sleep(300); // 让下载线程走完 run()
		assertEquals(FileDownloader.ERROR_UNKNOWN, d.getStatus());
	}
}
