/*
 * Pins small parsing and formatting rules with worked inputs: update.xml, sizes, percents, version
 * names, creation times and URLs.
 */
package com.briratec.yumeprince.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briratec.yumeprince.download.DownloadUtils;
import com.briratec.yumeprince.model.UpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void parseUpdateInfoReadsItsTagsOnly() throws Exception {
		// The size tag is ignored. A missing versionCode reads 0, a missing url or description
		// reads null, and a non-numeric versionCode throws NumberFormatException.
		UpdateInfo info = AppUpdater.parseUpdateInfo(xml("<update><size>5</size><versionCode>7</versionCode>"
				+ "<versionName>2.0</versionName></update>"));
		assertEquals(7, info.getVersionCode());
		assertEquals("2.0", info.getVersionName());
		assertNull(info.getUrl());
		assertNull(info.getDescription());
		assertEquals(0, AppUpdater.parseUpdateInfo(xml("<update><url>u</url></update>")).getVersionCode());
		try {
			AppUpdater.parseUpdateInfo(xml("<update><versionCode>v2</versionCode></update>"));
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void sizesAndPercentsFormat() {
		assertEquals("0kb", FileUtils.formatSize(-1));
		// Under 1 MB, sizes show whole kb, truncated: 1048575 bytes is 1023.999 kb, shown as
		// 1023kb. From 1 MB up they show two-decimal mb, with 1572864 giving 1.50mb.
		assertEquals("1023kb", FileUtils.formatSize(1024 * 1024 - 1));
		assertEquals("1.00mb", FileUtils.formatSize(1024 * 1024));
		assertEquals("1.50mb", FileUtils.formatSize(1024 * 1024 * 3 / 2));
		// A zero total gives 0%, and 999/1000 is 99.9%, truncated to 99%.
		assertEquals("0%", DownloadUtils.formatPercent(5, 0));
		assertEquals("25%", DownloadUtils.formatPercent(512, 2048));
		assertEquals("99%", DownloadUtils.formatPercent(999, 1000));
	}

	@Test
	public void versionNamesCompareSegmentBySegment() {
		// Returns true when the second name is newer. Segments compare as numbers, so 10 beats 9,
		// and an added segment makes 1.2.1 newer than 1.2.
		assertTrue(DownloadUtils.isVersionNewer("1.2.9", "1.2.10"));
		assertFalse(DownloadUtils.isVersionNewer("1.2.10", "1.2.9"));
		assertTrue(DownloadUtils.isVersionNewer("1.2.3", "1.3"));
		assertFalse(DownloadUtils.isVersionNewer("2.0", "1.9.9"));
		assertTrue(DownloadUtils.isVersionNewer("1.2", "1.2.1"));
	}

	@Test
	public void createTimeShowsItsDate() {
		// A timestamp keeps only its date part; other text passes through unchanged and null stays
		// null.
		assertEquals("2015-03-02", TimeFormatter.format("2015-03-02 14:05:09"));
		assertEquals("昨天", TimeFormatter.format("昨天"));
		assertNull(TimeFormatter.format(null));
	}

	@Test
	public void encodeUrlEscapesSpacesAndChineseOnly() {
		// Only the space and non-ASCII characters are percent-encoded as UTF-8; the characters :,
		// /, ?, &, = and the existing %2F stay as they are.
		assertEquals("http://127.0.0.1:8080/files/%E5%BE%A1%E5%A7%AB%20%E7%8E%8B%E5%AD%90.apk?a=1&b=%2F",
				FileUtils.encodeUrl("http://127.0.0.1:8080/files/御姫 王子.apk?a=1&b=%2F"));
	}

	private static InputStream xml(String text) throws Exception {
		return new ByteArrayInputStream(text.getBytes("UTF-8"));
	}
}
