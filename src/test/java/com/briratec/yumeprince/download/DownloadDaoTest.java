/*
 * Checks DownloadDao against Robolectric's application context. Rows inserted per path and route
 * come back from queryByRoute once per path, ordered by the long argument from highest to lowest.
 * Each per-path lookup on an unknown path yields an empty value rather than throwing.
 */
package com.briratec.yumeprince.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {
	@Test
	public void routeListsEachDownloadOnceNewestFirstAndMissingPathsReadEmpty() {
		DownloadDao dao = new DownloadDao(RuntimeEnvironment.getApplication());
		dao.insertDownload(data("1", "a", 1), 1000L, 0, 4, 10);
		// A second row for path a, differing only in the third argument, must not add a second
		// list entry.
		dao.insertDownload(data("1", "a", 1), 1000L, 1, 4, 10);
		dao.insertDownload(data("2", "b", 1), 2000L, 0, 5, 20);
		// This row is on route 2, so queryByRoute(1) leaves it out.
		dao.insertDownload(data("3", "c", 2), 3000L, 0, 5, 30);
		List<DownloadData> listed = dao.queryByRoute(1);
		assertEquals(2, listed.size());
		assertEquals("b", listed.get(0).getDownloadPath());
		assertEquals(5, listed.get(0).getStatus());
		assertEquals("a", listed.get(1).getDownloadPath());
		assertEquals(10, listed.get(1).getFileSize());

		assertNull(dao.queryByPath("x"));
		assertFalse(dao.existsByPath("x"));
		assertEquals(0, dao.getStatus("x"));
		assertEquals(0, dao.getFileSize("x"));
		assertTrue(dao.getThreadLengths("x").isEmpty());
	}

	private static DownloadData data(String id, String path, int route) {
		DownloadData data = new DownloadData();
		data.setDownloadId(id);
		data.setDownloadPath(path);
		data.setDownloadRoute(route);
		return data;
	}
}
