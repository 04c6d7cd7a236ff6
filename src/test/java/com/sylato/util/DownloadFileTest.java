/*
 * Drives FileUtil's packet download from its start, through the frames, to the MD5-checked save,
 * with files placed under cameraPath, then the UID, then the file name.
 */
package com.sylato.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sylato.UbiaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.security.MessageDigest;

/** A recording that arrives in packets is kept only when the MD5 of the last packet matches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UbiaApplication.class)
public class DownloadFileTest {

    @Test
    public void recordingIsKeptOnlyWithItsMd5() throws Exception {
        File kept = new File(UbiaApplication.cameraPath + "UID1/100.mp4");
        // startDownload must report success and switch on both the download and the cache flag.
        assertTrue(FileUtil.startDownload("UID1", "100.mp4"));
        assertTrue(FileUtil.downloadEnabled && FileUtil.cacheEnabled);
        FileUtil.writeFrame(new byte[] {1, 2});
        // appendFrameData adds to what writeFrame wrote, so the file must hold 1, 2, 3, and the
        // MD5 is taken over all three bytes.
        FileUtil.appendFrameData(new byte[] {3});
        byte[] md5 = MessageDigest.getInstance("MD5").digest(new byte[] {1, 2, 3});
        // A successful save also clears isDownloading.
        assertTrue(FileUtil.saveFrameToFile(md5, "UID1", "100"));
        assertFalse(FileUtil.isDownloading);
        assertArrayEquals(new byte[] {1, 2, 3}, FileUtil.readFileBytes(kept));

        File bad = new File(UbiaApplication.cameraPath + "UID1/200.mp4");
        FileUtil.prepareDownload("UID1", "200.mp4");
        FileUtil.writeFrame(new byte[] {1, 2, 3});
        // saveDownloadedFile rejects this digest, and the checks below require that neither the
        // .mp4 nor its .tmp file is left on disk.
        assertFalse(FileUtil.saveDownloadedFile(new byte[16], "UID1", "200"));
        assertFalse(bad.exists());
        assertFalse(new File(UbiaApplication.cameraPath + "UID1/200.mp4.tmp").exists());
    }
}
