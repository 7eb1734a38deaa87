/*
 * Drives the app's update path against an UpdateServer on this machine, whose address each test
 * writes into the static MifiConfig.urlVersionUpdate before any screen opens. Screen tests go
 * through moreRow: row 1 of the More menu opens the Version screen, and row 2 starts a check whose
 * offer, once confirmed, must lead to the Downloading toast and an install intent. A stopped
 * server must give the failure toast. Two tests call UpdateVersionTask and
 * VersionUpdate.getUpdateType directly, to pin how a description is read and which update type it
 * yields.
 */
package com.taltario.mifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltario.mifi.activity.MifiIndex;
import com.taltario.mifi.activity.Version;
import com.taltario.mifi.asyncTask.UpdateVersionTask;
import com.taltario.mifi.updateversion.VersionInfo;
import com.taltario.mifi.updateversion.VersionUpdate;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.update.UpdateServer;

/** J21 and J22: the version screen, and the update check, download and install. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest extends DeviceTestCase {

	private UpdateServer server;

	@Before
	public void startUpdateServer() throws Exception {
		// The description this server gives carries version code 2 (asserted in
		// updateDescriptionIsParsed), above this app's version 1, so every check here finds an
		// update to offer.
		server = new UpdateServer(2);
		server.start(0);
		MifiConfig.urlVersionUpdate = server.getUrl();
	}

	@After
	public void stopUpdateServer() {
		server.stop();
	}

	/**
	 * Opens MifiIndex, waits until its own opening check is done, then clicks the given row of the
	 * list in the popup held in the activity's pwMenuMore field; the row index is passed as both
	 * position and id.
	 */
	private MifiIndex moreRow(int row) throws Exception {
		MifiIndex index = open(MifiIndex.class);
		// The check the home screen makes as it opens has answered before the user's own.
		assertTrue(waitFor(() -> VersionUpdate.stepAsync == -1));
		shadowOf(index).clickMenuItem(R.id.menu__Index_More);
		((ListView) ((PopupWindow) HomeDialTest.field(index, "pwMenuMore")).getContentView()
				.findViewById(R.id.listView_MenuMore)).performItemClick(null, row, row);
		return index;
	}

	@Test
	public void versionScreenShowsNameAndVersion() throws Exception {
		Version version = next(moreRow(1), Version.class);
		assertEquals("MiFi助手 1.0", ((TextView) version.findViewById(R.id.textView_Version_Info)).getText().toString());
	}

	@Test
	public void manualCheckDownloadsAndStartsTheInstall() throws Exception {
		MifiIndex index = moreRow(2);
		assertEquals(index.getString(R.string.Notification_VersionUpdate_GetVersionInfo), lastToast());
		// The offer confirmed is the one the user's own check brings, not the home screen's.
		assertTrue(waitFor(() -> VersionUpdate.stepAsync == -1));
		String offer = index.getString(R.string.VersionUpdate_AlertDialog_Message_Update);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& offer.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		// Confirming the offer starts the download, which the Downloading toast announces.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast(index.getString(R.string.Notification_VersionUpdate_Downloading))));

		// After the download the app starts an ACTION_VIEW intent typed as an APK; its data must
		// point at APK_NAME in external storage, and that file must not be empty.
		assertTrue(waitFor(() -> shadowOf(index).peekNextStartedActivity() != null));
		Intent install = shadowOf(index).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), UpdateServer.APK_NAME);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void checkWithTheServerDownSaysSo() throws Exception {
		server.stop();
		MifiIndex index = moreRow(2);
		String failed = index.getString(R.string.Notification_VersionUpdate_GetVersionInfo_Fail);
		assertTrue(waitFor(() -> failed.equals(lastToast())));
		// Started again so that stopUpdateServer meets a running server, as it does after every
		// other test.
		server.start(0);
	}

	@Test
	public void updateDescriptionIsParsed() throws Exception {
		// The two strings come back as the point list [1] and a version range from 3 to 5, and the
		// update is read as forced, as the asserts below show.
		server.setForceUpdate("1", "3-5");
		AtomicReference<Object> result = new AtomicReference<Object>();
		new UpdateVersionTask(result::set, 0).execute();
		assertTrue(waitFor(() -> result.get() != null));
		VersionInfo info = (VersionInfo) result.get();
		assertEquals("0.2", info.getVersionName());
		assertEquals(2, info.getVersionCode());
		assertEquals(UpdateServer.APK_NAME, info.getVersionApkName());
		assertEquals("http://127.0.0.1:" + server.getPort() + "/upload/" + UpdateServer.APK_NAME, info.getVersionUrl());
		assertTrue(info.getForceUpdate());
		assertArrayEquals(new Object[] { 1 }, info.getPointList().toArray());
		assertEquals(3, info.getVersionRangeList().get(0).getVersionRangeStart());
		assertEquals(5, info.getVersionRangeList().get(0).getVersionRangeEnd());
	}

	@Test
	public void whenAnUpdateIsNeededOrForced() {
		// Type 0 is returned for a version not above 1, even when forced (code 1); 1 for a newer
		// version; 2 only when the newer version is forced and this app's version 1 is in its
		// point list (point 1 gives 2, point 5 gives 1) or in its range.
		VersionUpdate.checkVersion(RuntimeEnvironment.getApplication(), true);
		// This app is version 1.
		assertEquals(0, VersionUpdate.instance.getUpdateType(info(0, false)));
		assertEquals(0, VersionUpdate.instance.getUpdateType(info(1, true, 1)));
		assertEquals(1, VersionUpdate.instance.getUpdateType(info(2, false, 1)));
		assertEquals(2, VersionUpdate.instance.getUpdateType(info(2, true, 1)));
		assertEquals(1, VersionUpdate.instance.getUpdateType(info(2, true, 5)));
		// A range of 0 to 1 takes in version 1, so the forced update gives 2; with its start moved
		// to 2 the range no longer holds 1, and the result drops to 1.
		VersionInfo range = info(3, true);
		VersionInfo.versionRange versions = new VersionInfo.versionRange();
		versions.setVersionRangeStart(0);
		versions.setVersionRangeEnd(1);
		range.addVersionRangeList(versions);
		assertEquals(2, VersionUpdate.instance.getUpdateType(range));
		versions.setVersionRangeStart(2);
		assertEquals(1, VersionUpdate.instance.getUpdateType(range));
	}

	private static VersionInfo info(int code, boolean forced, int... points) {
		VersionInfo info = new VersionInfo();
		info.setVersionCode(code);
		info.setForceUpdate(forced);
		for (int point : points) {
			info.addPointList(point);
		}
		return info;
	}
}
