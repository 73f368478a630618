/*
 * start opens the microphone and the output file on the caller's thread. A worker thread then
 * reads PCM chunks and feeds them to the encoder until the volatile mRecording flag drops. stop
 * clears the flag and joins the worker, so the encoder flush and the file close have happened. It
 * then rethrows any write error the worker left in mError. A second start while recording does
 * nothing.
 */
package com.baijiahulian.common.mp3rec;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone (mono, 16 bit) into an MP3 file, encoded on a worker thread by the LAME
 * encoder of jump3r, from start until stop.
 */
public class RecMicToMp3 {
    /**
     * Constant bit rate in kbit/s and the LAME quality level written into the encoder flags.
     */
    private static final int BIT_RATE_KBPS = 32;
    private static final int QUALITY = 5;

    private final String mFilePath;
    private final int mSampleRate;
    /**
     * Written by both threads: set by start, and cleared by stop or by the worker after a write
     * failure.
     */
    private volatile boolean mRecording;
    private volatile IOException mError;
    private Thread mThread;

    public RecMicToMp3(String filePath, int sampleRate) {
        mFilePath = filePath;
        mSampleRate = sampleRate;
    }

    /**
     * Starts recording; IllegalStateException when the microphone or the file can't be opened.
     */
    public void start() {
        if (mRecording) {
            return;
        }
        int minBuffer = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, mSampleRate));
        // A recorder that failed to initialize is released before the exception, so its native
        // resources are not held.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IllegalStateException("microphone not available");
        }
        final OutputStream out;
        new File(mFilePath).getParentFile().mkdirs();
        try {
            out = new FileOutputStream(mFilePath);
        } catch (IOException e) {
            record.release();
            throw new IllegalStateException(e);
        }
        // Recording starts only after both the recorder and the file have opened, so a failure
        // above leaves nothing running.
        record.startRecording();
        // Clears an error left from an earlier session before the new worker can set one.
        mError = null;
        mRecording = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                encode(record, out);
            }
        }, "RecMicToMp3");
        mThread.start();
    }

    /**
     * Stops recording and waits until the file is complete; IllegalStateException when the file
     * could not be written.
     */
    public void stop() {
        mRecording = false;
        if (mThread != null) {
            try {
                // Waiting for the worker means the flush is written and the file closed before
                // stop returns.
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
        // Read and then cleared, so the same error is reported only once.
        IOException error = mError;
        mError = null;
        if (error != null) {
            throw new IllegalStateException(error);
        }
    }

    private void encode(AudioRecord record, OutputStream out) {
        Mp3Encoder encoder = new Mp3Encoder(mSampleRate);
        // Each read is one tenth of a second: 4410 samples at 44100 Hz, giving an output buffer of
        // 5512 + 7200 = 12712 bytes.
        short[] pcm = new short[mSampleRate / 10];
        byte[] mp3 = new byte[(int) (1.25 * pcm.length) + 7200];
        try {
            // When mRecording drops, the loop ends after the current chunk, and that last chunk is
            // still encoded before the flush.
            while (mRecording) {
                int read = record.read(pcm, 0, pcm.length);
                if (read > 0) {
                    write(out, mp3, encoder.encode(pcm, read, mp3));
                }
            }
            // Flushing writes the frames still buffered inside the encoder and then closes the
            // encoder.
            write(out, mp3, encoder.flush(mp3));
        } catch (IOException e) {
            e.printStackTrace();
            // Stored for stop to rethrow; the flag is cleared so that it matches the worker having
            // stopped.
            mError = e;
            mRecording = false;
        } finally {
            // Runs on success or failure, so the recorder and the file are released either way.
            record.stop();
            record.release();
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bytes that the encoder gave; a negative count is the encoder's error code.
     */
    private static void write(OutputStream out, byte[] mp3, int count) throws IOException {
        // A count of zero is normal while the encoder buffers input; negative codes are not
        // written.
        if (count > 0) {
            out.write(mp3, 0, count);
        }
    }

    /**
     * A mono constant-bit-rate LAME encoder with its modules joined as jump3r expects.
     */
    static class Mp3Encoder {
        private final Lame lame = new Lame();
        private final LameGlobalFlags flags;

        Mp3Encoder(int sampleRate) {
            GainAnalysis gain = new GainAnalysis();
            BitStream bitStream = new BitStream();
            Presets presets = new Presets();
            QuantizePVT quantizePvt = new QuantizePVT();
            Quantize quantize = new Quantize();
            VBRTag vbrTag = new VBRTag();
            Version version = new Version();
            ID3Tag id3 = new ID3Tag();
            Reservoir reservoir = new Reservoir();
            Takehiro takehiro = new Takehiro();
            MPGLib mpg = new MPGLib();
            Interface mpgInterface = new Interface();
            Common common = new Common();
            lame.setModules(gain, bitStream, presets, quantizePvt, quantize, vbrTag, version, id3, mpg);
            bitStream.setModules(gain, mpg, version, vbrTag);
            id3.setModules(bitStream, version);
            presets.setModules(lame);
            quantize.setModules(bitStream, reservoir, quantizePvt, takehiro);
            quantizePvt.setModules(takehiro, reservoir, lame.enc.psy);
            reservoir.setModules(bitStream);
            takehiro.setModules(quantizePvt);
            vbrTag.setModules(lame, bitStream, version);
            mpg.setModules(mpgInterface, common);
            mpgInterface.setModules(vbrTag, common);

            // Sets mono input and output at the same sample rate, so no resampling is asked for.
            flags = lame.lame_init();
            flags.num_channels = 1;
            flags.in_samplerate = sampleRate;
            flags.out_samplerate = sampleRate;
            flags.brate = BIT_RATE_KBPS;
            flags.quality = QUALITY;
            id3.id3tag_init(flags);
            flags.write_id3tag_automatic = false;
            // Applies the flags, so it has to follow every field assignment above.
            lame.lame_init_params(flags);
        }

        /**
         * Encodes count samples of pcm into mp3 and returns how many bytes it wrote.
         */
        int encode(short[] pcm, int count, byte[] mp3) {
            int[] left = new int[count];
            int[] right = new int[count];
            for (int i = 0; i < count; i++) {
                // Moves each 16-bit sample into the top half of an int; for example, a sample of
                // 1000 becomes 65536000.
                left[i] = pcm[i] << 16;
            }
            // Returns the number of bytes written into mp3, bounded by mp3.length; the right array
            // stays all zeros.
            return lame.lame_encode_buffer_int(flags, left, right, count, mp3, 0, mp3.length);
        }

        int flush(byte[] mp3) {
            // After lame_close the encoder is finished; in this class, encode is only called
            // before flush.
            int written = lame.lame_encode_flush(flags, mp3, 0, mp3.length);
            lame.lame_close(flags);
            return written;
        }
    }
}
