/*
 * Tests of the boot ad's life cycle through AlnoLin and AdDBManagerImpl. The first test runs
 * refreshBootAd, which requests the ad, downloads its material under FileUtils.getDir and stores a
 * row. getBootAdPath then hands out the file and sends or keeps the exposures, and the upload
 * calls resend what was kept or failed. The second test starts from a version-4 database and a
 * download manager that was shut down. It checks that a refresh still stores the row and that a
 * cursor stays readable while another table is written.
 */
package tv.huan.ad.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.calberio.texastv.TvTestRunner;

import tv.huan.ad.AdTests;
import tv.huan.ad.bean.AdBootInfo;
import tv.huan.ad.boot.download.BootDownloadManager;
import tv.huan.ad.db.AdBootInfoBase;
import tv.huan.ad.db.AdDataBaseHelper;
import tv.huan.ad.db.AdUploadErrorInfoBase;
import tv.huan.ad.db.BaseDbEx;
import tv.huan.ad.db.manager.AdDBManagerImpl;
import tv.huan.ad.util.FileUtils;

/** The boot ad: fetched and downloaded into place, its paths handed out, its exposures sent, kept or resent. */
@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BootAdTest {

    @Test
    public void bootAdIsDownloadedIntoPlaceAndItsExposuresAreSentOrKept() throws Exception {
        Activity host = AdTests.freshHost();
        AlnoLin sdk = AlnoLin.getInstance();
        sdk.init("TCL", "bootbox", "dn1", host);
        // The boot request below sends c1 as empty even though a classification ID is set.
        sdk.setAppId("com.game").setContentID("c2x").setClassificationID("c1x").setMediaNum("I_1");
        AdDBManagerImpl db = AdDBManagerImpl.getInstance(host);
        String root = FileUtils.getDir(host);
        // No path is given before any refresh.
        assertNull(sdk.getBootAdPath(host, true));

        sdk.refreshBootAd(host);
        AdTests.await("the boot ad rows", () -> !db.getListBootAdInfo().isEmpty());
        // Boot requests are found under the model, "bootbox", as their lid.
        Map<String, String> q = AdTests.lastAdQuery("bootbox");
        assertEquals("Boot", q.get("adt"));
        assertEquals("com.game", q.get("app"));
        assertEquals("", q.get("c1"));
        assertEquals("c2x", q.get("c2"));
        assertEquals("I_1", q.get("mn"));
        // Only "huan_ad" is left under the root, so no temporary download directory remains.
        assertArrayEquals(new String[]{"huan_ad"}, new File(root).list());
        String[] material = new File(root, "huan_ad/ad_image").list();
        assertEquals(1, material.length);
        // The file is stored under a 32-hex-digit name, while the row keeps the server's name
        // "bootbox_960x720.png".
        assertTrue(material[0].matches("[0-9a-f]{32}\\.png"));
        AdBootInfo row = db.getListBootAdInfo().get(0);
        assertEquals("bootbox_960x720.png", row.getFile_name());
        assertEquals("http://ads.test.example/ads/track/tpv?l=bootbox;", row.getPvtpm());
        assertEquals("bootbox", row.getCookie_key());
        assertEquals("I", sdk.getBootAdType(host));
        assertEquals("bootbox", sdk.getBootAdPid(host));

        String suffix = "^$mz^d=15^r=" + host.getPackageName();
        // With true, the call returns the material's absolute path and sends the pv and tpv
        // exposures.
        String[] paths = sdk.getBootAdPath(host, true);
        assertArrayEquals(new String[]{root + "/huan_ad/ad_image/" + material[0]}, paths);
        AdTests.await("the exposures", () -> AdTests.received("/ads/track/").size() == 2);
        assertTrue(AdTests.received("/ads/track/").contains("/ads/track/pv?l=bootbox" + suffix));
        assertTrue(AdTests.received("/ads/track/").contains("/ads/track/tpv?l=bootbox" + suffix));

        // With false, the exposure is kept in the upload table instead. upLoadHistoryAdInfo then
        // sends it and empties the table, making 4 tracking requests.
        sdk.getBootAdPath(host, false);
        assertEquals("bootbox", db.getListAdUploadInfo().get(0).getAd_title());
        sdk.upLoadHistoryAdInfo(host);
        assertTrue(db.getListAdUploadInfo().isEmpty());
        AdTests.await("the kept exposures", () -> AdTests.received("/ads/track/").size() == 4);

        sdk.exposureAd("bootbox", "http://ads.test.example/nothing");
        AdTests.await("the failed exposure kept", () -> db.getListAdUploadErrorInfo().size() == 1);
        assertEquals("http://ads.test.example/nothing" + suffix, db.getListAdUploadErrorInfo().get(0).getAsString("url"));
        // After resending, the pv row succeeds and is removed. The "/nothing" row fails again and
        // stays, which leaves one row and two "/nothing" requests.
        db.saveAdUploadErrorInfo("http://ads.test.example/ads/track/pv?l=again", "bootbox");
        sdk.upLoadErrorAdInfo(host);
        AdTests.await("the resent exposure removed", () -> db.getListAdUploadErrorInfo().size() == 1
                && AdTests.received("/nothing").size() == 2);
        assertTrue(AdTests.received("/ads/track/").contains("/ads/track/pv?l=again"));
        List<String> nothing = AdTests.received("/nothing");
        assertEquals(List.of("/nothing" + suffix, "/nothing" + suffix), nothing);
        assertFalse(new File(root, "huan_ad_temp").exists());
    }

    @Test
    public void afterAnAppUpdateAndStoppedDownloadsTheNextBootAdIsStoredAndReadWhileWritesGoOn() throws Exception {
        Activity host = AdTests.freshHost();
        AdDataBaseHelper tables = new AdDataBaseHelper(host);
        // The database is created from the helper's three create strings at version 4, so the SDK
        // opens an older schema.
        SQLiteDatabase old = host.openOrCreateDatabase("ad_huan.db", 0, null);
        old.execSQL(tables.getCreateADTableString());
        old.execSQL(tables.getCreateADUPLOADTableString());
        old.execSQL(tables.getCreateADUPLOADErrorTableString());
        old.setVersion(4);
        old.close();
        AlnoLin sdk = AlnoLin.getInstance();
        sdk.init("TCL", "bootnew", "dn1", host);
        // Downloads are shut down before the refresh, and the row must still be stored.
        BootDownloadManager.getInstance(host).shutdownNow();
        sdk.refreshBootAd(host);
        AdDBManagerImpl db = AdDBManagerImpl.getInstance(host);
        AdTests.await("the boot ad rows", () -> db.getListBootAdInfo() != null && !db.getListBootAdInfo().isEmpty());

        BaseDbEx ex = new BaseDbEx(host);
        // The cursor is opened before the insert into the error table, and it must still read its
        // row afterwards.
        Cursor rows = ex.query(AdBootInfoBase.CONTENT_URI, null, null, null, null);
        ContentValues error = new ContentValues();
        error.put("url", "http://ads.test.example/nothing");
        ex.insert(AdUploadErrorInfoBase.CONTENT_URI, error);
        assertTrue(rows.moveToFirst());
        assertEquals("bootnew", rows.getString(rows.getColumnIndex("ad_title")));
        rows.close();
    }
}
