/*
 * Tests DataPool2's static cache: entries expire after their lifetime, can be removed by key or by
 * the group values given at put, survive concurrent put and remove, and are purged at most once
 * per cleanup period. Its maps and next cleanup time are reset before each test.
 */
package common.data.db;

import org.junit.Before;
import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DataPool2Test {
	@Before
	public void reset() {
		DataPool2.datapool.clear();
		DataPool2.datapoolCtrl.clear();
		DataPool2.datapoolkeymap.clear();
		DataPool2.nextAutoRemoveTime = new Date(0);
	}

	@Test
	public void getuntilendtime() {
		DataPool2.put("a", "x", 5);
		// A negative lifetime makes the entry count as expired at once.
		DataPool2.put("old", "y", -1);
		assertEquals("x", DataPool2.get("a"));
		assertNull(DataPool2.get("old"));
		assertNull(DataPool2.get("never"));
	}

	@Test
	public void getwhileremoved() throws InterruptedException {
		// Races put and remove against get for one second; the test passes if get throws nothing.
		Thread other = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				DataPool2.put("a", "x", 5);
				DataPool2.remove("a");
			}
		});
		other.start();
		try {
			for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;) {
				DataPool2.get("a");
			}
		} finally {
			other.interrupt();
			other.join();
		}
	}

	@Test
	public void removekey() {
		DataPool2.put("a", "x", 5);
		DataPool2.put("b", "y", 5);
		DataPool2.remove("a");
		assertNull(DataPool2.get("a"));
		assertEquals("y", DataPool2.get("b"));
	}

	@Test
	public void removegroups() {
		DataPool2.put("k1", 1, 5, "u1", "m1");
		DataPool2.put("k2", 2, 5, "u1", "m2");
		// u12 shares the prefix u1, so matching must be exact for k3 to survive both removals.
		DataPool2.put("k3", 3, 5, "u12", "m1");
		DataPool2.remove("u1", new String[] { "m1" });
		assertNull(DataPool2.get("k1"));
		assertEquals(2, DataPool2.get("k2"));
		DataPool2.removeByAccesstoken("u1");
		assertNull(DataPool2.get("k2"));
		assertEquals(3, DataPool2.get("k3"));
	}

	@Test
	public void autoremoveonceperperiod() {
		DataPool2.put("old", "x", -1);
		DataPool2.put("a", "y", 5);
		assertNull(DataPool2.get("old"));
		// Expired entries must be gone from the map itself, not just hidden by get.
		assertFalse(DataPool2.datapool.containsKey("old"));
		assertTrue(DataPool2.datapool.containsKey("a"));
		// The next cleanup is scheduled about cleandatatime minutes ahead.
		assertTrue(DataPool2.nextAutoRemoveTime.getTime() > System.currentTimeMillis() + (DataPool2.cleandatatime - 1) * 60000L);
		DataPool2.put("old2", "z", -1);
		DataPool2.autoRemove();
		// Within that period autoRemove leaves the expired old2 in place.
		assertTrue(DataPool2.datapool.containsKey("old2"));
	}
}
