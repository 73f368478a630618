/*
 * Records from the microphone for about 300 milliseconds through RecMicToMp3 with the value 8000.
 * It checks that calling start and then stop leaves a file of more than 100 bytes at the given
 * path that begins with an MP3 frame.
 */
package com.baijiahulian.common.mp3rec;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecMicToMp3Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordingFromStartToStopIsAnMp3File() throws Exception {
        File file = new File(folder.getRoot(), "voice.mp3");
        RecMicToMp3 recorder = new RecMicToMp3(file.getAbsolutePath(), 8000);
        recorder.start();
        Thread.sleep(300);
        recorder.stop();

        byte[] mp3 = Files.readAllBytes(file.toPath());
        assertTrue(mp3.length > 100);
        // A first byte of 0xFF plus the top three bits of the second byte make up the eleven set
        // bits of an MPEG audio frame sync, so the file must start directly with a frame.
        assertEquals(0xFF, mp3[0] & 0xFF);
        assertEquals(0xE0, mp3[1] & 0xE0);
    }
}
