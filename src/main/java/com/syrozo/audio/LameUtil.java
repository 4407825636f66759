package com.syrozo.audio;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes the raw recording of AudioRecorder to a CBR mp3 with the pure-Java LAME port (jump3r).
 * The raw file holds signed 16-bit big-endian samples, as DataOutputStream.writeShort writes them,
 * interleaved when there is more than one channel.
 */
public class LameUtil {

    private static final int FRAMES_PER_BUFFER = 4096;

    private final int mInChannels;
    private final int mSampleRate;
    private final int mBitrate;

    public LameUtil(int inChannels, int sampleRate, int bitrateKbps) {
        mInChannels = inChannels;
        mSampleRate = sampleRate;
        mBitrate = bitrateKbps;
    }

    /**
     * Writes mp3 from raw. An IOException is printed and leaves the mp3 incomplete.
     */
    public void raw2mp3(File raw, File mp3) {
        Lame lame = createLame();
        LameGlobalFlags flags = lame.lame_init();
        flags.num_channels = mInChannels;
        flags.in_samplerate = mSampleRate;
        flags.brate = mBitrate;
        flags.mode = mInChannels == 1 ? MPEGMode.MONO : MPEGMode.JOINT_STEREO;
        flags.write_id3tag_automatic = false;
        flags.bWriteVbrTag = false;
        lame.lame_init_params(flags);

        int[] left = new int[FRAMES_PER_BUFFER];
        int[] right = mInChannels == 1 ? left : new int[FRAMES_PER_BUFFER];
        byte[] mp3Buffer = new byte[FRAMES_PER_BUFFER * 5 / 4 + 7200];

        DataInputStream input = null;
        OutputStream output = null;
        try {
            input = new DataInputStream(new BufferedInputStream(new FileInputStream(raw)));
            output = new BufferedOutputStream(new FileOutputStream(mp3));

            long frames = raw.length() / 2 / mInChannels;
            while (frames > 0) {
                int count = (int) Math.min(frames, FRAMES_PER_BUFFER);
                for (int i = 0; i < count; i++) {
                    for (int c = 0; c < mInChannels; c++) {
                        // LAME takes full-range 32-bit samples, so the 16 bits go to the top.
                        int sample = input.readShort() << 16;
                        if (c == 0) {
                            left[i] = sample;
                        } else if (c == 1) {
                            right[i] = sample;
                        }
                    }
                }
                frames -= count;

                int encoded = lame.lame_encode_buffer_int(flags, left, right, count, mp3Buffer, 0, mp3Buffer.length);
                if (encoded > 0) {
                    output.write(mp3Buffer, 0, encoded);
                }
            }

            int flushed = lame.lame_encode_flush(flags, mp3Buffer, 0, mp3Buffer.length);
            if (flushed > 0) {
                output.write(mp3Buffer, 0, flushed);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            lame.lame_close(flags);
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * jump3r leaves the wiring of its encoder modules to the caller.
     */
    private static Lame createLame() {
        Lame lame = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets p = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();

        lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        p.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);
        return lame;
    }
}
